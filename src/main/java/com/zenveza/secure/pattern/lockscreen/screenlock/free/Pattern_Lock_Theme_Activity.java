/*
 * Presents fourteen theme thumbnails, stores the tapped one as a number from 1 to 14 under
 * "bgtheme" in the "SettingPreference" shared preferences, and then closes. Every thumbnail uses
 * this activity as its click listener, and onClick maps the tapped view's id to its theme number.
 * An adaptive banner ad is loaded into its container after layout, using the same pixel-to-dp
 * sizing as Pattern_Lock_Set.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import helpers.ScreenHelper;

/**
 * The activity implements OnClickListener itself so that one onClick method serves all fourteen
 * thumbnails.
 */
public class Pattern_Lock_Theme_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One field per thumbnail. Each is bound to its matching R.id.themeN view in onCreate and
     * registered with this listener.
     */
    ImageView theme1View;
    ImageView theme2View;
    ImageView theme3View;
    ImageView theme4View;
    ImageView theme5View;
    ImageView theme6View;
    ImageView theme7View;
    ImageView theme8View;
    ImageView theme9View;
    ImageView theme10View;
    ImageView theme11View;
    ImageView theme12View;
    ImageView theme13View;
    ImageView theme14View;

    /**
     * The theme choice lives in its own preferences file, separate from the one Pattern_Lock_Set
     * writes the pattern to. The editor is created once and reused for the single write made per
     * tap.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_lock_screen_background_theme);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        ScreenHelper.attach(this);

        adContainer = findViewById(R.id.ad_view_container);

        // Posting defers the ad load until the container has been laid out, so createAdSize
        // usually reads its real width rather than 0.
        adContainer.post(() -> Pattern_Lock_Theme_Activity.this.loadBannerAd());

        settings = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        editor = settings.edit();

        theme1View = findViewById(R.id.theme1);
        theme2View = findViewById(R.id.theme2);
        theme3View = findViewById(R.id.theme3);
        theme4View = findViewById(R.id.theme4);
        theme5View = findViewById(R.id.theme5);
        theme6View = findViewById(R.id.theme6);
        theme7View = findViewById(R.id.theme7);
        theme8View = findViewById(R.id.theme8);
        theme9View = findViewById(R.id.theme9);
        theme10View = findViewById(R.id.theme10);
        theme11View = findViewById(R.id.theme11);
        theme12View = findViewById(R.id.theme12);
        theme13View = findViewById(R.id.theme13);
        theme14View = findViewById(R.id.theme14);

        // The hint toast is shown each time onCreate runs.
        Toast.makeText(this, "Tap to select Theme", Toast.LENGTH_SHORT).show();



        // All fourteen views route to onClick. A thumbnail left out of these registrations would
        // never reach the switch, so its taps would do nothing.
        theme1View.setOnClickListener(this);
        theme2View.setOnClickListener(this);
        theme3View.setOnClickListener(this);
        theme4View.setOnClickListener(this);
        theme5View.setOnClickListener(this);
        theme6View.setOnClickListener(this);
        theme7View.setOnClickListener(this);
        theme8View.setOnClickListener(this);
        theme9View.setOnClickListener(this);
        theme10View.setOnClickListener(this);
        theme11View.setOnClickListener(this);
        theme12View.setOnClickListener(this);
        theme13View.setOnClickListener(this);
        theme14View.setOnClickListener(this);

    }

    /**
     * Falls back to the full display width when the container reports 0. For example, 1440 px at
     * density 3.5 gives 411.4, which is truncated to 411 dp.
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
     * Creates a new AdView on each call and clears the container before adding it, so the
     * container never holds more than one banner. The size is set before loadAd, which is the
     * order the ads library expects.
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

    @Override
    public void onClick(View v) {

        // Using resource ids as case labels needs them to be compile-time constants. That holds in
        // an application module but not in a library module, where R ids are not final.
        switch (v.getId()) {
            // Each case writes its theme number and commits synchronously, so the next reader of
            // "bgtheme" sees the new value at once. It then shows a confirmation and closes.
            case R.id.theme1:
                editor.putInt("bgtheme", 1);
                // finish only schedules the activity to close, so the following onDone call still
                // runs on this activity.
                editor.commit();
                Toast.makeText(getApplicationContext(), "Theme Selected", Toast.LENGTH_SHORT).show();
                finish();
                ScreenHelper.onDone(this);
                break;
            case R.id.theme2:

                // Theme numbers follow the thumbnail ids: theme2 stores 2, and so on up to
                // theme14. Any code reading "bgtheme" sees values only in the range 1 to 14 from
                // this screen.
                editor.putInt("bgtheme", 2);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Theme Selected", Toast.LENGTH_SHORT).show();
                finish();
                ScreenHelper.onDone(this);
                break;
            case R.id.theme3:

                editor.putInt("bgtheme", 3);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Theme Selected", Toast.LENGTH_SHORT).show();
                finish();
                ScreenHelper.onDone(this);
                break;
            case R.id.theme4:

                editor.putInt("bgtheme", 4);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Theme Selected", Toast.LENGTH_SHORT).show();
                finish();
                ScreenHelper.onDone(this);
                break;
            case R.id.theme5:

                editor.putInt("bgtheme", 5);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Theme Selected", Toast.LENGTH_SHORT).show();
                finish();
                ScreenHelper.onDone(this);
                break;
            case R.id.theme6:

                editor.putInt("bgtheme", 6);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Theme Selected", Toast.LENGTH_SHORT).show();
                finish();
                ScreenHelper.onDone(this);
                break;
            case R.id.theme7:

                editor.putInt("bgtheme", 7);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Theme Selected", Toast.LENGTH_SHORT).show();
                finish();
                ScreenHelper.onDone(this);
                break;
            // Each branch repeats the same write, commit, toast, finish and onDone sequence, so a
            // change to that sequence must be made in all fourteen cases.
            case R.id.theme8:
                editor.putInt("bgtheme", 8);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Theme Selected", Toast.LENGTH_SHORT).show();
                finish();
                ScreenHelper.onDone(this);
                break;

            case R.id.theme9:
                editor.putInt("bgtheme", 9);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Theme Selected", Toast.LENGTH_SHORT).show();
                finish();
                ScreenHelper.onDone(this);
                break;

            // Adding a thumbnail takes four steps: a field, a findViewById, a listener
            // registration, and a case here with the next number. Without the case, a tap falls to
            // default and does nothing.
            case R.id.theme10:
                editor.putInt("bgtheme", 10);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Theme Selected", Toast.LENGTH_SHORT).show();
                finish();
                ScreenHelper.onDone(this);
                break;

            case R.id.theme11:
                editor.putInt("bgtheme", 11);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Theme Selected", Toast.LENGTH_SHORT).show();
                finish();
                ScreenHelper.onDone(this);
                break;

            case R.id.theme12:
                editor.putInt("bgtheme", 12);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Theme Selected", Toast.LENGTH_SHORT).show();
                finish();
                ScreenHelper.onDone(this);
                break;

            case R.id.theme13:
                editor.putInt("bgtheme", 13);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Theme Selected", Toast.LENGTH_SHORT).show();
                finish();
                ScreenHelper.onDone(this);
                break;

            // The highest theme number stored here: tapping theme14 writes 14.
            case R.id.theme14:
                editor.putInt("bgtheme", 14);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Theme Selected", Toast.LENGTH_SHORT).show();
                finish();
                ScreenHelper.onDone(this);
                break;

            // A click from any other view falls through without saving, showing a toast or closing
            // the screen.
            default:
                break;
        }
    }
}
