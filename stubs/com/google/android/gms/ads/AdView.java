/*
 * Stand-in for AdMob's AdView: ads are not rebuilt here. A plain empty View that layouts hold,
 * gone so that it takes no room; loadAd does nothing, so nothing is shown or sent.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void loadAd(AdRequest request) {
    }
}
