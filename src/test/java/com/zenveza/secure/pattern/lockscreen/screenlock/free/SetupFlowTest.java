/*
 * Drives the first-run screens under Robolectric and checks where each one leads: the splash, the
 * overlay and notification-listener permission screens, pattern setup and the recovery question.
 * Permissions are faked through Screens.grant, and the screen that opens next is read with
 * Screens.nextScreen, which takes one started intent per call. The tests also check the saved
 * pattern and the answers stored in the "MyPreferences" and "SettingPreference" files.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import static com.zenveza.secure.pattern.lockscreen.screenlock.free.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {

    /**
     * Expects the start button to be hidden at first and shown once five seconds of main-looper
     * time have passed. A click should finish the splash, and the name of the screen it starts is
     * returned.
     */
    private String tapStartOnSplash() {
        Pattern_Lock_Splash splash = Robolectric.buildActivity(Pattern_Lock_Splash.class).setup().get();
        assertEquals(View.INVISIBLE, splash.startButton.getVisibility());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, splash.startButton.getVisibility());
        splash.startButton.performClick();
        assertTrue(splash.isFinishing());
        return nextScreen();
    }

    @Test
    public void splashStartOpensTheStepStillNeeded() {
        // With nothing granted, the overlay step comes first; with only overlay, the listener
        // step; with both, the main screen.
        assertEquals(Override_Permission_Activity.class.getName(), tapStartOnSplash());
        grant(true, false);
        assertEquals(Notification_Permission_Activity.class.getName(), tapStartOnSplash());
        grant(true, true);
        assertEquals(Pattern_Lock_Main.class.getName(), tapStartOnSplash());
    }

    @Test
    public void overlayScreenOpensSettingsThenMovesOnOnceGranted() {
        Override_Permission_Activity screen = Robolectric.buildActivity(Override_Permission_Activity.class).setup().get();
        screen.permissionButton.performClick();
        // The settings intent should carry this package as a "package:" URI.
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());

        // An op change that arrives while overlay is still denied must neither start anything nor
        // close the screen.
        screen.overlayListener.onOpChanged("android:system_alert_window", app().getPackageName());
        assertNull(nextScreen());
        assertFalse(screen.isFinishing());

        grant(true, false);
        screen.overlayListener.onOpChanged("android:system_alert_window", app().getPackageName());
        assertEquals(Notification_Permission_Activity.class.getName(), nextScreen());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void overlayAlreadyGrantedMovesOnAfterTwoSeconds() {
        grant(true, true);
        Override_Permission_Activity screen = Robolectric.buildActivity(Override_Permission_Activity.class).setup().get();
        // Nothing starts at once; the move happens only after two seconds of looper time.
        assertNull(nextScreen());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Pattern_Lock_Main.class.getName(), nextScreen());
        assertTrue(screen.isFinishing());

        // With the listener missing, the same delayed move leads to the listener screen instead.
        grant(true, false);
        Robolectric.buildActivity(Override_Permission_Activity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Notification_Permission_Activity.class.getName(), nextScreen());
    }

    @Test
    public void notificationScreenOpensSettingsThenPatternSetupOnceListed() {
        Notification_Permission_Activity screen = Robolectric.buildActivity(Notification_Permission_Activity.class).setup().get();
        screen.findViewById(R.id.btn_permission).performClick();
        // The settings start is implicit, so nextScreen returns its action rather than a class.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextScreen());

        // The screen starts Pattern_Lock_Set through a TaskStackBuilder, which only a monitor sees here.
        Instrumentation.ActivityMonitor patternSet = InstrumentationRegistry.getInstrumentation()
                .addMonitor(Pattern_Lock_Set.class.getName(), null, true);
        // Overlay is left denied here, so the move depends on listener access alone. After each
        // change the looper is run, so any posted work gets to execute.
        grant(false, false);
        ShadowLooper.idleMainLooper();
        assertEquals(0, patternSet.getHits());

        grant(false, true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, patternSet.getHits());

        // With access already granted, a tap moves on at once.
        Robolectric.buildActivity(Notification_Permission_Activity.class).setup().get().findViewById(R.id.btn_permission).performClick();
        // The monitor blocks each start, so the count rises by one per move: one after the grant,
        // one after this tap.
        assertEquals(2, patternSet.getHits());
    }

    @Test
    public void twoEqualDrawingsSaveThePatternAndDifferentOnesStartOver() {
        Pattern_Lock_Set screen = Robolectric.buildActivity(Pattern_Lock_Set.class).setup().get();
        // After the first drawing the screen asks for the pattern again; a different second
        // drawing shows a toast, goes back to "Draw Pattern" and saves nothing.
        draw(screen.patternView, "1235");
        assertEquals("Re-Draw Pattern", screen.statusText.getText().toString());
        draw(screen.patternView, "1236");
        assertEquals("Both Pattern did not match - Try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Draw Pattern", screen.statusText.getText().toString());
        assertFalse(prefs("MyPreferences").contains("password"));

        draw(screen.patternView, "1235");
        draw(screen.patternView, "1235");
        // Two equal drawings save the node string as the password and open the recovery-question
        // screen.
        assertEquals("1235", prefs("MyPreferences").getString("password", null));
        assertEquals(Pattern_Lock_Set_Recover_Activity.class.getName(), nextScreen());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changingThePatternFromMainOnlyClosesTheScreen() {
        // The "SetPassword" extra marks a change made from the main screen: the pattern is saved
        // and the screen closes without starting another.
        Intent change = new Intent(app(), Pattern_Lock_Set.class).putExtra("key", "SetPassword");
        Pattern_Lock_Set screen = Robolectric.buildActivity(Pattern_Lock_Set.class, change).setup().get();
        draw(screen.patternView, "7415");
        draw(screen.patternView, "7415");
        assertEquals("7415", prefs("MyPreferences").getString("password", null));
        assertTrue(screen.isFinishing());
        assertNull(nextScreen());
    }

    @Test
    public void recoveryQuestionIsSavedOpensMainAndIsAskedOnRecovery() {
        Pattern_Lock_Set_Recover_Activity screen = Robolectric.buildActivity(Pattern_Lock_Set_Recover_Activity.class).setup().get();
        // A question is chosen but the answer is empty, so an error is expected and nothing is
        // saved.
        screen.questionSpinner.setSelection(2);
        screen.findViewById(R.id.save_recovery).performClick();
        assertEquals(View.VISIBLE, screen.errorText.getVisibility());
        assertFalse(prefs("SettingPreference").contains("Answer"));

        screen.answerInput.setText("Mrs Brown");
        screen.findViewById(R.id.save_recovery).performClick();
        // The answer goes to both preference files, and the spinner position is stored as the
        // question number.
        assertEquals(2, prefs("MyPreferences").getInt("question_number", 0));
        assertEquals("Mrs Brown", prefs("MyPreferences").getString("answer", null));
        assertEquals("Mrs Brown", prefs("SettingPreference").getString("Answer", null));
        assertEquals(Pattern_Lock_Main.class.getName(), nextScreen());
        assertTrue(screen.isFinishing());

        Pattern_Lock_Recovery_Activity recovery = Robolectric.buildActivity(Pattern_Lock_Recovery_Activity.class).setup().get();
        // Position 2 should then be shown as this question on the recovery screen.
        assertEquals("Who is your favorite teacher?", recovery.questionText.getText().toString());
    }

    @Test
    public void recoveryQuestionNeedsAQuestionAndOnlyFirstSetupOpensMain() {
        Intent change = new Intent(app(), Pattern_Lock_Set_Recover_Activity.class).putExtra("key", "SetRecovery");
        Pattern_Lock_Set_Recover_Activity screen = Robolectric.buildActivity(Pattern_Lock_Set_Recover_Activity.class, change).setup().get();
        screen.answerInput.setText("Rex");
        // The spinner is left at position 0, which the test expects to count as no question
        // chosen, even though an answer is given.
        screen.findViewById(R.id.save_recovery).performClick();
        assertEquals(View.VISIBLE, screen.errorText.getVisibility());
        assertFalse(prefs("MyPreferences").contains("answer"));

        screen.questionSpinner.setSelection(1);
        screen.findViewById(R.id.save_recovery).performClick();
        assertEquals("Rex", prefs("MyPreferences").getString("answer", null));
        assertTrue(screen.isFinishing());
        // With the "SetRecovery" extra, saving closes the screen without opening the main one.
        assertNull(nextScreen());
    }
}
