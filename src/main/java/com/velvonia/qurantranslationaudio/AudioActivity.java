/*
 * Streams one track through a MediaPlayer, shows its position in a SeekBar and two time labels,
 * and copies the same track to a file on a worker thread. onCreate wires the views and starts
 * asynchronous preparation. onPrepared fills in the total time, enables Play and starts playback
 * through onClick, which runs mUpdateTimeTask. That task reposts itself on the main-thread Handler
 * every 100 ms only while mp plays, so a pause or the end of the track stops it after one run.
 * Subclasses change the title and the source by overriding trackTitle and trackPath, which
 * onCreate calls.
 */
package com.velvonia.qurantranslationaudio;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Plays the track at row "id" of AudioMainn.trackPaths online, with play/pause, a SeekBar and the
 * elapsed and total times, and downloads it to Quran/ on external storage.
 */
public class AudioActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Created in onCreate and released in onDestroy; the listeners and mUpdateTimeTask use it in
     * between.
     */
    MediaPlayer mp;
    Button btnPlay;
    protected Button btnDownload;
    SeekBar songProgressBar;
    TextView songCurrentDurationLabel;
    TextView songTotalDurationLabel;
    private final Utilities utils = new Utilities();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Shows the elapsed time and progress, and runs again every 100 ms while the track plays. */
    private final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            long current = mp.getCurrentPosition();
            songCurrentDurationLabel.setText(utils.milliSecondsToTimer(current));
            // Utilities turns the position into a whole percentage; for example, 30500 of 120900
            // ms gives 25.
            songProgressBar.setProgress(utils.getProgressPercentage(current, mp.getDuration()));
            // The loop stops on pause or completion because it reposts only while playing; onClick
            // and onStopTrackingTouch restart it by calling run directly.
            if (mp.isPlaying()) {
                mHandler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setLogo(R.mipmap.ic_launcher);
            actionBar.setTitle(trackTitle());
        }
        btnPlay = findViewById(R.id.btnPlay);
        btnDownload = findViewById(R.id.btnDownload);
        songProgressBar = findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);
        btnPlay.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        songProgressBar.setOnSeekBarChangeListener(this);

        mp = new MediaPlayer();
        mp.setOnPreparedListener(this);
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        try {
            mp.setDataSource(trackPath());
            // Returns at once; onPrepared or onError is called later.
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A bad path, or a call made in the wrong state, shows the same toast as a playback
            // error, and mp stays unprepared.
            onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    protected String trackTitle() {
        return getIntent().getStringExtra("name");
    }

    protected String trackPath() {
        // A missing id extra reads row 0, and an id past the end of the array throws, so
        // AudioMainn must have filled the array first.
        return AudioMainn.trackPaths[getIntent().getIntExtra("id", 0)];
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        songTotalDurationLabel.setText(utils.milliSecondsToTimer(player.getDuration()));
        btnPlay.setEnabled(true);
        // Reuses the click path so that playback and progress updates start as soon as the track
        // is ready.
        onClick(btnPlay);
    }

    @Override
    public void onClick(View v) {
        // Any other view toggles playback, so only the two buttons may use this listener.
        if (v == btnDownload) {
            download();
        } else if (mp.isPlaying()) {
            mp.pause();
            btnPlay.setText("Play");
        } else {
            mp.start();
            btnPlay.setText("Pause");
            mUpdateTimeTask.run();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // A later Play starts again from the beginning, as MediaPlayer does after completion.
        btnPlay.setText("Play");
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Toast.makeText(this, "This track can't be played", Toast.LENGTH_SHORT).show();
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // after it.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // With a 125000 ms track, progress 50 gives 62000 ms, as the player test checks.
        mp.seekTo(utils.progressToTimer(seekBar.getProgress(), mp.getDuration()));
        mUpdateTimeTask.run();
    }

    /** Saves the track as Quran/<name>.mp3 off the main thread; a failed download leaves no file. */
    void download() {
        final int id = getIntent().getIntExtra("id", 0);
        final String url = trackPath();
        // trackNames and trackPaths must hold the same track at each id, or the file gets another
        // track's name.
        final File out = new File(Environment.getExternalStorageDirectory() + "/Quran", AudioMainn.trackNames[id] + ".mp3");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If mkdirs fails, FileOutputStream throws, and that counts as a failed download.
                out.getParentFile().mkdirs();
                boolean done = false;
                try (InputStream in = new URL(url).openStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                    done = true;
                } catch (IOException e) {
                    Log.w("Download", url, e);
                }
                // Removes any partial or empty file, so a failure leaves nothing in Quran/.
                if (!done) {
                    out.delete();
                }
                final String message = done ? out.getName() + " Downloaded" : "Download failed";
                // The toast is posted to the UI thread rather than shown from this worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AudioActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Pending updates are removed first so that none of them calls a released player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mp.release();
        super.onDestroy();
    }
}
