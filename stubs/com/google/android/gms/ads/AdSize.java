// Stand-in for the ads SDK's banner size (the SDK is not served): BANNER is the one size the app asks for.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
