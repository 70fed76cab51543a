/*
 * Drives the app under Robolectric from the launcher through the lists, the player, a download and
 * the downloads folder. Database content comes from a JSON file whose path goes into a system
 * property, which the database stub reads. ShadowMediaPlayer is given media info for each path
 * that should play, and a local HttpServer serves the bytes for a download. The next, rows, row
 * and tap helpers read the intents an activity started and the ListView adapter's items. idle runs
 * the paused main looper, so that prepare callbacks, posted toasts and dialog actions take effect
 * before the assertions.
 */
package com.velvonia.qurantranslationaudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.velvonia.qurantranslationaudio.downloadedtracks.SDCardPlayerActivity;
import com.velvonia.qurantranslationaudio.downloadedtracks.SdCardListActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The same folder the app downloads into and the downloads list reads.
     */
    private final File quran = new File(Environment.getExternalStorageDirectory(), "Quran");

    @Test
    public void launcherOpensHomeWhoseButtonsOpenListAndDownloads() {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launch intent carries no Ndata extra.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Chalo home = Robolectric.buildActivity(Chalo.class, launch).setup().get();
        home.findViewById(R.id.online).performClick();
        // With no Ndata extra, Chalo falls back to Country.
        assertEquals("Country", next(home, AudioMainm.class).getStringExtra("name"));
        home.findViewById(R.id.downloads).performClick();
        next(home, SdCardListActivity1.class);

        Chalo other = Robolectric.buildActivity(Chalo.class, new Intent(launch).putExtra("Ndata", "X")).setup().get();
        other.findViewById(R.id.online).performClick();
        assertEquals("X", next(other, AudioMainm.class).getStringExtra("name"));
    }

    @Test
    public void listShowsNodeInSortOrderAndOpensTracks() throws Exception {
        // The node is stored as Urdu_Lists while the extra says Urdu Lists, and the sort values
        // reverse the key order, so the expected rows require the space turned into an underscore
        // and rows ordered by sort.
        database("{'Urdu_Lists':{'k1':{'name':'Second','sort':2},'k2':{'name':'First','sort':1}}}");
        AudioMainm list = Robolectric.buildActivity(AudioMainm.class, new Intent().putExtra("name", "Urdu Lists")).setup().get();
        assertEquals(Arrays.asList("First", "Second"), rows(list));
        tap(list, 1);
        Intent tracks = next(list, AudioMainn.class);
        assertEquals("Second", tracks.getStringExtra("name"));
        // The id is the tapped position, 1 here.
        assertEquals(1, tracks.getIntExtra("id", -1));
    }

    @Test
    public void unreadableDatabaseShowsToastAndClosesTheLoadingDialog() {
        // An unreadable path makes the stub cancel every listener.
        System.setProperty("firebase.database.json", "/no/such/database.json");
        for (Class<? extends Activity> screen : Arrays.asList(AudioMainm.class, AudioMainn.class)) {
            Robolectric.buildActivity(screen, new Intent().putExtra("name", "Country")).setup();
            assertEquals("Failed to load post.", ShadowToast.getTextOfLatestToast());
            // The loading dialog must be dismissed even when loading is cancelled.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void closedListsNoLongerFollowTheDatabase() throws Exception {
        tracks("http://localhost/114.mp3");
        for (Class<? extends Activity> screen : Arrays.asList(AudioMainm.class, AudioMainn.class)) {
            // destroy runs before the write, so a listener still attached would change the rows.
            Activity list = Robolectric.buildActivity(screen, new Intent().putExtra("name", "Sura")).setup().destroy().get();
            List<Object> shown = rows(list);
            Map<String, Object> track = new HashMap<>();
            track.put("name", screen.getSimpleName());
            track.put("path", "http://localhost/113.mp3");
            com.google.firebase.database.FirebaseDatabase.getInstance().getReference("Sura").child(screen.getSimpleName()).setValue(track);
            // Unchanged rows show that the listener was removed when the screen closed.
            assertEquals(shown, rows(list));
        }
    }

    @Test
    public void tracksShowInSortOrderAndOpenThePlayer() throws Exception {
        AudioMainn tracks = tracks("http://localhost/114.mp3");
        assertEquals(Arrays.asList("Fatiha", "Nas"), rows(tracks));
        // AudioMainn publishes paths and names in row order as static arrays, which AudioActivity
        // later indexes by id.
        assertArrayEquals(new String[] {"http://localhost/1.mp3", "http://localhost/114.mp3"}, AudioMainn.trackPaths);
        assertArrayEquals(new String[] {"Fatiha", "Nas"}, AudioMainn.trackNames);
        tap(tracks, 1);
        Intent player = next(tracks, AudioActivity.class);
        assertEquals("Nas", player.getStringExtra("name"));
        assertEquals(1, player.getIntExtra("id", -1));
    }

    @Test
    public void changedDataListsEachTrackOnce() throws Exception {
        AudioMainn tracks = tracks("http://localhost/114.mp3");
        Map<String, Object> track = new HashMap<>();
        track.put("name", "Falaq");
        track.put("path", "http://localhost/113.mp3");
        track.put("sort", 3);
        // The stub sends the whole Sura node again, so the list must be rebuilt rather than
        // appended to if each track is to appear once.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("Sura").child("t3").setValue(track);
        assertEquals(Arrays.asList("Fatiha", "Nas", "Falaq"), rows(tracks));
        tap(tracks, 2);
        // The new row's id is its position, 2, which matches the rebuilt arrays.
        assertEquals(2, next(tracks, AudioActivity.class).getIntExtra("id", -1));
    }

    @Test
    public void playerPlaysPausesAndSeeksTheTappedTrack() throws Exception {
        AudioActivity player = player("http://localhost/114.mp3");
        // onPrepared already clicked Play.
        assertTrue(player.mp.isPlaying());
        // 125000 ms, as registered in player().
        assertEquals("2:05", player.songTotalDurationLabel.getText().toString());
        player.btnPlay.performClick();
        assertFalse(player.mp.isPlaying());
        assertEquals("Play", player.btnPlay.getText().toString());
        // Sets the progress directly and then calls the end-of-touch handler, without real touch
        // events.
        player.songProgressBar.setProgress(50);
        player.onStopTrackingTouch(player.songProgressBar);
        idle();
        // 50 percent of 125000 is 62500, but 62000 is expected, so progressToTimer works in whole
        // seconds, as 9570 becoming 9000 in timerRules also shows.
        assertEquals(62000, player.mp.getCurrentPosition());
    }

    @Test
    public void unplayableTrackShowsToast() throws Exception {
        // No media info is registered for this path, so the shadow player can't play it and the
        // activity must show its error toast.
        openPlayer("http://localhost/114.mp3");
        assertEquals("This track can't be played", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadSavesTheTrackUnderQuran() throws Exception {
        byte[] body = "some mp3 bytes".getBytes();
        // Port 0 takes a free port, so the URL is built from the bound address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/114.mp3", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the body, so the app's read loop reaches end of stream.
            exchange.close();
        });
        server.start();
        try {
            AudioActivity player = player("http://127.0.0.1:" + server.getAddress().getPort() + "/114.mp3");
            // Nas is the name at row 1, so the file is Nas.mp3.
            assertEquals("Nas.mp3 Downloaded", download(player));
            assertArrayEquals(body, Files.readAllBytes(new File(quran, "Nas.mp3").toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        int port;
        // Binding and then closing leaves a port with nothing listening, so the connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        assertEquals("Download failed", download(player("http://127.0.0.1:" + port + "/114.mp3")));
        assertFalse(new File(quran, "Nas.mp3").exists());
    }

    @Test
    public void timerRules() {
        Utilities utils = new Utilities();
        // 3725000 ms is 1 h 2 min 5 s; the seconds are padded to two digits, and 9999 below shows
        // no hours.
        assertEquals("1:2:05", utils.milliSecondsToTimer(3725000));
        assertEquals("0:09", utils.milliSecondsToTimer(9999));
        // 30500 / 120900 is 25.2 percent, kept as 25.
        assertEquals(25, utils.getProgressPercentage(30500, 120900));
        // 10 percent of 95700 is 9570 ms, cut to whole seconds, 9000.
        assertEquals(9000, utils.progressToTimer(10, 95700));
    }

    @Test
    public void downloadsListsFilesWithoutExtension() throws Exception {
        SdCardListActivity1 list = downloads("Nas.mp3");
        // bookmarkitempage is the row's text; Nas.mp3 shows as Nas.
        assertEquals("Nas", ((TextView) row(list, 0).findViewById(R.id.bookmarkitempage)).getText().toString());
    }

    @Test
    public void emptyDownloadsDialogLeadsHome() throws Exception {
        // With no files the list shows a dialog, and clicking its positive button should start
        // Chalo.
        SdCardListActivity1 list = downloads();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Chalo gets Ndata Country, the value it would use anyway.
        assertEquals("Country", next(list, Chalo.class).getStringExtra("Ndata"));
    }

    @Test
    public void deleteRemovesTheTappedFile() throws Exception {
        SdCardListActivity1 list = downloads("Nas.mp3", "Falaq.mp3");
        // The test doesn't assume the order of FolderNameStrings, so the row is found by its name.
        row(list, Arrays.asList(SdCardListActivity1.FolderNameStrings).indexOf("Nas.mp3")).findViewById(R.id.bdelete).performClick();
        idle();
        assertEquals("Nas.mp3 Deleted", ShadowToast.getTextOfLatestToast());
        // After deleting, the list finishes and starts itself again to reload.
        assertTrue(list.isFinishing());
        // The restarted list, built from the intent it sent, shows only the file that is left.
        assertEquals(Arrays.asList("Falaq.mp3"), rows(Robolectric.buildActivity(SdCardListActivity1.class, next(list, SdCardListActivity1.class)).setup().get()));
    }

    @Test
    public void deleteRemovesTheTappedFolder() throws Exception {
        // Old Set/Nas.mp3 makes a folder that holds a file, so delete must remove a folder that is
        // not empty.
        SdCardListActivity1 list = downloads("Old Set/Nas.mp3", "Falaq.mp3");
        row(list, Arrays.asList(SdCardListActivity1.FolderNameStrings).indexOf("Old Set")).findViewById(R.id.bdelete).performClick();
        assertFalse(new File(quran, "Old Set").exists());
        assertTrue(new File(quran, "Falaq.mp3").exists());
    }

    @Test
    public void downloadRowPlaysTheFile() throws Exception {
        String path = new File(quran, "Nas.mp3").getPath();
        // Registers the downloaded file's path with the shadow player, as player() does for URLs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(125000, 0));
        SdCardListActivity1 list = downloads("Nas.mp3");
        row(list, 0).performClick();
        AudioActivity player = Robolectric.buildActivity(SDCardPlayerActivity.class, next(list, SDCardPlayerActivity.class)).setup().get();
        idle();
        assertTrue(player.mp.isPlaying());
        // The .mp3 extension is dropped from the title.
        assertEquals("Nas", player.getSupportActionBar().getTitle());
    }

    /**
     * Each call names a new temp file, so the stub's getInstance builds a fresh database and no
     * data carries over between tests.
     */
    private static void database(String json) throws Exception {
        File file = File.createTempFile("database", ".json");
        Files.write(file.toPath(), json.getBytes());
        System.setProperty("firebase.database.json", file.getPath());
    }

    private AudioMainn tracks(String lastPath) throws Exception {
        database("{'Sura':{'t2':{'name':'Nas','path':'" + lastPath + "','sort':2},"
                + "'t1':{'name':'Fatiha','path':'http://localhost/1.mp3','sort':1}}}");
        return Robolectric.buildActivity(AudioMainn.class, new Intent().putExtra("name", "Sura")).setup().get();
    }

    /** Opens the player on the track at lastPath, made playable and 2:05 long. */
    private AudioActivity player(String lastPath) throws Exception {
        // 125000 ms is 2:05; the second argument is a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lastPath), new ShadowMediaPlayer.MediaInfo(125000, 0));
        return openPlayer(lastPath);
    }

    /** Opens the player from the second row of AudioMainn, the track at lastPath. */
    private AudioActivity openPlayer(String lastPath) throws Exception {
        AudioMainn tracks = tracks(lastPath);
        tap(tracks, 1);
        AudioActivity player = Robolectric.buildActivity(AudioActivity.class, next(tracks, AudioActivity.class)).setup().get();
        // Lets the shadow's prepare callback run, and that callback starts playback.
        idle();
        return player;
    }

    /**
     * The download runs on its own thread, so this waits up to 200 × 25 ms, that is 5 s, for a new
     * toast, running the looper so that the posted toast appears.
     */
    private static String download(AudioActivity player) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        player.btnDownload.performClick();
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(25);
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills Quran/ with the given files (a/b makes folder a) and opens the downloads list. */
    private SdCardListActivity1 downloads(String... names) throws Exception {
        for (String name : names) {
            File file = new File(quran, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), name.getBytes());
        }
        // Built after the files are written, so the list sees them.
        return Robolectric.buildActivity(SdCardListActivity1.class).setup().get();
    }

    private static void idle() {
        // Runs everything posted to the paused main looper, such as handler messages and
        // runOnUiThread calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity from, Class<? extends Activity> expected) {
        // Takes the next intent the activity started and fails if it targets another class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<Object> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listview);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listview);
        // Builds a fresh row view from the adapter instead of reading one laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listview);
        // Passes the position as the id too.
        list.performItemClick(row(activity, position), position, position);
    }
}
