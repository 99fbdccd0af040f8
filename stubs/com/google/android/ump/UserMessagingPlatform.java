// Stand-in for the User Messaging Platform SDK (ad consent), which no registry here serves.
// It holds only the members SoundView calls; no consent form can be shown here.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform
{
    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform()
    {
    }

    /** The one consent information of the app. */
    public static ConsentInformation getConsentInformation(Context context)
    {
        return consentInformation;
    }

    /** Answers at once: nothing to show unless consent is required, and then no form can be loaded here. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener)
    {
        FormError error = null;
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED)
        {
            // Where the SDK would load and show a form, this always reports an error.
            error = new FormError(FormError.ErrorCode.INTERNAL_ERROR, "No consent form is available.");
        }
        listener.onConsentFormDismissed(error);
    }
}
