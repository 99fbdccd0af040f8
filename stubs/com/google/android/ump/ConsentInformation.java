// Stand-in for the User Messaging Platform SDK's consent information: the status starts UNKNOWN,
// an update succeeds and makes it REQUIRED, reset() brings it back to UNKNOWN.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation
{
    public static final class ConsentStatus
    {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus()
        {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener
    {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener
    {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private int consentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation()
    {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener)
    {
        // This stub ignores its arguments and always succeeds at once with REQUIRED; the real SDK
        // asks its server and may fail or answer otherwise.
        consentStatus = ConsentStatus.REQUIRED;
        successListener.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus()
    {
        return consentStatus;
    }

    public boolean canRequestAds()
    {
        return consentStatus == ConsentStatus.OBTAINED || consentStatus == ConsentStatus.NOT_REQUIRED;
    }

    public void reset()
    {
        consentStatus = ConsentStatus.UNKNOWN;
    }
}
