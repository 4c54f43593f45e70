// Stand-in for the ads SDK's listener (the SDK is not served): onAdLoaded() is the load callback
// and onAdClosed() the close callback; both do nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
