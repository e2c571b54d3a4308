/*
 * Notification listener that, while the "ScreenLock_Preference" setting is on, closes the pattern
 * or recovery lock screen when a matching notification is posted and reopens Pattern_Lock_Activity
 * when it is removed. Posts from three messaging package names count only when their text
 * announces an incoming voice or video call. Any other package counts only if it is among the
 * first eight entries of BlockedPackageList.packages. The instance field canShowLock links the two
 * callbacks: closing a lock clears it, a removal reopens the lock only while it is clear, and a
 * 1500 ms delayed task sets it back. Which lock is up is read from the static flags on
 * MyApplication and the static instance fields of the two lock activities.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.prefs.BlockedPackageList;
import app.prefs.NotificationServiceHelper;

public class LockNotificationListening extends NotificationListenerService {

    public boolean pendingLock = false;
    public boolean pendingRecovery = false;
    public final NotificationServiceHelper serviceHelper = new NotificationServiceHelper(this);
    public boolean enabled = false;
    boolean callActive = false;
    /**
     * Starts true and goes false when a post closes a lock. While it is false a matching removal
     * brings the lock back, and 1500 ms after that removal it is true again.
     */
    boolean canShowLock = true;
    String notificationText;
    SharedPreferences settingPrefs, myPrefs;

    public static boolean isRunning = false;

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onListenerConnected() {
        super.onListenerConnected();
    }

    public void onListenerDisconnected() {
        // On API 24 and later requestRebind asks the system to connect this listener again after a
        // disconnect; on earlier versions nothing happens here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(new ComponentName(this, LockNotificationListening.class));
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {

        String pack = statusBarNotification.getPackageName();
        // Preferences are read on every post, so switching the setting off takes effect from the
        // next notification on.
        settingPrefs = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        myPrefs = getSharedPreferences("mypreference", Context.MODE_PRIVATE);

        boolean screenLockPref = settingPrefs.getBoolean("ScreenLock_Preference", false);

        if (!screenLockPref) {
            return;
        }

        // "android.text" is the notification's main text extra; it is null when the post has no
        // such text, which the call test below checks before matching.
        notificationText = statusBarNotification.getNotification().extras.getString("android.text");


        if (pack.equalsIgnoreCase("com.whatsapp") || pack.equalsIgnoreCase("com.whatsapp.w4b") || pack.equalsIgnoreCase("com.gbwhatsapp")) {

            // The voice text must equal "Incoming voice call" ignoring case, while the video text
            // is a case-sensitive substring test, so "Incoming video call from Sam" counts but
            // "incoming video call" does not.
            if (notificationText != null && (notificationText.equalsIgnoreCase("Incoming voice call") || notificationText.contains("Incoming video call"))) {

                // The pattern lock is checked before the recovery lock; if neither flag is set
                // nothing is closed and canShowLock keeps its current value.
                if (MyApplication.patternLockShowing) {
                    canShowLock = false;
                    Activity patternActivity = Pattern_Lock_Activity.instance;
                    if (patternActivity == null) {
                        System.exit(-1);
                    } else {
                        patternActivity.finish();
                    }
                } else if (MyApplication.recoveryLockShowing) {
                    canShowLock = false;
                    Activity recoveryActivity = Pattern_Lock_Recovery_Activity.instance;
                    if (recoveryActivity != null) {
                        recoveryActivity.finish();
                    } else {
                        System.exit(-1);
                    }
                }

            }
        } else {

            String[] blockedPackages = BlockedPackageList.packages;
            boolean applicationFound = false;

            // Only indexes 0 to 7 are read, so the array must hold at least eight entries; a
            // shorter one throws ArrayIndexOutOfBoundsException, and entries after the eighth are
            // never matched.
            for (int index = 0; index < 8; index++) {
                if (blockedPackages[index].equalsIgnoreCase(pack)) {
                    applicationFound = true;
                    break;
                }
            }

            if (!applicationFound) {
                return;
            }

            // Unlike the call branch, a lock is closed here only while canShowLock is true, so a
            // second post from a listed app before the reset closes nothing.
            if (canShowLock) {
                try {

                    if (MyApplication.patternLockShowing) {
                        canShowLock = false;
                        Activity patternActivity = Pattern_Lock_Activity.instance;
                        if (patternActivity == null) {
                            System.exit(-1);
                        } else {
                            patternActivity.finish();
                        }
                    } else if (MyApplication.recoveryLockShowing) {
                        canShowLock = false;
                        Activity recoveryActivity = Pattern_Lock_Recovery_Activity.instance;
                        if (recoveryActivity != null) {
                            recoveryActivity.finish();
                        } else {
                            System.exit(-1);
                        }
                    }
                } catch (IllegalStateException mismatchException) {
                }
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1500);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {

        String pack = statusBarNotification.getPackageName();
        // The text is read before the preference check but is used only after it.
        notificationText = statusBarNotification.getNotification().extras.getString("android.text");
        settingPrefs = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        myPrefs = getSharedPreferences("mypreference", Context.MODE_PRIVATE);

        boolean screenLockPref = settingPrefs.getBoolean("ScreenLock_Preference", false);


        if (!screenLockPref) {
            return;
        }

        if (pack.equalsIgnoreCase("com.whatsapp") || pack.equalsIgnoreCase("com.whatsapp.w4b") || pack.equalsIgnoreCase("com.gbwhatsapp")) {

            // A removal with no text, or whose text is neither call text, returns here and leaves
            // canShowLock unchanged.
            if (notificationText == null) {
                return;
            }

            if (!notificationText.equalsIgnoreCase("Incoming voice call") && !notificationText.contains("Incoming video call")) {
                return;
            }

                // The lock reopens only if an earlier post closed it; FLAG_ACTIVITY_NEW_TASK is
                // needed because a service has no activity task to start into.
                if (!canShowLock) {
                Intent intent = new Intent(LockNotificationListening.this, Pattern_Lock_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            // The reset is scheduled after every matching removal, whether or not the lock was
            // reopened, on the looper of the thread that runs this callback.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canShowLock = true;
                }
            }, 1500);
        } else {
            // Removals from other packages use the same eight-entry lookup as posts.
            String[] blockedPackages = BlockedPackageList.packages;
            boolean applicationFound = false;

            for (int index = 0; index < 8; index++) {
                if (blockedPackages[index].equalsIgnoreCase(pack)) {
                    applicationFound = true;
                    break;
                }
            }

            if (!applicationFound) {
                return;
            }

            // Same rule as the call branch: the lock comes back only if a post cleared
            // canShowLock.
            if (!canShowLock) {
                Intent intent = new Intent(LockNotificationListening.this, Pattern_Lock_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canShowLock = true;
                }
            }, 1500);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
