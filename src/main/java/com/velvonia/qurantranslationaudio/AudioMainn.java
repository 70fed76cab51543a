/*
 * Lists tracks stored in Firebase Realtime Database under the node named by the incoming "name"
 * extra, and opens AudioActivity for the chosen track. loadTracks attaches a listener to a query
 * ordered by "sort". On each update, the listener rebuilds the adapter and replaces the public
 * static trackPaths and trackNames arrays, whose indexes line up with the list rows. onCreate
 * calls loadTracks before it sets the click listener and before it calls permissionss. onDestroy
 * detaches the listener kept in fields.
 */
package com.velvonia.qurantranslationaudio;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AudioMainn extends AppCompatActivity {
    ListView listview;
    ArrayAdapter<String> adapter;
    ProgressDialog progressDl;
    private DatabaseReference myRef;
    String name;
    Query queryRef;
    ValueEventListener postListener;

    /**
     * Each data update replaces these with whole new arrays rather than resizing them. They are
     * public static so they can be read by index outside this activity instance, and they stay
     * null until the first update arrives.
     */
    public static String[] trackPaths;
    public static  String[] trackNames;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_mainm);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        mAdView.loadAd(adRequest);
        Intent in = getIntent();
        String BookText = in.getStringExtra("name");
        // Spaces become underscores to form the database path, so "Part One" reads from
        // "Part_One". The extra must be present, because replace is called on it directly.
        name= in.getStringExtra("name").replace(" ","_");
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

        adapter = new ArrayAdapter<String>
                (this, R.layout.list_item, R.id.text);

        loadTracks();
        listview.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(AudioMainn.this, AudioActivity.class);
                // Sending  names to Another Class
                i.putExtra("name", adapter.getItem(position));
                // The position matches the index of this row in trackPaths and trackNames.
                i.putExtra("id", position);
                // Starting The activity
                startActivity(i);

            }
        });
        // This runs after loadTracks, so the database query has already started before any
        // permission request is made.
        permissionss();

    }
    public void loadTracks() {
        // Create a Dialog
        progressDl = new ProgressDialog(this);
        progressDl.setTitle("Loading Sorahs...");
        progressDl.setMessage("Loading...");
        progressDl.setIndeterminate(false);
        progressDl.show();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // The reference is to a top-level node; nothing is fetched until the listener is added
        // below.
        myRef = database.getReference(name);

        queryRef = myRef.orderByChild("sort");
        postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener fires again on every change, so the list starts empty each time.
                adapter.clear();
                // Retrieving all the Values
                int count = (int) dataSnapshot.getChildrenCount();

                trackPaths=  new String[count];
                trackNames=  new String[count];
                int i =0;
                for (DataSnapshot messageSnapshot: dataSnapshot.getChildren() ) {
                    // Each child must be a map with "name" and "path" entries. The name fills the
                    // row and trackNames at index i, and the path fills trackPaths at the same
                    // index, so row 3 corresponds to trackPaths[3].
                    Map<String, Object> value = (Map<String, Object>)messageSnapshot.getValue();
                    adapter.add(value.get("name").toString());
                    trackPaths[i] = value.get("path").toString();
                    trackNames[i] = value.get("name").toString();
                    // Prints each path to standard output, which Android routes to logcat.
                    System.out.println("Alex P: "+trackPaths[i]);
                    i++;

                }
                // The adapter is attached only after all rows are added, so the list first appears
                // once data has arrived.
                listview.setAdapter(adapter); // set adapter to list view

                // The dialog is closed here and in onCancelled, so it goes away on success or
                // failure.
                progressDl.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Getting Post failed, log a message
                Log.w("Database Error is: ", "loadPost:onCancelled", databaseError.toException()); // Warning
                Toast.makeText(AudioMainn.this, "Failed to load post.",
                        Toast.LENGTH_SHORT).show();
                progressDl.dismiss();
            }
        };
        // The listener stays attached, so onDataChange runs for the current data and again on each
        // later change, until onDestroy removes it.
        queryRef.addValueEventListener(postListener);

    }

    @Override
    protected void onDestroy() {
        // Removed here, or the listener would keep updating this screen after it is gone.
        queryRef.removeEventListener(postListener);
        super.onDestroy();
    }
    public void permissionss(){
        // Runtime permission checks exist only from API 23, so older devices skip this block
        // entirely.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int hasINTERNET = checkSelfPermission(Manifest.permission.INTERNET);

            List<String> permissions = new ArrayList<String>();

            if (hasINTERNET != PackageManager.PERMISSION_GRANTED) {

                permissions.add(Manifest.permission.INTERNET);

            }

            if (!permissions.isEmpty()) {

                // Request code 0 identifies this request. The list holds at most one INTERNET
                // entry, added only when that permission is not yet granted.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 0);

            }

        }
    }

}
