// Stand-in for the ads SDK's listener (the SDK is not served): a() is the load callback and b() the
// close callback; both do nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void b() {
    }
}
