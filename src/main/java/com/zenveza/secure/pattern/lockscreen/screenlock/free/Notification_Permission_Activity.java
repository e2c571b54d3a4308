/*
 * Full-screen screen with an ad that asks for notification-listener access and moves on to
 * Pattern_Lock_Set once the system setting lists this app. A tap on the permission button reads
 * the "enabled_notification_listeners" secure setting. If the package is absent, the tap opens the
 * listener settings screen and registers settingsObserver on that setting; if it is present, the
 * tap runs the observer's check at once. The observer reads the setting again on each change and
 * starts Pattern_Lock_Set when access is present, until onDestroy unregisters it.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.prefs.PermissionTimeoutTask;

import compat.WindowFlags;

public class Notification_Permission_Activity extends AppCompatActivity {

    public Handler handler;
    public ContentResolver resolver;
    boolean permissionGranted = false;
    /**
     * Built with a Handler on the thread that creates the activity, so onChange runs on the main
     * thread's looper.
     */
    public final ListenerSettingObserver settingsObserver = new ListenerSettingObserver(new Handler());
    public final Uri listenersUri = Settings.Secure.getUriFor("enabled_notification_listeners");
    public PermissionTimeoutTask timeoutTask = new PermissionTimeoutTask(1,
            this);
    private AdView adView;
    private TextView permissionButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_notification_listener_app);

        int currentapiVersion = Build.VERSION.SDK_INT;
        // Sticky immersive mode hides the navigation bar; an edge swipe shows it briefly before it
        // hides again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // White status and navigation bars
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            window.setNavigationBarColor(Color.WHITE);
        }

        if (currentapiVersion >= Build.VERSION_CODES.P) {

            // On API 28 and later the window may lay out past the screen limits and into a
            // short-edge display cutout, so content extends under a notch.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            WindowManager.LayoutParams p = getWindow().getAttributes();
            WindowFlags.setCutoutMode(p, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        permissionButton = findViewById(R.id.btn_permission);

        permissionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String str = Settings.Secure.getString(Notification_Permission_Activity.this.getContentResolver(), "enabled_notification_listeners");
                String pkgName = Notification_Permission_Activity.this.getPackageName();

                // The setting is a colon-separated list of component names, so a substring test
                // for the package name finds any listener of this app.
                if (str != null && str.contains(pkgName)) {
                    Notification_Permission_Activity.this.permissionGranted = true;
                }

                // Once granted in this activity the flag is never cleared, so later taps move on
                // to the next screen at once.
                if (!Notification_Permission_Activity.this.permissionGranted) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The settings screen opens only on API 23 and later; on older versions
                        // the tap only registers the observer.
                        Notification_Permission_Activity.this.checkPermission();
                    }
                    resolver = getContentResolver();
                    // Unregistering first keeps repeated taps to one registration.
                    resolver.unregisterContentObserver(settingsObserver);
                    // Passing false for notifyForDescendants limits callbacks to changes of this
                    // exact setting URI.
                    resolver.registerContentObserver(listenersUri, false, settingsObserver);
                } else {
                    // Calling onChange directly reuses the observer's check and navigation; its
                    // arguments are not read.
                    Notification_Permission_Activity.this.settingsObserver.onChange(false, Notification_Permission_Activity.this.listenersUri);
                }
            }
        });
    }

    public void onDestroy() {
        // resolver is set only on the not-granted path of a tap, so an activity whose taps all
        // found access has nothing to unregister.
        if (resolver != null && settingsObserver != null) {
            resolver.unregisterContentObserver(settingsObserver);
        }
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkPermission() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        } else {
            intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        }

        // NEW_TASK opens settings in its own task, and NO_HISTORY drops that settings screen from
        // history once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    public class ListenerSettingObserver extends ContentObserver {

        public ListenerSettingObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {

            Context context = Notification_Permission_Activity.this;

            String str = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            String pkgName = context.getPackageName();
            // The setting is read again here rather than using the outer field, so a change that
            // removes access starts nothing.
            boolean permissionGranted = str != null && str.contains(pkgName);

            if (permissionGranted) {

                Intent intent = new Intent(Notification_Permission_Activity.this, Pattern_Lock_Set.class);

                // TaskStackBuilder starts Pattern_Lock_Set with its manifest-declared parents
                // beneath it, so Back follows that parent chain; each later change that still
                // finds access starts it again while the observer stays registered.
                TaskStackBuilder.create(Notification_Permission_Activity.this).addNextIntentWithParentStack(intent).startActivities();

            }
        }
    }
}
