/*
 * Shows a pattern lock screen as a full-screen window added straight through the WindowManager,
 * with a clock, a date, a wallpaper picked from settings and an adaptive banner ad. onCreate
 * builds the overlay and inflates the layout into rootLayout. It then reads "SettingPreference"
 * for sound, wallpaper and clock colour, starts the clock updates, and wires the Lock9View
 * callback and the forgot-pattern link. A matching pattern or the recovery link finishes the
 * activity, and onDestroy then removes the overlay, releases the sound player and writes
 * MyApplication.patternLockShowing. onPause and onResume keep moving the task back to the front
 * while the screen is up.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.takwolf.android.lock9.Lock9View;

import app.prefs.PreferenceNames;
import app.prefs.TimeUpdater;
import app.prefs.PatternStore;

import receiver.TimeTickReceiver;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.initialization.InitializationStatus;

import compat.WindowFlags;

public class Pattern_Lock_Activity extends Activity {
    /**
     * settingPrefs and prefs both open the "SettingPreference" file, so values written through
     * editor are seen by reads on settingPrefs; defaultPrefs opens PreferenceNames.PREFS_NAME
     * instead.
     */
    private SharedPreferences defaultPrefs, settingPrefs;
    private AdView adView;
    MediaPlayer soundPlayer;
    boolean soundEnabled;
    RelativeLayout rootLayout;
    private FrameLayout adContainer;
    /**
     * onDestroy removes rootLayout through this same manager, so it must be the one whose addView
     * succeeded in onCreate.
     */
    public static WindowManager windowManager;
    private Context context = null;
    Lock9View lockView;
    TextView messageView, forgetPasswordView, timeView, dateView, amPmView;
    IntentFilter timeFilter;
    static Activity activity;
    RelativeLayout backgroundLayout;
    SharedPreferences prefs;
    /**
     * Recreated from prefs in onCreate; onDestroy commits through it, so it must be set before the
     * activity is destroyed.
     */
    static SharedPreferences.Editor editor;
    PatternStore patternStore;
    private TimeTickReceiver timeReceiver;
    static Pattern_Lock_Activity instance;
    /**
     * A stored dateTimeColor of 1 means keep the layout's text colours; any other int is applied
     * as an ARGB colour to the time, AM/PM and date views.
     */
    int dateTimeColor, attempts = 0;
    private final Handler refreshHandler = new Handler();

    private void applyCustomFont() {
        // Needs timeView, dateView and amPmView already found, which is why onCreate calls this
        // only after registerTimeReceiver.
        Typeface myCustomFont = Typeface.createFromAsset( context.getAssets(),"fonts/emona.otf");
        timeView.setTypeface(myCustomFont);
        dateView.setTypeface(myCustomFont);
        amPmView.setTypeface(myCustomFont);
    }

    @SuppressLint("NewApi")
    private AdSize buildBannerSize() {
        // Turns the container width in pixels into dp for the adaptive banner.
        Display display = this.getWindowManager().getDefaultDisplay();

        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        final float density = metrics.density;

        float adWidthPixels = adContainer.getWidth();
        // Before layout the container reports width 0, so the screen width is used. Example: 1080
        // px at density 2.75 gives (int) 392.7 = 392 dp.
        if (adWidthPixels == 0f) {
            adWidthPixels = metrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
        // No action needed after initialization.
    }

    /**
     * Runs through adContainer.post, so the container has usually been laid out and
     * buildBannerSize gets its real width. The container is emptied first, so only one AdView is
     * ever attached.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = buildBannerSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Reads the full display size including system bars and orders it so x is the shorter side. A
     * 2400x1080 landscape reading becomes (1080, 2400), which onCreate uses as the portrait size
     * of the overlay.
     */
    public static Point getRealScreenSize(Context c) {
        Point point = new Point();
        WindowManager windowManager =
                (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getRealSize(point);
        int w = Math.min(point.x, point.y);
        int h = Math.max(point.x, point.y);
        point.x = w;
        point.y = h;
        return point;
    }

    /**
     * Registers on the application context, the same context onDetachedFromWindow unregisters
     * from. TIME_TICK only arrives at each minute change, so TimeUpdater fills the views once
     * right away.
     */
    private void registerTimeReceiver() {
        timeFilter = new IntentFilter();
        timeFilter.addAction("android.intent.action.TIME_TICK");
        timeReceiver = new TimeTickReceiver(timeView, amPmView, dateView);
        context.registerReceiver(timeReceiver, timeFilter);
        TimeUpdater updater = new TimeUpdater(timeView, amPmView, dateView);
        updater.update();
    }

    /**
     * Each run only posts itself again 999 ms later. The chain ends when onDestroy clears
     * refreshHandler.
     */
    public void scheduleTimeRefresh() {
        refreshHandler.postDelayed(new Runnable() {
            public void run() {
                scheduleTimeRefresh();
            }
        }, 999);
    }

    /**
     * Moves this activity's task to the front. Any Throwable, such as a SecurityException from
     * ActivityManager, is printed and ignored.
     */
    public final void bringAppToFront() {
        try {
            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);

            activityManager.moveTaskToFront(getTaskId(), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing it, so the lock stays in
        // place.
        moveTaskToBack(true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        context = getApplicationContext();

        patternStore = new PatternStore();

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Orientation is left unspecified only on API 26; every other level is forced to portrait.
        if (currentapiVersion == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        WindowManager.LayoutParams params;
        // The overlay window type depends on the API level. 23–24 use TYPE_TOAST and 26 and up use
        // TYPE_APPLICATION_OVERLAY. Everything else, including 25 and anything below 23, falls to
        // TYPE_SYSTEM_ERROR.
        if (currentapiVersion <= Build.VERSION_CODES.N && currentapiVersion >= Build.VERSION_CODES.M) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else if (currentapiVersion >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        rootLayout = new RelativeLayout(getBaseContext());

        Point size = getRealScreenSize(this);
        // The portrait-ordered real size makes the overlay cover the whole display, bars included.
        params.width = size.x;
        params.height = size.y;

        if (currentapiVersion >= Build.VERSION_CODES.P) {
            // On API 28 and up the window may extend into short-edge display cutouts.
            WindowFlags.setCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP | Gravity.START;
        // Assigning flags replaces the set passed to the constructor, so only these three flags
        // apply to the added window.
        params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Inflating before addView lets every later findViewById on rootLayout find the layout's
        // views.
        View.inflate(this, R.layout.screen_lock_screen_start_window, rootLayout);
        try {
            // If the window cannot be added, for example because the chosen type is not permitted,
            // the whole process exits.
            windowManager.addView(rootLayout, params);
        } catch (Exception e) {
            System.exit(0);
        }

        // Initialise the Google Mobile Ads SDK.
        MobileAds.initialize(this, initializationStatus -> onAdsInitialized(initializationStatus));
        adContainer = rootLayout.findViewById(R.id.ad_view_container);
        // Posted, so the ad loads after the container has a width.
        adContainer.post(this::loadBannerAd);

        lockView = rootLayout.findViewById(R.id.lock_9_view);
        forgetPasswordView = rootLayout.findViewById(R.id.forgetPassword);
        defaultPrefs = context.getSharedPreferences(PreferenceNames.PREFS_NAME, Context.MODE_PRIVATE);
        settingPrefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        soundEnabled = settingPrefs.getBoolean("sound", true);
        soundPlayer = MediaPlayer.create(context, R.raw.opnvoice);

        messageView = rootLayout.findViewById(R.id.textView);
        timeView = rootLayout.findViewById(R.id.tvTime);
        dateView = rootLayout.findViewById(R.id.tvDate);
        amPmView = rootLayout.findViewById(R.id.tvam);
        backgroundLayout = rootLayout.findViewById(R.id.background_layout);
        prefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        editor = prefs.edit();

        try {
            // bgtheme values 1 to 14 pick the matching wallpaper, and a missing key counts as 1.
            // Any other value leaves the layout's own background. An OutOfMemoryError while
            // decoding falls back to wallpaper 1.
            if (prefs.getInt("bgtheme", 1) == 1) {
                backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_1);
            } else if (prefs.getInt("bgtheme", 1) == 2) {
                backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_2);
            } else if (prefs.getInt("bgtheme", 1) == 3) {
                backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_3);
            } else if (prefs.getInt("bgtheme", 1) == 4) {
                backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_4);
            } else if (prefs.getInt("bgtheme", 1) == 5) {
                backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_5);
            } else if (prefs.getInt("bgtheme", 1) == 6) {
                backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_6);
            } else if (prefs.getInt("bgtheme", 1) == 7) {
                backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_7);
            } else if (prefs.getInt("bgtheme", 1) == 8) {
                backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_8);
            } else if (prefs.getInt("bgtheme", 1) == 9) {
                backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_9);
            } else if (prefs.getInt("bgtheme", 1) == 10) {
                backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_10);
            } else if (prefs.getInt("bgtheme", 1) == 11) {
                backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_11);
            } else if (prefs.getInt("bgtheme", 1) == 12) {
                backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_12);
            } else if (prefs.getInt("bgtheme", 1) == 13) {
                backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_13);
            } else if (prefs.getInt("bgtheme", 1) == 14) {
                backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_14);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            backgroundLayout.setBackgroundResource(R.drawable.pattern_lock_wallpaper_1);
        }

        // Hides the navigation bar in sticky immersive mode. The transparent bar colours set here
        // are overwritten by the black ones set at the end of onCreate, since the later calls win.
        rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        Animation slideAnimation = AnimationUtils.loadAnimation(context, R.anim.pattern_lock_slideranimation);
        dateView.startAnimation(slideAnimation);

        registerTimeReceiver();
        scheduleTimeRefresh();
        applyCustomFont();

        activity = this;

        // Same "SettingPreference" file again. Example: a stored datetime of 0xFFFF0000 turns the
        // time, AM/PM and date red, while 1 keeps them unchanged.
        prefs = context.getSharedPreferences("SettingPreference", MODE_PRIVATE);
        dateTimeColor = prefs.getInt("datetime", 1);
        if (dateTimeColor != 1) {
            timeView.setTextColor(dateTimeColor);
            amPmView.setTextColor(dateTimeColor);
            dateView.setTextColor(dateTimeColor);
        }

        prefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        editor = prefs.edit();

        lockView.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                // On a match it plays the unlock sound if "sound" is on, hides the text views and
                // finishes. On API 23 and up, finishAndRemoveTask also drops the task from
                // recents, and finish() still runs on every level.
                if (password.matches(patternStore.getPattern(context))) {
                    if (settingPrefs.getBoolean("sound", false)) {
                        soundPlayer.start();
                    }
                    messageView.setVisibility(View.GONE);
                    timeView.setVisibility(View.GONE);
                    dateView.setVisibility(View.GONE);
                    amPmView.setVisibility(View.GONE);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        finishAndRemoveTask();
                    finish();
                } else {
                    // A wrong pattern only changes the message; the lock view stays active for
                    // another try.
                    messageView.setText("Wrong Pattern Try Again");
                }
            }
        });

        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recovery screen without an animation and closes this one the same way
                // as a successful unlock, which also triggers onDestroy's overlay removal.
                Intent intent = new Intent(Pattern_Lock_Activity.this, Pattern_Lock_Recovery_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    finishAndRemoveTask();
                finish();
            }
        });

        rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
            window.setNavigationBarColor(Color.BLACK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An "index" of 0 clears patternLockShowing. Any other value sets it and resets "index" to
        // 0, so the next destroy clears it unless "index" is written again. commit() writes
        // synchronously before the rest of the teardown.
        if (prefs.getInt("index", 0) == 0) {
            MyApplication.patternLockShowing = false;
        } else {
            MyApplication.patternLockShowing = true;
            editor.putInt("index", 0);
        }
        editor.commit();
        refreshHandler.removeCallbacksAndMessages(null);
        // A tone still playing is released once it completes.
        if (soundPlayer != null) {
            if (soundPlayer.isPlaying()) {
                soundPlayer.setOnCompletionListener(MediaPlayer::release);
            } else {
                soundPlayer.release();
            }
        }
        // The overlay is detached from the window manager first, then emptied.
        windowManager.removeView(rootLayout);
        rootLayout.removeAllViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the receiver from the same application context it was registered on in
        // registerTimeReceiver.
        context.unregisterReceiver(timeReceiver);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so Activity's own onKeyDown handling
        // never runs.
        return false;
    }

    @Override
    protected void onPause() {
        // Before the pause completes, the flag is set and the task is asked to come back to the
        // front.
        MyApplication.patternLockShowing = true;
        bringAppToFront();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The same flag and move-to-front run on every resume.
        MyApplication.patternLockShowing = true;
        bringAppToFront();
        super.onResume();
    }

}
