/*
 * Application class holding two static flags that tell whether the pattern lock or the recovery
 * lock is showing.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import android.app.Application;

public class MyApplication extends Application {

    public static boolean patternLockShowing = false;
    public static boolean recoveryLockShowing = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
