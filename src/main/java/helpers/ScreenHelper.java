/*
 * Keeps at most one loaded interstitial in a static field shared by all screens. attach starts an
 * asynchronous load that fills the field when it completes. onDone shows the ad only if one has
 * arrived and then clears the field, so each loaded ad appears once.
 */
package helpers;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zenveza.secure.pattern.lockscreen.screenlock.free.R;

/**
 * Interstitial ad between screens: loaded when a screen opens, shown once after it hands on.
 */
public class ScreenHelper {

    /**
     * This is null until a load completes and again after each show. An attach that completes
     * later replaces any ad not yet shown.
     */
    private static InterstitialAd interstitialAd;

    public static void attach(Activity activity) {
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_unit_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    public static void onDone(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
            interstitialAd = null;
        }
    }
}
