/*
 * Lets the user choose an unlock pattern by drawing it twice on a Lock9View, and saves it to
 * shared preferences once both draws agree. Two flags, isFirstDraw and awaitingConfirm, act as a
 * small state machine inside the draw callback. The first draw is held in savedPattern and the
 * second is compared against it. A mismatch resets to the first step. After saving, the launch
 * extras decide whether the screen closes or hands over to the recovery setup screen, and an
 * adaptive banner ad is loaded into its container once layout has run.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.takwolf.android.lock9.Lock9View;

import helpers.ScreenHelper;


public class Pattern_Lock_Set extends AppCompatActivity {

    Context appContext;
    String savedPattern;
    Lock9View patternView;
    TextView statusText;
    /**
     * Both flags start at the first-draw step. A first draw flips them to confirm mode, and a
     * mismatch flips them back, so exactly one of the two is true between callbacks.
     */
    boolean isFirstDraw = true;
    boolean awaitingConfirm = false;
    SharedPreferences prefs ;
    SharedPreferences.Editor prefsEditor;
    /**
     * Holds the "key" extra that is read after a confirmed save. The value "SetPassword" makes
     * this screen finish instead of opening the recovery screen.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this.getApplicationContext();
        setContentView(R.layout.screen_lock_screen_password_set);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        ScreenHelper.attach(this);


        adContainer = findViewById(R.id.ad_view_container);

        // Posting defers the ad load until the container has been through layout, so createAdSize
        // can usually read a real width instead of 0.
        adContainer.post(() -> Pattern_Lock_Set.this.loadBannerAd());

        patternView =  findViewById(R.id.lock_9_view);
        statusText =  findViewById(R.id.textView2);

        // The pattern is saved under "password" in "MyPreferences".
        prefs= getSharedPreferences("MyPreferences", MODE_PRIVATE);
        // One editor is kept for the life of the activity and reused for the single write made on
        // confirmation.
        prefsEditor = prefs.edit();
// Set HintText
        statusText.setText("Draw Pattern");

        // Set Pattern CallBack
        patternView.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {

                // First draw: keep it and ask for the same pattern again. Nothing is written to
                // preferences yet.
                if (isFirstDraw) {
                    savedPattern = password;
                    isFirstDraw = false;
                    awaitingConfirm = true;
                    statusText.setText("Re-Draw Pattern");
                } else if (awaitingConfirm) {


                    // Only a confirmation that matches the first draw is persisted. commit writes
                    // synchronously, so the pattern is stored before this screen can close.
                    if (savedPattern.matches(password)) {
                        prefsEditor.putString("password", savedPattern);
                        prefsEditor.commit();
                        // The extras tell this screen how it was launched. With extras,
                        // ScreenHelper.onDone runs after the key check whether or not finish was
                        // called. Without extras, the flow moves on to
                        // Pattern_Lock_Set_Recover_Activity.
                        Bundle extras = getIntent().getExtras();
                        if (extras != null) {
                            key = extras.getString("key");
                            if (key.equals("SetPassword")) {
                                finish();
                            }
                            ScreenHelper.onDone(Pattern_Lock_Set.this);
                        } else {
                            Intent intent = new Intent(Pattern_Lock_Set.this,Pattern_Lock_Set_Recover_Activity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // On a mismatch nothing is saved. The old first draw stays in savedPattern
                        // only until the next draw, which the reset flags send back to the
                        // first-draw branch to overwrite it.
                        statusText.setText("Draw Pattern");
                        Toast.makeText(getApplicationContext(), "Both Pattern did not match - Try again", Toast.LENGTH_SHORT).show();
                        isFirstDraw = true;
                        awaitingConfirm = false;
                    }
                }
            }
        });

    }

    /**
     * Converts the container width from pixels to density-independent pixels for the adaptive
     * banner. For example, 1080 px at density 2.75 gives 392.7, which is truncated to 392 dp.
     */
    private AdSize createAdSize() {
    // Determine the screen width (less decorations) to use for the ad width.
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float density = outMetrics.density;

    float widthPixels = adContainer.getWidth();

// If the ad hasn't been laid out, default to the full screen width.
    if (widthPixels == 0) {
    widthPixels = outMetrics.widthPixels;
           }

    int adWidth = (int) (widthPixels / density);

    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private AdView adView;
    private FrameLayout adContainer;
    /**
     * Builds a fresh AdView on each call and replaces whatever the container held. The size is set
     * before the request is sent, because the ad size must be set before loadAd.
     */
    private void loadBannerAd() {
    // Create an AdView and set the ad unit ID on it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = createAdSize();
        // Set the adSize.
        adView.setAdSize(adSize);

      AdRequest adRequest = new AdRequest.Builder().build();
 // Start loading the ad in the background.
      adView.loadAd(adRequest);
    }
}
