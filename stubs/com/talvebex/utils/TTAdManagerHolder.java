/*
 * Stand-in for the ad wrapper's SDK start-up (ad service, not rebuilt here): there is no ad SDK
 * to start, so init does nothing.
 */
package com.talvebex.utils;

import android.content.Context;

public class TTAdManagerHolder {
    public static void init(Context context) {
    }
}
