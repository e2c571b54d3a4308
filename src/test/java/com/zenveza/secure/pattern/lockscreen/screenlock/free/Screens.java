/*
 * Gives the Robolectric tests their shared helpers: the test application, faked overlay and
 * notification-listener grants, named preferences, the next started screen, and synthetic finger
 * strokes over the 3x3 pattern grid. The grants are written into Robolectric's shadow settings,
 * where the app's screens read them. Strokes are placed with the same grid geometry as the pattern
 * view, so each character lands on the centre of its node.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** What the tests share: permissions, preferences, started screens and drawing on the pattern view. */
final class Screens {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Overlay access is set on the shadow directly. Listener access lists this package's listener
     * component as "package/class" in the secure setting, and false writes an empty value so that
     * no component is listed.
     */
    static void grant(boolean overlay, boolean listener) {
        ShadowSettings.setCanDrawOverlays(overlay);
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                listener ? app().getPackageName() + "/" + LockNotificationListening.class.getName() : "");
    }

    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The class name of the next activity started, or null. */
    static String nextScreen() {
        // Taking the intent removes it from the shadow's queue, so each call sees a different
        // start, and a second call after one start returns null.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Explicit intents give the target class name, and implicit ones, such as a settings
        // screen, give their action.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Draws the nodes (1 to 9, row by row) with one touch, as a finger would. */
    static void draw(View view, String nodes) {
        // The grid is a square of three cells on the shorter side, centred in the view. For
        // example, in a 900x1200 view the cell is 300, and '5' (index 4) lands at x = 0 + 300*1.5
        // = 450 and y = 150 + 300*1.5 = 600.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float x = 0, y = 0;
        int action = MotionEvent.ACTION_DOWN;
        for (char c : nodes.toCharArray()) {
            int node = c - '1';
            x = (view.getWidth() - 3 * cell) / 2 + cell * (node % 3 + 0.5f);
            y = (view.getHeight() - 3 * cell) / 2 + cell * (node / 3 + 0.5f);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // The lift happens at the last node's point; for an empty string, it is a lone UP at (0,
        // 0) with no DOWN before it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
