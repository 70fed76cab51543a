/*
 * Shows the home layout with the launcher icon and the app name in the action bar, and sends each
 * of its two buttons, matched by view id, to the online list or the downloads list.
 */
package com.velvonia.qurantranslationaudio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velvonia.qurantranslationaudio.downloadedtracks.SdCardListActivity1;

/**
 * The home screen, started by the launcher: one button opens the online list named by the "Ndata"
 * extra (the database's top node "Country" when there is none), the other the downloads.
 */
public class Chalo extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chalo);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setLogo(R.mipmap.ic_launcher);
            actionBar.setTitle(R.string.app_name);
        }
        findViewById(R.id.online).setOnClickListener(this);
        findViewById(R.id.downloads).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than online, which here means downloads, opens the downloads list.
        if (v.getId() == R.id.online) {
            String node = getIntent().getStringExtra("Ndata");
            Intent i = new Intent(this, AudioMainm.class);
            // AudioMainm reads the node to list from its name extra; the empty-downloads dialog
            // returns here with Ndata set to Country.
            i.putExtra("name", node == null ? "Country" : node);
            startActivity(i);
        } else {
            startActivity(new Intent(this, SdCardListActivity1.class));
        }
    }
}
