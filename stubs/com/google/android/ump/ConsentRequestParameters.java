// Stand-in for the User Messaging Platform SDK's consent request parameters.
package com.google.android.ump;

public class ConsentRequestParameters
{
    private final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(boolean tagForUnderAgeOfConsent)
    {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static class Builder
    {
        private boolean tagForUnderAgeOfConsent = false;

        public Builder setTagForUnderAgeOfConsent(boolean tag)
        {
            tagForUnderAgeOfConsent = tag;
            return this;
        }

        public ConsentRequestParameters build()
        {
            return new ConsentRequestParameters(tagForUnderAgeOfConsent);
        }
    }
}
