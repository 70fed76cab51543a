/*
 * Lists the entries of the Quran folder on external storage and lets the user delete one. onCreate
 * creates the folder if needed. If the folder is empty, it shows a dialog that leads to Chalo;
 * otherwise it fills the players list, which backs the adapter, and the public static
 * FolderNameStrings and FloderPathStrings arrays in the same order. The adapter reads
 * FolderNameStrings by row position and calls back onButtonClickListner when a delete button is
 * tapped. That method removes the entry and restarts this activity, so the list is rebuilt from
 * disk.
 */
package com.velvonia.qurantranslationaudio.downloadedtracks;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velvonia.qurantranslationaudio.Chalo;
import com.velvonia.qurantranslationaudio.R;

import java.io.File;
import java.util.ArrayList;

public class SdCardListActivity1 extends AppCompatActivity implements SdCardListActivityAdopter.customButtonListener {
    ListView lv;
    SdCardListActivityAdopter adapter;
    /**
     * This is the same list object handed to the adapter, so entries added below appear in the
     * list view without a new adapter.
     */
    ArrayList<String> players = new ArrayList<String>();
    private File[] listFile;
    File file;
    /**
     * Indexes match players and the adapter rows. These arrays are rebuilt only when the folder
     * has entries, so for an empty folder they keep whatever an earlier instance stored, or null.
     */
    public static String[] FolderNameStrings;
    public static String[] FloderPathStrings;
    public File toDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_main2);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        lv = findViewById(R.id.listview);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setLogo(R.mipmap.ic_launcher);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setTitle("Your Downloads");
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        adapter = new SdCardListActivityAdopter(SdCardListActivity1.this, players);

        players.clear();
        String PathHolder = Environment.getExternalStorageDirectory() + "/Quran";
        File f = new File(Environment.getExternalStorageDirectory() + "/Quran");
        // mkdirs creates the folder along with any missing parents, so on first launch the
        // listFiles call below has a directory to read.
        if (!f.exists()) {
            f.mkdirs();
        }
        file = new File(PathHolder);
        listFile = file.listFiles();
        // listFiles returns null when the path cannot be read as a directory, so both null and an
        // empty array lead to the dialog instead of a list.
        if (listFile == null || listFile.length == 0) {
            System.out.println("Alex List size : Null");
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(SdCardListActivity1.this);
            mBuilder.setIcon(R.drawable.img_btn_playlist).setTitle("First Download Naat")
                    .setMessage("Please first Download from Player page and come back for Downloaded Naats. براہ کرم سب سے پہلے پلیئر کے صفحے سے ڈاؤن لوڈ کریں اور ڈاؤن لوڈ کردہ نعت کے لئے واپس آئیں")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The OK button opens Chalo with the extra "Ndata" set to "Country";
                            // this activity stays on the back stack beneath it.
                            Intent intent = new Intent(SdCardListActivity1.this, Chalo.class);
                            intent.putExtra("Ndata", "Country");
                            startActivity(intent);
                        }
                    }).show();

        } else {
            if (file.isDirectory()) {
                // The folder is listed again here. Entries keep whatever order listFiles returns,
                // with no sorting, and the same index i is used for the path, the name and the
                // adapter row.
                listFile = file.listFiles();
                FloderPathStrings = new String[listFile.length];
                FolderNameStrings = new String[listFile.length];
                for (int i = 0; i < listFile.length; i++) {

                    FloderPathStrings[i] = listFile[i].getAbsolutePath();

                    FolderNameStrings[i] = listFile[i].getName();
                    players.add(listFile[i].getName());
                }
            }
        }
        // Registering this activity lets each row's delete button call onButtonClickListner with
        // the row position and the file name.
        adapter.setCustomButtonListner(this);

        lv.setAdapter(adapter);

    }
    @Override
    public void onButtonClickListner(final int position, String value) {
        String sdCard = Environment.getExternalStorageDirectory()+"/Quran/";
        // value is a bare name taken from FolderNameStrings, so the full path is rebuilt from the
        // same Quran folder that onCreate lists.
        toDelete = new File(sdCard+ value);

        if(toDelete.exists()) {
            if(toDelete.isFile()) {
                toDelete.delete();
                Toast.makeText(SdCardListActivity1.this, value+" Deleted", Toast.LENGTH_SHORT).show();
                // Starting a fresh copy and finishing this one rebuilds the list and the static
                // arrays from disk, so the removed entry disappears.
                startActivity(new Intent(this, SdCardListActivity1.class));
                finish();
            }else{
                // Only the folder's direct children are deleted; nested folders are not walked.
                File[] children = toDelete.listFiles();
                // File.delete on a folder succeeds only when it is empty, so its files go first.
                for (int j = 0; j < children.length; j++) {
                    children[j].delete();
                }
                toDelete.delete();
                Toast.makeText(SdCardListActivity1.this, "Already Deleted", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, SdCardListActivity1.class));
                finish();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back only closes this screen. Because a deletion starts a new copy before finishing the
        // old one, back leads to whatever opened the first copy.
        finish();
    }
}
