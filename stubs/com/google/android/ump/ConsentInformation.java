/* Stand-in for the User Messaging Platform (consent) SDK, which no registry here serves: no consent server is reached. */
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {

    private boolean canRequestAds;

    /** With no consent server the update succeeds at once, with no form required. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        canRequestAds = true;
        // onFailure is never called; the SDK calls it on errors.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    /** Whether ads may be requested: true once an update has succeeded. */
    public boolean canRequestAds() {
        return canRequestAds;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
