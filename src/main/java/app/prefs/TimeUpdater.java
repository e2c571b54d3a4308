/*
 * Writes the current moment into three views using the default locale, which is read on every
 * call.
 */
package app.prefs;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fills the lock-screen clock: 12-hour time, AM/PM and the date.
 */
public class TimeUpdater {

    private final TextView timeView, amPmView, dateView;

    public TimeUpdater(TextView timeView, TextView amPmView, TextView dateView) {
        this.timeView = timeView;
        this.amPmView = amPmView;
        this.dateView = dateView;
    }

    public void update() {
        Date now = new Date();
        // hh is the 12-hour clock with a leading zero, so 14:05 shows as 02:05.
        timeView.setText(new SimpleDateFormat("hh:mm", Locale.getDefault()).format(now));
        amPmView.setText(new SimpleDateFormat("a", Locale.getDefault()).format(now));
        dateView.setText(new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(now));
    }
}
