/*
 * Gathers screen-geometry helpers, ad-consent checks and a shared store of rendering state into
 * one lazily created instance. Surface size, insets, bar heights, text height and level readings
 * are set by some callers and read by others; setSVGLDimensions also raises a surface-change flag
 * that stays set until setUpdateForSurfaceChange clears it. The four scale methods turn the
 * magnifications held by Configuration into multipliers for drawing, three of them returning 1.0
 * below a threshold on their magnification.
 */
package com.torrilor.android.utilities;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class RWUtilities {
    private RWLogger logger = null;
    private static RWUtilities utilitiesInstance = null;
    /**
     * Raised by setSVGLDimensions and cleared only through setUpdateForSurfaceChange.
     */
    private Boolean updateForSurfaceChange = false;
    private Boolean adPrivacyDisplayed = false;
    private Boolean insetsSet = false;
    private int svGLWidth = 0;
    private int svGLHeight = 0;
    private int topInset = 0;
    private int bottomInset = 0;
    /**
     * Stored value, separate from what getStatusBarHeight(Resources) looks up; neither one updates
     * the other.
     */
    private int statusBarHeight = 0;
    private int navBarHeight = 0;
    private float svTextHeight = 0f;
    private double dbFS = 0.0;
    private double dbSPL = 0.0;

    /**
     * Held only for the duration of one canRequestAds call.
     */
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;


    private RWUtilities() {
        logger = RWLogger.getInstance();
        logger.method_entry_trace();
    }

    public static RWUtilities getInstance() {
        if (utilitiesInstance == null) {
            utilitiesInstance = new RWUtilities();
        }
        return utilitiesInstance;
    }


    /**
     * Divides by the display density: 300 px at density 2.0 gives 150 dp.
     */
    public float dpFromPx(final Context context, final float px) {
        logger.method_entry_trace();
        return px / context.getResources().getDisplayMetrics().density;
    }


    public float pxFromDp(final Context context, final float dp) {
        logger.method_entry_trace();
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public boolean isTablet(Context context) {
        // Masks out the screen-size bits and counts both large and extra-large layouts as tablets.
        return (context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public int getDisplayWidth(final Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getDisplayHeight(final Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getStatusBarHeight(Resources resources) {
        int ret_val = 0;
        try {
            // Looks up the platform dimension by name; an id of 0 means it was not found, leaving
            // 0 as the result, as does any exception.
            int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarHeightId > 0) {
                ret_val = resources.getDimensionPixelSize(statusBarHeightId);
            }
            logger.debug(null, "Status Bar Height : " + ret_val);
        } catch (Exception ex) {
            logger.exception(null, ex);
        }
        return ret_val;
    }

    public int getNavigationBarHeight(Resources resources) {
        int ret_val = 0;
        try {
            int navBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (navBarHeightId > 0) {
                ret_val = resources.getDimensionPixelSize(navBarHeightId);
            }
            logger.debug(null, "Navigation Bar Height : " + ret_val);
        } catch (Exception ex) {
            logger.exception(null, ex);
        }
        return ret_val;
    }

    /**
     * Fetches the consent manager, asks whether ads may be requested, then drops the reference, so
     * each call fetches it again.
     */
    public Boolean canRequestAds(Context context) {
        Boolean ret = false;
        if (googleMobileAdsConsentManager == null) {
            googleMobileAdsConsentManager =
                    GoogleMobileAdsConsentManager.getInstance(context);
        }
        ret = googleMobileAdsConsentManager.canRequestAds();
        googleMobileAdsConsentManager = null;
        return ret;
    }

    public Boolean adConsentRequired(Context context) {
        Boolean ret = false;
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        // Every status other than NOT_REQUIRED, including UNKNOWN and OBTAINED, is reported as
        // requiring consent.
        switch (consentInformation.getConsentStatus()) {
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                // No consent needed, ads can be requested
                break;
            default:
                ret = true;
                break;

        }
        return ret;
    }
    // Build the parameters for a consent information update request
    public ConsentRequestParameters getCRP(Context ctx) {
        return new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
    } // end getCRP()

    /**
     * Negative heights are ignored and the previous value is kept.
     */
    public void setSvTextHeight(float f) {
        if(f >= 0)
            svTextHeight = f;
    }

    /**
     * Returns the stored height plus 3, e.g. 12 becomes 15.
     */
    public float getSvTextHeight() { return svTextHeight + 3; }

    /**
     * Each negative dimension is ignored on its own, but the surface-change flag is raised even
     * when both are ignored.
     */
    public void setSVGLDimensions(int width, int height) {
        if(width >= 0) {
            svGLWidth = width;
        }
        if(height >= 0) {
            svGLHeight = height;
        }
        updateForSurfaceChange = true;
    }

    public int getSVGLWidth() {
        return svGLWidth;
    }

    public int getSVGLHeight() {
        logger.debug(null,"SVGL Height : " + svGLHeight);
        return svGLHeight;
    }

    public void setHasInsets(Boolean  insets) {
        insetsSet = insets;
    }

    public Boolean getInsetsSet() { return insetsSet; }

    public void setTopInset(int  insets) {
        topInset = insets;
    }

    public int getTopInset() { return topInset; }

    public void setBottomInset(int  insets) {
        bottomInset = insets;
    }

    public int getBottomInset() { return bottomInset; }

    public void setStatusBarHeight(int  statusBarHeightIn) {
        if(statusBarHeightIn >= 0) {
            statusBarHeight = statusBarHeightIn;
        }
    }

    public int getStatusBarHeight() { return statusBarHeight; }

    public void setNavBarHeight(int  navBarHeightIn) {
        if(navBarHeightIn >= 0) {
            navBarHeight = navBarHeightIn;
        }
    }

    public int getNavBarHeight() { return navBarHeight; }

    /**
     * Subtracts the given margins from the stored surface height without clamping: 1000 − 80 − 120
     * gives 800, and margins larger than the height give a negative result.
     */
    public int getDisplayMarginalizedHeight(int top, int bottom) {
        int newHeight = svGLHeight - top - bottom;
        logger.debug(null,"Display Marginalized Height : " + newHeight);
        return newHeight;
    }

    public void setDBFS(double db) {
        dbFS = db;
    }

    public double getDBFS() { return dbFS; }

    public void setDBSPL(double db) {
        dbSPL = db;
    }

    public double getDBSPL() { return dbSPL; }

    public void setUpdateForSurfaceChange(Boolean flag) {
        updateForSurfaceChange = flag;
    }

    public Boolean getUpdateForSurfaceChange() { return updateForSurfaceChange; }

    public void setAdPrivacyDisplayed(Boolean adPrivacyDisplayedFlag) {
        adPrivacyDisplayed = adPrivacyDisplayedFlag;
    }

    public Boolean getAdPrivacyDisplayed() { return adPrivacyDisplayed; }

// End configuration setters and getters

    public double getSpectrumHorizontalScale(Configuration config) {
        // Stays 1.0 unless the magnification exceeds 1, then grows with both magnification and
        // sample rate: magnification 2 at 48000 Hz gives 2 × ((24 − 1) / 200) = 0.23, so a scale
        // of 1.23.
        double scale = 1.0;
        double hMag = config.getSpectrumHorizontalMagnification();
        if(hMag > 1.0) {
            double delta = hMag*((((double)config.getSampleRate()/2000.0) - 1.0)/200.0);
            scale = 1.0 + delta;
        }
        return scale;
    }

    public double getSpectrumVerticalScale(Configuration config) {
        double scale = 1.0;
        double vMag = config.getSpectrumVerticalMagnification();
        // Squares the magnification: 5 gives 25, while zero or a negative value leaves 1.0.
        if(vMag > 0.0) {
            scale = Math.pow(config.getSpectrumVerticalMagnification(), 2.0);
        }
        return scale;
    }

    public double getWaveformHorizontalScale(Configuration config) {
        // No threshold is applied: 10 gives 10^1.5, about 31.6, and 1 gives 1.
        return Math.pow(config.getWaveformHorizontalMagnification(), 1.5);
    }

    public double getWaveformVerticalScale(Configuration config) {
        double scale = 1.0;
        double vMag = config.getWaveformVerticalMagnification();
        // Grows quadratically above 1: 13 gives 1 + 169 × 0.01 = 2.69, while 1 or less leaves 1.0.
        if(vMag > 1.0) {
            scale = 1.0 + Math.pow((vMag) , 2.0) * 0.01;
        }
        return scale;
    }
}
