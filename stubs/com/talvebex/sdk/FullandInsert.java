/*
 * Stand-in for the ad wrapper's full-screen and interstitial ads (ad service, not rebuilt here):
 * it shows no ad.
 */
package com.talvebex.sdk;

import android.app.Activity;
import android.content.Context;

public class FullandInsert {
    public FullandInsert(Context context, String adId, Activity activity) {
    }
}
