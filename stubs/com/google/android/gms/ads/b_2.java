// Stand-in for an ads SDK type (the SDK is not served) that the main screen only declares a field of.
package com.google.android.gms.ads;

public class b_2 {
}
