/*
 * First screen of the permission flow: a full-screen page with an ad that checks the
 * draw-over-other-apps and notification-listener permissions and sends the user onward.
 * Notification access is read once in onCreate. If overlay permission is already held, a 2000 ms
 * delay then opens Pattern_Lock_Main when access exists or Notification_Permission_Activity when
 * it does not. Without overlay permission the button opens this app's overlay settings page, and
 * with it the button makes the same choice after its own 2000 ms delay. On API 23 and later appOps
 * reports overlay mode changes to overlayListener until onDestroy stops watching.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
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

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.prefs.OverlayPermissionListener;

import compat.WindowFlags;

public class Override_Permission_Activity extends AppCompatActivity {

    /**
     * Fetched in onCreate and used again by onDestroy, which needs it to be set by then.
     */
    public AppOpsManager appOps;
    public OverlayPermissionListener overlayListener = new OverlayPermissionListener(this);
    TextView permissionButton;
    /**
     * Set only in onCreate, so access granted later while this screen stays open does not change
     * the button's choice of next screen.
     */
    boolean notificationAccessGranted = false;
    Intent nextIntent;

    private AdView adView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_over_other_app);

        int currentapiVersion = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // White status and navigation bars
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            window.setNavigationBarColor(Color.WHITE);
        }

        if (currentapiVersion >= Build.VERSION_CODES.P) {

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

        //Link by ID written in Layout
        permissionButton = findViewById(R.id.btn_permission);

        ContentResolver contentResolver = Override_Permission_Activity.this.getContentResolver();

        // Same colon-separated listener setting as the notification permission screen; a substring
        // match on the package name counts as granted.
        String enabledListeners = Settings.Secure.getString(contentResolver, "enabled_notification_listeners");
        String packageName = Override_Permission_Activity.this.getPackageName();

        if (enabledListeners != null &&
                enabledListeners.contains(packageName)) {
            notificationAccessGranted = true;
        }

        appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // "android:system_alert_window" is the app-op for drawing over other apps; watching it
            // for this package lets overlayListener react when the user switches the permission in
            // settings.
            appOps.startWatchingMode("android:system_alert_window",
                    getPackageName(), overlayListener);
        }
        // canDrawOverlays is queried live; below API 23, or with no overlay permission, neither
        // branch runs and no jump is scheduled, so only the button moves on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(
                getApplicationContext()) && notificationAccessGranted) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    nextIntent = new Intent(Override_Permission_Activity.this, Pattern_Lock_Main.class);
                    nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(nextIntent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    // finish keeps this screen out of the back stack, so Back from the next screen
                    // does not return here.
                    finish();

                }
            }, 2000);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(
                getApplicationContext()) && !notificationAccessGranted) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    nextIntent = new Intent(Override_Permission_Activity.this, Notification_Permission_Activity.class);
                    nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(nextIntent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();

                }
            }, 2000);

        }

        permissionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Below API 23 the overlay check is skipped and every tap takes the delayed
                // forward path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(Override_Permission_Activity.this.getApplicationContext())) {
                    checkDrawOverlayPermission();
                } else {
                    // This delay is separate from the ones in onCreate and ends after theirs, so
                    // once one of them has finished the screen it starts nothing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each tap schedules its own task; once the first one calls finish,
                            // isFinishing is true and later tasks start nothing.
                            if (isFinishing()) return;

                            nextIntent = new Intent(Override_Permission_Activity.this, notificationAccessGranted ? Pattern_Lock_Main.class : Notification_Permission_Activity.class);
                            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(nextIntent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();

                        }
                    }, 2000);
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The "package:" URI opens the overlay setting for this app directly instead of the
            // list of all apps.
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the appOps callbacks started in onCreate, so overlayListener gets no changes after
        // the activity is destroyed.
        appOps.stopWatchingMode(overlayListener);
        super.onDestroy();
    }

}
