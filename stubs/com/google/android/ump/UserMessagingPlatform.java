/* Stand-in for the User Messaging Platform (consent) SDK, which no registry here serves: no consent server is reached. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {

    public static ConsentInformation getConsentInformation(Context context) {
        // A new instance on each call; the SDK returns one shared instance.
        return new ConsentInformation();
    }

    /** Shows the consent form if one is required; none ever is here, so it is dismissed at once. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
