/*
 * Stand-in for the ad wrapper's reward video (ad service, not rebuilt here): it shows no ad.
 */
package com.talvebex.sdk;

import android.app.Activity;
import android.content.Context;

public class RewardVideoActivity {
    public RewardVideoActivity(Context context, Activity activity) {
    }
}
