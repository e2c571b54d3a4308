/*
 * Robolectric tests of the settings screen and the screens it opens. They cover the lock toggle,
 * which needs both permissions and a stored recovery answer before it starts or stops the lock
 * service; the sound toggle; the rows that open screens or external intents; the exit dialog on
 * back; and the theme and colour pickers, whose choices show on the next lock screen. Results are
 * read from stored preferences, started intents and background resource ids.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import static com.zenveza.secure.pattern.lockscreen.screenlock.free.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;

import com.zenveza.secure.pattern.lockscreen.screenlock.free.patternlock_rec.Pattern_Color_Picker;
import com.zenveza.secure.pattern.lockscreen.screenlock.free.patternlock_rec.Pattern_Lock_serv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static Pattern_Lock_Main main() {
        return Robolectric.buildActivity(Pattern_Lock_Main.class).setup().get();
    }

    /**
     * Returns the drawable resource the view's background was created from, so a test can tell the
     * enabled image from the disabled one.
     */
    private static int shownDrawable(android.view.View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void lockToggleAsksForSetupThenTurnsTheLockOnAndOff() {
        // Both permissions are granted, but no recovery answer is stored yet.
        grant(true, true);
        Pattern_Lock_Main main = main();
        main.findViewById(R.id.lockscreen_enable).performClick();
        // Without an answer, the toggle sends the user to pattern setup and starts no service.
        assertEquals(Pattern_Lock_Set.class.getName(), nextScreen());
        assertNull(shadowOf(app()).getNextStartedService());

        // The answer copy in SettingPreference, written there by the recovery setup, is what lets
        // the toggle go ahead.
        prefs("SettingPreference").edit().putString("Answer", "Rex").commit();
        main.findViewById(R.id.lockscreen_enable).performClick();
        // Now the toggle starts the lock service, stores true and shows the enabled image.
        assertEquals(Pattern_Lock_serv.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs("SettingPreference").getBoolean("ScreenLock_Preference", false));
        assertEquals(R.drawable.screen_lock_screen_lock_able, shownDrawable(main.lockScreenToggle));

        // A second tap stops the service and flips both the preference and the image back.
        main.findViewById(R.id.lockscreen_enable).performClick();
        assertEquals(Pattern_Lock_serv.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs("SettingPreference").getBoolean("ScreenLock_Preference", true));
        assertEquals(R.drawable.screen_lock_screen_lock_disable, shownDrawable(main.lockScreenToggle));
        // A new main screen shows the stored state.
        assertEquals(R.drawable.screen_lock_screen_lock_disable, shownDrawable(main().lockScreenToggle));
    }

    @Test
    public void lockToggleDoesNothingWithoutBothPermissions() {
        // Only the first permission is granted, even though an answer is stored.
        grant(true, false);
        prefs("SettingPreference").edit().putString("Answer", "Rex").commit();
        main().findViewById(R.id.lockscreen_enable).performClick();
        // The toggle then opens no screen and starts no service.
        assertNull(nextScreen());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void rowsOpenTheirScreens() {
        Pattern_Lock_Main main = main();
        // Sound needs no permission: each tap flips the preference and the image.
        main.findViewById(R.id.sound_enable).performClick();
        assertTrue(prefs("SettingPreference").getBoolean("sound", false));
        assertEquals(R.drawable.screen_lock_screen_lock_able, shownDrawable(main.soundToggle));
        main.findViewById(R.id.sound_enable).performClick();
        assertFalse(prefs("SettingPreference").getBoolean("sound", true));
        assertEquals(R.drawable.screen_lock_screen_lock_disable, shownDrawable(main.soundToggle));

        // Before any permission is granted, the pattern and recovery rows only show a toast and
        // open nothing.
        main.findViewById(R.id.rl_setpincode).performClick();
        assertEquals("Please Enable Screen Lock", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        main.findViewById(R.id.rl_change_recovery).performClick();
        assertEquals("Please Enable Screen Lock", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());

        // These rows work regardless of permissions; nextScreen is compared with a class name or
        // with an intent action.
        main.findViewById(R.id.rl_theme).performClick();
        assertEquals(Pattern_Lock_Theme_Activity.class.getName(), nextScreen());
        main.findViewById(R.id.rl_color).performClick();
        assertEquals(Pattern_Color_Picker.class.getName(), nextScreen());
        // Rate us opens the store page built from this app's package name.
        main.findViewById(R.id.rl_rateus).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app().getPackageName()),
                shadowOf(app()).getNextStartedActivity().getData());
        main.findViewById(R.id.rl_moreapps).performClick();
        assertEquals(Intent.ACTION_VIEW, nextScreen());
        main.findViewById(R.id.rl_defaultlock_layout).performClick();
        // The system lock row uses the platform's set-new-password action.
        assertEquals("android.app.action.SET_NEW_PASSWORD", nextScreen());

        // The privacy policy opens only where a browser can show it.
        main.findViewById(R.id.rl_privacypolicy).performClick();
        // With no activity able to view the policy page, the click starts nothing.
        assertNull(nextScreen());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for exactly that view intent lets the second click go through.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/privacy")), browser);
        main.findViewById(R.id.rl_privacypolicy).performClick();
        assertEquals(Uri.parse("https://developer.example/privacy"), shadowOf(app()).getNextStartedActivity().getData());

        // With both permissions granted, a new main screen lets the two rows open their screens.
        grant(true, true);
        main = main();
        main.findViewById(R.id.rl_setpincode).performClick();
        assertEquals("SetPassword", shadowOf(app()).getNextStartedActivity().getStringExtra("key"));
        main.findViewById(R.id.rl_change_recovery).performClick();
        Intent recovery = shadowOf(app()).getNextStartedActivity();
        assertEquals(Pattern_Lock_Set_Recover_Activity.class.getName(), recovery.getComponent().getClassName());
        // The SetRecovery extra makes the recovery setup only finish after saving, instead of
        // opening the main screen as first setup does.
        assertEquals("SetRecovery", recovery.getStringExtra("key"));
    }

    @Test
    public void backAsksBeforeExiting() {
        Pattern_Lock_Main main = main();
        // Back opens the exit dialog instead of finishing.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel only closes the dialog.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Exit finishes the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pickedThemeBecomesTheLockWallpaper() {
        Pattern_Lock_Theme_Activity themes = Robolectric.buildActivity(Pattern_Lock_Theme_Activity.class).setup().get();
        // Tapping theme 5 stores 5 under bgtheme, shows a toast and closes the picker.
        themes.findViewById(R.id.theme5).performClick();
        assertEquals(5, prefs("SettingPreference").getInt("bgtheme", 0));
        assertEquals("Theme Selected", ShadowToast.getTextOfLatestToast());
        assertTrue(themes.isFinishing());

        Pattern_Lock_Activity lock = Robolectric.buildActivity(Pattern_Lock_Activity.class).setup().get();
        // A lock screen built afterwards uses wallpaper 5 as its background.
        assertEquals(R.drawable.pattern_lock_wallpaper_5, shownDrawable(lock.backgroundLayout));
    }

    @Test
    public void pickedColourColoursTheLockClock() {
        Pattern_Lock_Activity plain = Robolectric.buildActivity(Pattern_Lock_Activity.class).setup().get();
        // With no colour stored, the clock is white.
        assertEquals(Color.WHITE, plain.timeView.getCurrentTextColor());

        Pattern_Color_Picker picker = Robolectric.buildActivity(Pattern_Color_Picker.class).setup().get();
        ((ViewGroup) picker.findViewById(R.id.color_swatches)).getChildAt(1).performClick();
        // The second swatch stores #FFEB3B; the default of 1 makes the check fail if nothing was
        // written.
        assertEquals(Color.parseColor("#FFEB3B"), prefs("SettingPreference").getInt("datetime", 1));
        assertTrue(picker.isFinishing());

        Pattern_Lock_Activity lock = Robolectric.buildActivity(Pattern_Lock_Activity.class).setup().get();
        // All three clock views take the stored colour.
        assertEquals(Color.parseColor("#FFEB3B"), lock.timeView.getCurrentTextColor());
        assertEquals(Color.parseColor("#FFEB3B"), lock.dateView.getCurrentTextColor());
        assertEquals(Color.parseColor("#FFEB3B"), lock.amPmView.getCurrentTextColor());
    }
}
