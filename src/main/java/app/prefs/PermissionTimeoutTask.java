package app.prefs;

import android.app.Activity;

/**
 * Ends the wait for a permission by finishing the activity that asked for it.
 */
public class PermissionTimeoutTask implements Runnable {

    private final int id;
    private final Activity activity;

    public PermissionTimeoutTask(int id, Activity activity) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Finishing is the whole timeout: no result or permission state is recorded.
        activity.finish();
    }
}
