/*
 * Shows a full-screen splash, collects ad consent through the User Messaging Platform, and after
 * five seconds reveals a start button that routes the user onward. The button leads to the first
 * missing permission screen, or to the main screen when both permissions are in place.
 * requestConsentInfo asks for a consent update and, on success, shows the consent form if one is
 * required. Both the immediate consent check and the form-dismissed callback can call initAds, and
 * an AtomicBoolean lets only the first call load the banner. Whether this app is an enabled
 * notification listener is read once in onCreate and checked when the button is tapped.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import helpers.ScreenHelper;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"ALL", "deprecation"})
public class Pattern_Lock_Splash extends AppCompatActivity {

    TextView timerText;

    ImageView startButton;
    Intent nextIntent;

    // Set once in onCreate, so notification access granted while this activity stays alive is not
    // seen until the activity is recreated.
    boolean notificationListenerEnabled = false;
    Animation blinkAnimation;
    private AdView adView;

    // Guards initAds so its body runs at most once, even though it can be reached from
    // requestConsentInfo and from the consent form callback.
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    private void initAds() {
        // getAndSet returns the old value and sets true in one atomic step, so every call after
        // the first returns here.
        if (adsInitialized.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(this);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        ScreenHelper.attach(this);
    }

    private ConsentInformation consentInformation;
    // Runs when the consent form closes or was not needed. A form error is only logged, and ads
    // still start if the current consent state allows them.
    private void onConsentFormDismissed(@Nullable FormError formError) {
        if (formError != null) {
            Log.w("ContentValues", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }

        if (consentInformation.canRequestAds()) {
            initAds();
        }
    }

    private void showConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, this::onConsentFormDismissed);
    }

    private static void logConsentError(FormError e) {
        Log.w("ContentValues", String.format("%s: %s", e.getErrorCode(), e.getMessage()));
    }

    // The update callbacks run later, so the canRequestAds check at the end of this method acts on
    // consent stored from an earlier session. When that check is false, ads wait for
    // onConsentFormDismissed.
    private void requestConsentInfo() {

// Set tag for underage of consent. false means users are not under age
// of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                ( ) -> Pattern_Lock_Splash.this.showConsentForm(),
                (requestConsentError) -> {
                    // A failed update is only logged, and no consent form is shown on this path.
                    logConsentError(requestConsentError);
                } );

        if (consentInformation.canRequestAds()) {
            initAds();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen and immersive flags hide the status and navigation bars on the splash.
        // Sticky immersive mode lets the bars reappear briefly after a swipe and then hide again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.screen_lock_screen_activity_splash);
        int sdkVersion = Build.VERSION.SDK_INT;

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            window.setNavigationBarColor( Color.WHITE);
        }
        // On Android 9 and later, the layout is allowed to extend into the display cutout along
        // the short edges.
        if (sdkVersion >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS ,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        }

        requestConsentInfo();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The secure setting lists the enabled notification listener components. A substring match
        // on the package name counts as enabled. A null value leaves the flag false.
        String listenerString = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String packageName = getPackageName();
        if (listenerString != null && listenerString.contains(packageName)) {
            notificationListenerEnabled = true;
        }

        timerText = findViewById(R.id.timer);

        // The timer text blinks until the delayed task below stops the animation and hides the
        // text.
        blinkAnimation = AnimationUtils.loadAnimation(this , R.anim.ramadann_mubarak_pics_blink);
        timerText.setAnimation(blinkAnimation);

        startButton = findViewById(R.id.start_activity);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permissions are checked in a fixed order. Overlay permission comes first, and is
                // only checked on Android 6.0 and later. Notification access comes next. Only when
                // both are in place does the user reach Pattern_Lock_Main.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                    nextIntent = new Intent(Pattern_Lock_Splash.this, Override_Permission_Activity.class);
                } else {
                    if (!notificationListenerEnabled) {
                        nextIntent = new Intent(Pattern_Lock_Splash.this, Notification_Permission_Activity.class);

                    } else {
                        nextIntent = new Intent(Pattern_Lock_Splash.this, Pattern_Lock_Main.class);
                    }
                }
                startActivity(nextIntent);

                // onDone is called after the next screen has been started and before this one
                // finishes.
                ScreenHelper.onDone(Pattern_Lock_Splash.this);
                finish();
            }

        });

        // The Handler is created on the main thread in onCreate, so this task runs on the UI
        // thread 5000 ms later and can change views directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                startButton.setVisibility(View.VISIBLE);
                timerText.clearAnimation();
                timerText.setVisibility(View.INVISIBLE);
            }
        }, 5000);
    }
}
