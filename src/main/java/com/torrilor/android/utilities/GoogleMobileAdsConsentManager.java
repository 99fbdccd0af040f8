/*
 * Lazily created singleton around the User Messaging Platform's ConsentInformation. gatherConsent
 * first requests a consent-info update. On success it loads and shows the consent form if one is
 * required. The listener is called by whichever step ends the process, with null on success or
 * with the FormError. canRequestAds reports what the stored consent currently allows.
 */
package com.torrilor.android.utilities;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/*
  Gathers the user's ad consent through the User Messaging Platform
 */
public class GoogleMobileAdsConsentManager {

    /** Called once when consent gathering ends, with the error that stopped it or null. */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    private static GoogleMobileAdsConsentManager instance = null;
    private final ConsentInformation consentInformation;
    private final RWLogger logger = RWLogger.getInstance();

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * The context from the first call creates the instance; contexts passed later are ignored.
     */
    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        logger.method_entry_trace();
        // The request parameters come from RWUtilities.getCRP; an update failure goes straight to
        // the listener and skips the form.
        consentInformation.requestConsentInfoUpdate(activity,
                RWUtilities.getInstance().getCRP(activity),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }
}
