/* Stand-in for the consent SDK, which no registry here serves: see the README. */
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * This stub never calls the failure listener, unlike the SDK, which reports a form that fails
     * to load through it.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        ConsentForm form = new ConsentForm(getConsentInformation(context));
        new Handler(Looper.getMainLooper()).post(() -> success.onConsentFormLoadSuccess(form));
    }
}
