// Stand-in for the maker's ad library (not served): an empty banner view with nothing to animate.
package com.iplex.adslibrariy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmallAds extends FrameLayout {

    public SmallAds(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void restartAnimation() {
    }
}
