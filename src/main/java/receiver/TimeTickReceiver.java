/*
 * Refreshes the three clock views through a TimeUpdater on every broadcast it receives. It must be
 * registered in code, because the minute tick is sent only to such receivers.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.prefs.TimeUpdater;

/**
 * Refreshes the lock-screen clock on each minute tick.
 */
public class TimeTickReceiver extends BroadcastReceiver {

    private final TimeUpdater updater;

    public TimeTickReceiver(TextView timeView, TextView amPmView, TextView dateView) {
        updater = new TimeUpdater(timeView, amPmView, dateView);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        updater.update();
    }
}
