// Stand-in for the User Messaging Platform SDK's consent form: only its dismissal callback.
package com.google.android.ump;

public interface ConsentForm
{
    /**
     * Unlike the SDK's form, has no show method.
     */
    interface OnConsentFormDismissedListener
    {
        void onConsentFormDismissed(FormError error);
    }
}
