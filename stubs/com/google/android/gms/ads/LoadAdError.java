// Stand-in for the Google Mobile Ads SDK's LoadAdError; c() gives its message.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
