// Stand-in for the Google Mobile Ads SDK's InterstitialAd: with no ad network every load fails.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError("No ad network: " + adUnitId + " not loaded"));
    }

    public abstract void show(Activity activity);
}
