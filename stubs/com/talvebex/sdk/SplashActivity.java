/*
 * Stand-in for the ad wrapper's splash (ad service, not rebuilt here). It shows no ad: it goes
 * straight on to CsjId's main class and closes the screen that asked for the splash.
 */
package com.talvebex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.talvebex.utils.CsjId;

public class SplashActivity {
    public void Splash(Context context, FrameLayout container, Activity activity) {
        context.startActivity(new Intent(context, CsjId.newCsjId().getMain()));
        activity.finish();
    }
}
