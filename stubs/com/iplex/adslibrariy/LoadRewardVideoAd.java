// Stand-in for the maker's ad library (not served): there is no reward video to show, and the
// user is told so.
package com.iplex.adslibrariy;

import android.app.Activity;
import android.widget.Toast;

public class LoadRewardVideoAd {
    private final Activity activity;

    private LoadRewardVideoAd(Activity activity) {
        this.activity = activity;
    }

    public static LoadRewardVideoAd LoadRewadAd(Activity activity, int adUnitRes) {
        return new LoadRewardVideoAd(activity);
    }

    public void showAd() {
        Toast.makeText(activity, "No video ad available", Toast.LENGTH_SHORT).show();
    }
}
