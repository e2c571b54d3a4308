/*
 * Robolectric tests of the lock path: the foreground service raising the lock on screen-off,
 * unlocking with the stored pattern and tone, the minute tick, the recovery screen, and the
 * notification listener that steps the lock aside during calls and later brings it back. setUp
 * clears both showing flags, seeds pattern "1235" with question 3 and answer "Rex", and creates a
 * fresh listener, so every test starts from the same state.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import static com.zenveza.secure.pattern.lockscreen.screenlock.free.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.zenveza.secure.pattern.lockscreen.screenlock.free.patternlock_rec.Pattern_Lock_serv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private LockNotificationListening listener;

    @Before
    public void setUp() {
        // These flags are static and outlive any single activity, so they are cleared before each
        // test.
        MyApplication.patternLockShowing = false;
        MyApplication.recoveryLockShowing = false;
        // Question number 3 is the fourth entry of the setup list, "Who is your favorite actor?",
        // which the recovery test reads back; position 0 is the prompt.
        prefs("MyPreferences").edit().putString("password", "1235").putInt("question_number", 3).putString("answer", "Rex").commit();
        listener = Robolectric.buildService(LockNotificationListening.class).create().get();
    }

    private static Pattern_Lock_Activity lock() {
        return Robolectric.buildActivity(Pattern_Lock_Activity.class).setup().get();
    }

    private static StatusBarNotification notification(String pkg, String text) {
        Notification notification = new Notification();
        // A null text stores null under "android.text", which is how these tests build
        // notifications without any call text.
        notification.extras.putString("android.text", text);
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0);
    }

    @Test
    public void lockServiceRunsInForegroundAndLocksOnScreenOff() {
        // Passes start flags 0 and start id 1 after create, as a normal start would.
        ServiceController<Pattern_Lock_serv> service = Robolectric.buildService(Pattern_Lock_serv.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered on the main looper, so it has to run before the started
        // activity can be checked.
        ShadowLooper.idleMainLooper();
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(Pattern_Lock_Activity.class.getName(), lock.getComponent().getClassName());
        // Starting from a service context requires FLAG_ACTIVITY_NEW_TASK on the lock intent.
        assertNotEquals(0, lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // After destroy the receiver is unregistered, so a second screen-off must start nothing.
        service.destroy();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(nextScreen());
    }

    @Test
    public void savedPatternUnlocksWithTheToneAndOthersAreRefused() {
        // Every sound source reports a 200 ms length and no preparation delay, letting the player
        // reach STARTED under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // With sound on, a correct unlock must play its tone.
        prefs("SettingPreference").edit().putBoolean("sound", true).commit();
        Pattern_Lock_Activity lock = lock();
        // hh:mm always gives two digits on each side, for example 02:05.
        assertTrue(lock.timeView.getText().toString().matches("\\d\\d:\\d\\d"));
        assertFalse(lock.amPmView.getText().toString().isEmpty());
        assertFalse(lock.dateView.getText().toString().isEmpty());

        // A pattern other than the stored 1235 leaves the lock up and shows the retry message.
        draw(lock.lockView, "1478");
        assertEquals("Wrong Pattern Try Again", lock.messageView.getText().toString());
        assertFalse(lock.isFinishing());

        // The stored pattern finishes the lock.
        draw(lock.lockView, "1235");
        assertTrue(lock.isFinishing());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lock.soundPlayer).getState());
    }

    @Test
    public void clockRefreshesOnEachTickAndUnlockIsSilentWithSoundOff() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The controller is kept so the activity can be destroyed at the end.
        ActivityController<Pattern_Lock_Activity> controller = Robolectric.buildActivity(Pattern_Lock_Activity.class).setup();
        Pattern_Lock_Activity lock = controller.get();
        // Blanking the time first proves that the tick, not activity creation, filled it.
        lock.timeView.setText("");
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertFalse(lock.timeView.getText().toString().isEmpty());

        draw(lock.lockView, "1235");
        assertTrue(lock.isFinishing());
        // Sound was never turned on in this test, so the tone must not have started.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lock.soundPlayer).getState());

        controller.destroy();
        // Two seconds of main-looper time after destroy, followed by an empty schedule, shows the
        // lock leaves no pending callbacks behind.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void forgetOpensTheRecoveryScreen() {
        Pattern_Lock_Activity lock = lock();
        // Forget hands over to the recovery screen and closes the lock.
        lock.forgetPasswordView.performClick();
        assertEquals(Pattern_Lock_Recovery_Activity.class.getName(), nextScreen());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void recoveryScreenChecksTheAnswer() {
        // A lock is kept open to check that a correct recovery answer finishes it too.
        Pattern_Lock_Activity lock = lock();
        Pattern_Lock_Recovery_Activity recovery = Robolectric.buildActivity(Pattern_Lock_Recovery_Activity.class).setup().get();
        assertEquals("Who is your favorite actor?", recovery.questionText.getText().toString());

        // An empty answer is refused before any comparison.
        recovery.confirmButton.performClick();
        assertEquals(View.VISIBLE, recovery.errorText.getVisibility());
        assertEquals("Please write an answer", recovery.errorText.getText().toString());
        recovery.answerInput.setText("Max");
        recovery.confirmButton.performClick();
        // A wrong answer shows the mismatch message and keeps the screen up.
        assertEquals("Your answer didn't matched", recovery.errorText.getText().toString());
        assertFalse(recovery.isFinishing());

        recovery.answerInput.setText("Rex");
        recovery.confirmButton.performClick();
        // The right answer opens the main screen and finishes both recovery and the lock.
        assertEquals(Pattern_Lock_Main.class.getName(), nextScreen());
        assertTrue(recovery.isFinishing());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void recoveryCancelGoesBackToTheLock() {
        // A non-zero index changes what destroying the recovery screen does.
        prefs("SettingPreference").edit().putInt("index", 1).commit();
        ActivityController<Pattern_Lock_Recovery_Activity> controller = Robolectric.buildActivity(Pattern_Lock_Recovery_Activity.class).setup();
        Pattern_Lock_Recovery_Activity recovery = controller.get();
        recovery.cancelButton.performClick();
        assertEquals(Pattern_Lock_Activity.class.getName(), nextScreen());
        assertTrue(recovery.isFinishing());

        // A set index keeps the recovery lock marked as showing for one destroy only.
        controller.destroy();
        // That destroy reset the index to 0 but left recoveryLockShowing set.
        assertEquals(0, prefs("SettingPreference").getInt("index", -1));
        assertTrue(MyApplication.recoveryLockShowing);
        // With the index now 0, a plain destroy clears the flag.
        Robolectric.buildActivity(Pattern_Lock_Recovery_Activity.class).setup().destroy();
        assertFalse(MyApplication.recoveryLockShowing);
    }

    @Test
    public void callStepsTheRecoveryScreenAsideAndItsEndBringsTheLockBack() {
        // The listener acts only while this preference is on;
        // listenerLeavesTheLockAloneWhenOffOrForOtherNotifications covers the case where it is
        // off.
        prefs("SettingPreference").edit().putBoolean("ScreenLock_Preference", true).commit();
        Pattern_Lock_Recovery_Activity recovery = Robolectric.buildActivity(Pattern_Lock_Recovery_Activity.class).setup().get();
        assertTrue(MyApplication.recoveryLockShowing);
        // Call text from an app not on the blocked list also counts, and here it closes the
        // recovery screen, not just the lock.
        listener.onNotificationPosted(notification("com.whatsapp", "Incoming voice call"));
        assertTrue(recovery.isFinishing());
        listener.onNotificationRemoved(notification("com.whatsapp", "Incoming voice call"));
        // Removing the call notification brings back the pattern lock rather than recovery.
        assertEquals(Pattern_Lock_Activity.class.getName(), nextScreen());
    }

    @Test
    public void listedAppStepsTheLockAsideAndBringsItBack() {
        prefs("SettingPreference").edit().putBoolean("ScreenLock_Preference", true).commit();
        Pattern_Lock_Activity lock = lock();
        // A listed package needs no text at all.
        listener.onNotificationPosted(notification("com.android.dialer", null));
        assertTrue(lock.isFinishing());
        listener.onNotificationRemoved(notification("com.android.dialer", null));
        assertEquals(Pattern_Lock_Activity.class.getName(), nextScreen());
    }

    @Test
    public void listenerLeavesTheLockAloneWhenOffOrForOtherNotifications() {
        // With the preference off, even a call notification changes nothing on post or removal.
        Pattern_Lock_Activity lock = lock();
        listener.onNotificationPosted(notification("com.whatsapp", "Incoming voice call"));
        listener.onNotificationRemoved(notification("com.whatsapp", "Incoming voice call"));
        assertFalse(lock.isFinishing());
        assertNull(nextScreen());

        prefs("SettingPreference").edit().putBoolean("ScreenLock_Preference", true).commit();
        // With the preference on, a missed call, no text, and call text from another app all leave
        // the lock up.
        listener.onNotificationPosted(notification("com.whatsapp", "Missed voice call"));
        listener.onNotificationPosted(notification("com.whatsapp", null));
        listener.onNotificationPosted(notification("com.example.game", "Incoming voice call"));
        assertFalse(lock.isFinishing());
        // A removal brings the lock back only after a step-aside, so nothing starts here.
        listener.onNotificationRemoved(notification("com.whatsapp", "Incoming voice call"));
        assertNull(nextScreen());
    }

    @Test
    public void lockComesBackOnlyWithinTheWindowAfterItWasSteppedAside() {
        prefs("SettingPreference").edit().putBoolean("ScreenLock_Preference", true).commit();
        lock();
        listener.onNotificationPosted(notification("com.whatsapp", "Incoming video call"));
        listener.onNotificationRemoved(notification("com.whatsapp", "Incoming video call"));
        // A removal right after stepping aside restarts the lock.
        assertEquals(Pattern_Lock_Activity.class.getName(), nextScreen());
        // At 1000 ms after the step-aside the window is still open.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        listener.onNotificationRemoved(notification("com.whatsapp", "Incoming video call"));
        assertEquals(Pattern_Lock_Activity.class.getName(), nextScreen());

        // At 2500 ms in total it has closed, so the window ends after 1 s and no later than 2.5 s.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        listener.onNotificationRemoved(notification("com.whatsapp", "Incoming video call"));
        assertNull(nextScreen());
    }
}
