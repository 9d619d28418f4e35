// Stand-in for the Google Mobile Ads SDK's banner view: an empty view, as no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing, unlike the SDK's AdView, which requests an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
