// Stand-in for the Google Mobile Ads SDK's AdListener: the callbacks the app overrides, doing
// nothing by default.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
