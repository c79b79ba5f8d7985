// Stand-in for the maker's ad library (not served): the rate, share and privacy-policy links.
package com.iplex.adslibrariy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Constant {
    /** Placeholder address: the real policy page is not known here. */
    public static final String POLICY_URL = "https://example.com/privacy-policy";

    public static void rateus(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void Share(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    public static void showpolicy(Context context) throws Exception {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(POLICY_URL)));
    }
}
