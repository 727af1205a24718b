// Stand-in for the Google Mobile Ads request: carries nothing, since no ad network is reached here.
package com.google.android.gms.ads;

public class AdRequest
{

    private AdRequest()
    {
    }

    public static class Builder
    {

        public Builder()
        {
        }

        /**
         * The real Builder also takes options such as test devices and keywords; this one has only
         * build.
         */
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
