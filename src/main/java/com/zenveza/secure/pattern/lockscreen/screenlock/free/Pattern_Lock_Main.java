/*
 * Runs the app's settings screen, linking each row to one action. Rows can toggle the pattern-lock
 * service, toggle sound, open the setup, recovery, theme and colour screens, or open the store,
 * developer and privacy pages. The lock and sound flags live in the "SettingPreference" file. The
 * field settingPrefs is pointed at different preference files during onCreate, and the click
 * handlers use whichever file it points to when they run. The lock, PIN and recovery rows need
 * overlay permission and notification-listener access, and that access is cached in
 * notificationAccessEnabled by the lock click and by onResume. An in-app review is requested at
 * creation and launched one second later.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.zenveza.secure.pattern.lockscreen.screenlock.free.patternlock_rec.Pattern_Color_Picker;
import com.zenveza.secure.pattern.lockscreen.screenlock.free.patternlock_rec.Pattern_Lock_serv;

import dialogs.Pattern_Lock_Exit_Dialog;

import helpers.ScreenHelper;
import app.prefs.PreferenceNames;

import java.util.Objects;

public class Pattern_Lock_Main extends AppCompatActivity implements OnClickListener {


    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to the instance being
     * destroyed, so destroying an older instance does not wipe a newer one's reference.
     */
    public static Pattern_Lock_Main activeInstance;
    /**
     * Read once in onCreate from PASSWORD_PREFS under "confirmpassword"; it is empty when nothing
     * is stored.
     */
    String confirmPassword;



    RelativeLayout backgroundLayout;
    /**
     * Snapshots of the "sound_Pre" and "ScreenLock_Pre" flags, refreshed from preferences on every
     * press of the matching row.
     */
    boolean soundPre, screenLockPre;
    private RelativeLayout lockScreenEnableLayout, soundEnableLayout, setPinLayout, changeRecoveryLayout, themeLayout, colorLayout, rateUsLayout, moreAppsLayout, privacyPolicyLayout;
// Declare the ImageView
    ImageView lockScreenToggle,soundToggle;
    /**
     * Only ever set to true, by the lock row click and by onResume; once true it stays true for
     * the life of this instance.
     */
    boolean notificationAccessEnabled = false;
    /**
     * settingPrefs first refers to PASSWORD_PREFS, then to "SettingPreference" once the icon
     * updates at the end of onCreate have run.
     */
    private SharedPreferences myPrefs, settingPrefs, lockPrefs;
    RelativeLayout defaultLockLayout;
    /**
     * Stays null until requestReviewFlow succeeds; launchReviewFlow does nothing while it is null.
     */
    private ReviewInfo reviewInfo;
    private ReviewManager reviewManager;
    private AdView adView;

    // Method to update the screen lock icon based on preferences
    private void updateScreenLockIcon() {
        settingPrefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        boolean screenLockPreference = settingPrefs.getBoolean("ScreenLock_Preference", false);
        if (screenLockPreference) {
            lockScreenToggle.setBackground(ContextCompat.getDrawable(this, R.drawable.screen_lock_screen_lock_able));
        } else {
            lockScreenToggle.setBackground(ContextCompat.getDrawable(this, R.drawable.screen_lock_screen_lock_disable));
        }
    }
    /**
     * Same pattern as the lock icon, but for the "sound" key; it also reassigns settingPrefs.
     */
    private void updateSoundIcon() {
        settingPrefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        boolean soundPreference = settingPrefs.getBoolean("sound", false);
        if (soundPreference) {
            soundToggle.setBackground(ContextCompat.getDrawable(this, R.drawable.screen_lock_screen_lock_able));
        } else {
            soundToggle.setBackground(ContextCompat.getDrawable(this, R.drawable.screen_lock_screen_lock_disable));
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_lock_screen_main_activity);
        // Published before any view setup, so other code reading activeInstance can see this
        // activity during creation.
        Pattern_Lock_Main.activeInstance = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }



        // Initialize the MobileAds SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        ScreenHelper.attach(this);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        // Starts the review request early so that the delayed launch below has a chance of finding
        // reviewInfo already filled.
        requestReviewInfo();

        // Delay the review flow
        Handler handler1 = new Handler();
        // If the review request has not completed within 1000 ms, reviewInfo is still null and no
        // review prompt appears on this creation.
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    launchReviewFlow();
                }
            }
        }, 1000);
        // Access the background image RelativeLayout from the XML
        backgroundLayout = findViewById(R.id.imgBackground);

        // Temporary: settingPrefs refers to the password file here only until updateSoundIcon and
        // updateScreenLockIcon reassign it at the end of onCreate.
        settingPrefs = getSharedPreferences(PreferenceNames.PASSWORD_PREFS, MODE_PRIVATE);
        confirmPassword = settingPrefs.getString("confirmpassword", "");
        lockScreenEnableLayout = findViewById(R.id.lockscreen_enable);
        lockScreenToggle = findViewById(R.id.lockscreen_toggle);

        soundEnableLayout = findViewById(R.id.sound_enable);
        soundToggle=findViewById(R.id.sound_toggle);
        setPinLayout = findViewById(R.id.rl_setpincode);
        changeRecoveryLayout = findViewById(R.id.rl_change_recovery);

        defaultLockLayout = findViewById(R.id.rl_defaultlock_layout);
        themeLayout = findViewById(R.id.rl_theme);
        colorLayout = findViewById(R.id.rl_color);

        rateUsLayout = findViewById(R.id.rl_rateus);
        moreAppsLayout = findViewById(R.id.rl_moreapps);
        privacyPolicyLayout = findViewById(R.id.rl_privacypolicy);
        myPrefs = getSharedPreferences("mypreference", MODE_PRIVATE);

        lockScreenEnableLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The secure setting lists enabled notification listeners as component names; a
                // substring match on the package name counts as access granted.
                String enabledNotificationListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
                String s = getPackageName();
                if (enabledNotificationListeners != null && enabledNotificationListeners.contains(s)) {
                    notificationAccessEnabled = true;
                }
                // Below API M none of the nested branches run, so a press does nothing at all.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (Settings.canDrawOverlays(getApplicationContext())) {
                        if (notificationAccessEnabled) {

                            lockPrefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
                            // With no stored "Answer", the lock cannot be switched on yet, so the
                            // press opens the setup activity instead of toggling.
                            if (lockPrefs.getString("Answer", "").equals("")) {
                                Intent performAction = new Intent(Pattern_Lock_Main.this, Pattern_Lock_Set.class);
                                startActivity(performAction);
                            } else {
                                // Toggle the lock screen service
                                screenLockPre = settingPrefs.getBoolean("ScreenLock_Pre", true);

                                if (screenLockPre) {
                                    // Update icon to able state
                                    lockScreenToggle.setBackground(ContextCompat.getDrawable(Pattern_Lock_Main.this, R.drawable.screen_lock_screen_lock_able));

                                    // Enable the setting and service
                                    settingPrefs.edit().putBoolean("ScreenLock_Preference", true).apply(); // Lock enabled
                                    settingPrefs.edit().putBoolean("ScreenLock_Pre", false).apply();

                                    // Start the service
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        Pattern_Lock_Main.this.startForegroundService(new Intent(Pattern_Lock_Main.this, Pattern_Lock_serv.class));
                                    }
                                    // Runs on every API level that reaches this branch, not only
                                    // below O.
                                    startService(new Intent(Pattern_Lock_Main.this, Pattern_Lock_serv.class)); // Start service
                                } else {
                                    // Stop the service
                                    stopService(new Intent(Pattern_Lock_Main.this, Pattern_Lock_serv.class)); // Stop service

                                    // Update icon to disable state
                                    lockScreenToggle.setBackground(ContextCompat.getDrawable(Pattern_Lock_Main.this, R.drawable.screen_lock_screen_lock_disable));

                                    // Disable the setting
                                    settingPrefs.edit().putBoolean("ScreenLock_Preference", false).apply(); // Lock disabled
                                    settingPrefs.edit().putBoolean("ScreenLock_Pre", true).apply();
                                }
                            }
                        }
                    }

                }
            }
        });
        soundEnableLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // "sound_Pre" mirrors "sound" and defaults to false, so the first press switches
                // sound on and each press after that flips both keys together.
                soundPre = settingPrefs.getBoolean("sound_Pre", false);
                SharedPreferences.Editor editor=settingPrefs.edit();
                if (!soundPre) {
                    editor.putBoolean("sound", true).apply();
                    settingPrefs.edit().putBoolean("sound_Pre", true).apply();

                    soundToggle.setBackground(ContextCompat.getDrawable(Pattern_Lock_Main.this, R.drawable.screen_lock_screen_lock_able));
                } else {
                    editor.putBoolean("sound", false).apply();
                    settingPrefs.edit().putBoolean("sound_Pre", false).apply();
                    soundToggle.setBackground(ContextCompat.getDrawable(Pattern_Lock_Main.this, R.drawable.screen_lock_screen_lock_disable));
                }

            }
        });
        privacyPolicyLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent performAction = new Intent(Intent.ACTION_VIEW);
                performAction.setData(Uri.parse("https://developer.example/privacy"));
                try {
                    // The browser is started only when some activity can handle the view intent;
                    // otherwise the press does nothing.
                    if (performAction.resolveActivity(Pattern_Lock_Main.this.getPackageManager()) != null) {
                        Pattern_Lock_Main.this.startActivity(performAction);
                    }
                } catch (Exception ignored) {
                    performAction.setData(Uri.parse("https://play.google.com"));
                    return;
                }

            }
        });
        setPinLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Uses the cached notificationAccessEnabled, so access granted in system settings
                // only counts after onResume or a lock-row press has refreshed it; failing any
                // check shows the toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(getApplicationContext())) {
                        if (notificationAccessEnabled) {

                            Intent performAction = new Intent(Pattern_Lock_Main.this, Pattern_Lock_Set.class);
                            performAction.putExtra("key", "SetPassword");
                            Pattern_Lock_Main.this.startActivity(performAction);
                            return;
                        }
                    }
                }
                Toast.makeText(getApplicationContext(), "Please Enable Screen Lock", Toast.LENGTH_SHORT).show();

            }
        });
        changeRecoveryLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Same three gates as the PIN row, leading to the recovery setup instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(getApplicationContext())) {
                        if (notificationAccessEnabled) {
                            Intent performAction = new Intent(Pattern_Lock_Main.this, Pattern_Lock_Set_Recover_Activity.class);
                            performAction.putExtra("key", "SetRecovery");
                            Pattern_Lock_Main.this.startActivity(performAction);
                            return;
                        }
                    }
                }
                Toast.makeText(getApplicationContext(), "Please Enable Screen Lock", Toast.LENGTH_SHORT).show();

            }
        });

        themeLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Pattern_Lock_Main.this, Pattern_Lock_Theme_Activity.class);
                Pattern_Lock_Main.this.startActivity(intent);
            }
        });
        colorLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Pattern_Lock_Main.this, Pattern_Color_Picker.class);
                Pattern_Lock_Main.this.startActivity(intent);
            }
        });
        rateUsLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent performAction = new Intent(Intent.ACTION_VIEW);
                // Builds the store listing URL from this app's own package name, so it follows
                // whatever package the build uses.
                performAction.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                try {
                    Pattern_Lock_Main.this.startActivity(performAction);
                    return;
                } catch (Exception ignored) {
                    performAction.setData(Uri.parse("https://play.google.com"));
                    return;
                }
            }
        });
        // Any exception from startActivity is swallowed, so a press with no handler for the URL
        // simply does nothing.
        moreAppsLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent performAction = new Intent(Intent.ACTION_VIEW);
                performAction.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                try {
                    Pattern_Lock_Main.this.startActivity(performAction);
                    return;
                } catch (Exception ignored) {
                    performAction.setData(Uri.parse("https://play.google.com"));
                    return;
                }
            }
        });
        // This row is handled by the activity's own onClick below, unlike the anonymous listeners
        // above.
        defaultLockLayout.setOnClickListener(this);
        // Update the icon when the activity is created
        updateSoundIcon();
        // Runs last so that both icons reflect the stored flags before the screen shows; it also
        // leaves settingPrefs on "SettingPreference".
        updateScreenLockIcon();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, not only at creation, so access granted in system settings while
        // this screen was away counts on return.
        String enabledNotificationListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String packageName = getPackageName();
        if (enabledNotificationListeners != null && enabledNotificationListeners.contains(packageName)) {
            notificationAccessEnabled = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance registered if an older one is destroyed after
        // it.
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit dialog instead of finishing the activity directly.
        Pattern_Lock_Exit_Dialog exitDialog = new Pattern_Lock_Exit_Dialog(this, Pattern_Lock_Main.this);
        // A transparent window background lets only the dialog's own layout show; requireNonNull
        // throws if the dialog has no window.
        Objects.requireNonNull(exitDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.show();
    }


    /**
     * A failed request leaves reviewInfo unchanged (null on first use), which turns
     * launchReviewFlow into a no-op.
     */
    private void storeReviewInfo(Task<ReviewInfo> task) {
        if (!task.isSuccessful()) {
            return;
        }

        reviewInfo = task.getResult();
    }
    void requestReviewInfo() {
        reviewManager = ReviewManagerFactory.create(this);
        // The request completes asynchronously on the activity's listener and feeds
        // storeReviewInfo.
        reviewManager.requestReviewFlow().addOnCompleteListener(this::storeReviewInfo);
    }
    void launchReviewFlow() {
        if (reviewInfo != null) {
            reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(task -> logReviewResult(task));
        }
    }
    /**
     * Logs the same message on every completion and does not check the task's outcome.
     */
    private static void logReviewResult(Task<Void> task) {
        Log.w("myApp", "Rating is completed");
    }


    @Override
    public void onClick(final View v) {

        // Only the default-lock row is routed here; the SET_NEW_PASSWORD action opens the system
        // screen-lock settings, and any failure to start it is swallowed.
        switch (v.getId()) {
            case R.id.rl_defaultlock_layout:
                try {
                    startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
                    break;
                } catch (Exception ignored) {
                    return;
                }
        }
    }

}
