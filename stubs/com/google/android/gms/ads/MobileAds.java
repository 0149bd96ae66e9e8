// Stand-in for Google Mobile Ads, which is not served here: there is no ad server, so no ad ever
// loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
