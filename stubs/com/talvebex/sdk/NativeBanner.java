/*
 * Stand-in for the ad wrapper's banner (ad service, not rebuilt here): it shows no ad, so the
 * banner frame stays empty.
 */
package com.talvebex.sdk;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class NativeBanner {
    public void NativeBanner(Context context, FrameLayout container, Activity activity) {
    }
}
