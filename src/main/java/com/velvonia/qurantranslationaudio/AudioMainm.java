/*
 * Shows a list of names loaded from Firebase Realtime Database and opens AudioMainn for the row
 * that is tapped. The database path comes from the incoming "name" extra. onCreate sets up the ad
 * banner and action bar, turns the extra into a path, creates the adapter and calls loadList.
 * loadList shows a progress dialog and attaches a ValueEventListener to a query ordered by each
 * child's "sort" field. Each time data arrives, the listener rebuilds the adapter and dismisses
 * the dialog. onDestroy detaches that same listener, which is why the query and the listener are
 * kept in fields.
 */
package com.velvonia.qurantranslationaudio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class AudioMainm extends AppCompatActivity {
    ListView listview;
    ArrayAdapter<String> adapter;
    ProgressDialog progressd;
    private DatabaseReference myRef;
    String name;
    Query queryRef;
    ValueEventListener postListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_mainn);
        AdView mAdView = findViewById(R.id.adView);
        // The request is tagged for child-directed treatment before the banner starts loading.
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        mAdView.loadAd(adRequest);
        Intent intent = getIntent();
        String BookText = intent.getStringExtra("name");
        // The extra must be present, because replace is called on it directly. Spaces become
        // underscores so the title text can serve as a database key: "Book One" reads from the
        // path "Book_One", while the unchanged text stays as the title.
        name= intent.getStringExtra("name").replace(" ","_");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setLogo(R.mipmap.ic_launcher);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setTitle(BookText);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        listview = findViewById(R.id.listview);

        // Must exist before loadList runs, since the listener fills it.
        adapter = new ArrayAdapter<String>
                (this, R.layout.list_item, R.id.text);

        loadList();
        // A tap passes the row's text and position to AudioMainn, which turns its own "name" extra
        // into a database path the same way.
        listview.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(AudioMainm.this, AudioMainn.class);
                // Sending  names to Another Class
                i.putExtra("name", adapter.getItem(position));
                i.putExtra("id", position);
                // Starting The activity
                startActivity(i);

            }
        });

    }

    public void loadList() {
        // Create a Dialog
        progressd = new ProgressDialog(this);
        progressd.setTitle("Loading List...");
        progressd.setMessage("Loading...");
        progressd.setIndeterminate(false);
        progressd.show();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // The reference points at the top-level node named by the converted extra; nothing is read
        // until a listener is attached.
        myRef = database.getReference(name);

        // Children come back sorted by their "sort" value, so the list order follows that field
        // rather than the child keys.
        queryRef = myRef.orderByChild("sort");
        postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener fires again on every change, so the list starts empty each time.
                adapter.clear();
                // Retrieving all the Values
                for (DataSnapshot messageSnapshot: dataSnapshot.getChildren() ) {
                    // Each child is expected to be a map holding a "name" entry, and its text
                    // becomes one row.
                    Map<String, Object> value = (Map<String, Object>)messageSnapshot.getValue();
                    adapter.add(value.get("name").toString());

                }
                // Because the adapter is set only after the rows are added, the list first appears
                // once data has arrived; later updates reattach the same adapter.
                listview.setAdapter(adapter); // set adapter to list view

                // The dialog is closed here and in onCancelled, so it goes away whether the read
                // succeeds or fails.
                progressd.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Getting Post failed, log a message
                Log.w("Database Error is: ", "loadPost:onCancelled", databaseError.toException()); // Warning
                Toast.makeText(AudioMainm.this, "Failed to load post.",
                        Toast.LENGTH_SHORT).show();
                progressd.dismiss();
            }
        };
        // addValueEventListener keeps the listener attached. onDataChange runs once with the
        // current data and again after each change, until onDestroy removes it.
        queryRef.addValueEventListener(postListener);

    }

    @Override
    protected void onDestroy() {
        // Removed here, or the listener would keep updating this screen after it is gone.
        queryRef.removeEventListener(postListener);
        super.onDestroy();
    }

}
