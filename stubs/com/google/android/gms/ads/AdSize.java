// Stand-in for Google Mobile Ads' ad size (no ad server here); g is the banner size.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize();
}
