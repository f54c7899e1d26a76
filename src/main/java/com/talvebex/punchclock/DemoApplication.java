/*
 * Application class that extends MultiDexApplication and adds no startup work of its own.
 */
package com.talvebex.punchclock;

import androidx.multidex.MultiDexApplication;

public class DemoApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
