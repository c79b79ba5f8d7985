// Stand-in for the maker's ad library (not served): there is no ad network, so an interstitial
// "closes" at once and the caller goes on.
package com.iplex.adslibrariy;

import android.content.Context;

public abstract class LoadIntrestialAd {

    public abstract void onAdClose();

    public static class Builder {

        public static Builder build(int adUnitRes, Context context) {
            return new Builder();
        }

        public void showAds(LoadIntrestialAd ad) {
            ad.onAdClose();
        }
    }
}
