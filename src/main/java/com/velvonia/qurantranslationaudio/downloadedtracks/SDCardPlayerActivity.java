/*
 * Reuses all of AudioActivity's playback flow and changes only where the title and the source come
 * from, both taken from the name extra.
 */
package com.velvonia.qurantranslationaudio.downloadedtracks;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.velvonia.qurantranslationaudio.AudioActivity;

/**
 * Plays the downloaded file "name" from Quran/ on external storage with AudioActivity's controls,
 * without its download button.
 */
public class SDCardPlayerActivity extends AudioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has found the button, because the file is already on the
        // device.
        btnDownload.setVisibility(View.GONE);
    }

    @Override
    protected String trackTitle() {
        String name = getIntent().getStringExtra("name");
        // Drops the last four characters, the .mp3 extension, so Nas.mp3 is titled Nas; a name
        // shorter than four characters throws.
        return name.substring(0, name.length() - 4);
    }

    @Override
    protected String trackPath() {
        return Environment.getExternalStorageDirectory() + "/Quran/" + getIntent().getStringExtra("name");
    }
}
