/*
 * Adapts a list of file names to rows that each have a text label and a delete button. getView
 * reuses row views through a ViewHolder and shows each name without its last four characters. A
 * delete tap goes to the registered customButtonListener with the matching entry of
 * SdCardListActivity1.FolderNameStrings. A tap on the row itself opens SDCardPlayerActivity.
 */
package com.velvonia.qurantranslationaudio.downloadedtracks;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velvonia.qurantranslationaudio.R;

import java.util.ArrayList;

public class SdCardListActivityAdopter extends ArrayAdapter<String> {
    private ArrayList<String> data = new ArrayList<String>();
    private Context context;
    /**
     * Set through setCustomButtonListner; while it is null, delete taps do nothing.
     */
    customButtonListener customListner;
    public interface customButtonListener {
        void onButtonClickListner(int position,String value);

    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }
    public SdCardListActivityAdopter(Context context, ArrayList<String> dataUpdate) {
        super(context, R.layout.bookitem, dataUpdate);
        // Keeps the caller's list, the same object passed to super, so items the caller adds later
        // show up in this adapter.
        data = dataUpdate;
        this.context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder viewHolder;

        if (convertView == null) {
            // The row is inflated without a parent only when no view is recycled; recycled views
            // get their holder back from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.bookitem, null);
            viewHolder = new ViewHolder();

            viewHolder.text = convertView.findViewById(R.id.bookmarkitempage);

            viewHolder.button = convertView.findViewById(R.id.bdelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String temp = getItem(position);
        // Strip the four-character file extension for display
        String noteItemPage =  temp.substring(0,temp.length()-4);
        viewHolder.text.setText(noteItemPage);
        // Read by position from the activity's static array, which is filled in the same order as
        // this adapter's list. The delete target is therefore the full name, extension included.
        final String temp2 = SdCardListActivity1.FolderNameStrings[position];
        // Clearing the transformation shows the button label exactly as set, without changes such
        // as upper-casing.
        viewHolder.button.setTransformationMethod(null);

        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( customListner != null)  {
                    customListner.onButtonClickListner(position,temp2);
                    // Redraws the rows from the current list after the listener returns.
                    notifyDataSetChanged();
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(context, SDCardPlayerActivity.class);
                // The row tap sends the full name, extension included, along with its position.
                i.putExtra("name",getItem(position));
                i.putExtra("id",position);
                context.startActivity(i);
            }
        });
        return convertView;
    }
    public class ViewHolder {
        TextView text;
        Button button;
    }
}
