/*
 * Stand-in for AdMob's AdView: ads are not rebuilt here. A plain empty View that layouts hold;
 * loadAd does nothing, so nothing is shown or sent.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
