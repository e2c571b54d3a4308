/*
 * Waits for the draw-over-apps permission through app-op change callbacks. The first callback that
 * finds the permission granted unregisters the listener and opens the next setup screen: the main
 * screen if this package already has notification access, otherwise the notification-permission
 * screen. The watching activity then finishes.
 */
package app.prefs;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.zenveza.secure.pattern.lockscreen.screenlock.free.Notification_Permission_Activity;
import com.zenveza.secure.pattern.lockscreen.screenlock.free.Pattern_Lock_Main;

/**
 * Watches the overlay permission; once it is granted, stops watching and moves the setup on.
 */
public class OverlayPermissionListener implements AppOpsManager.OnOpChangedListener {

    private final Activity activity;

    public OverlayPermissionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpChanged(String op, String packageName) {
        if (!Settings.canDrawOverlays(activity)) {
            return;
        }
        ((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(this);
        String listeners = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
        boolean notificationAccess = listeners != null && listeners.contains(activity.getPackageName());
        Intent intent = new Intent(activity, notificationAccess ? Pattern_Lock_Main.class : Notification_Permission_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
