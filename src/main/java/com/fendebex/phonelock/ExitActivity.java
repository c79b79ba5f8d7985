/*
 * A dialog, opened on back press, that offers cancel, quit, rate and privacy actions and holds a
 * small ad view in its layout. Every constructor passes through init, which sets the layout and
 * makes this dialog the click listener of four buttons. onClick then acts according to the clicked
 * view's id. show restarts the ad view's animation once the dialog is up.
 */
package com.fendebex.phonelock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iplex.adslibrariy.Constant;
import com.iplex.adslibrariy.SmallAds;

public class ExitActivity extends Dialog implements View.OnClickListener {
    /**
     * Kept so the click handlers can start activities, and so quit can cast it to Activity and
     * finish it; the quit path therefore needs an Activity as context.
     */
    private Context context;
    private SmallAds smallAds;
    public ExitActivity(@NonNull Context context) {
        super(context, R.style.AppThemeNo);
        init(context);
    }

    public ExitActivity(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected ExitActivity(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }
    private void init(Context context){
        this.context = context;
        // The content view must be set before the findViewById calls below, or they would find no
        // views to attach listeners to.
        setContentView(R.layout.activity_exit);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.quit).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);

        smallAds = findViewById(R.id.small_ads);
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.privacy){
            try {
                Constant.showpolicy(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(v.getId()==R.id.metal){
            context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.fendebex.emfmeter.radiationdetector.gaussmeter.magneticfield")));
        }
        else if(v.getId()==R.id.cancel){
            this.dismiss();
        }else if(v.getId()==R.id.quit){
            ((Activity) context).finish();
            this.dismiss();
            // Process exit comes last, so the owning activity's finish and this dismiss are issued
            // before the VM stops with status 0.
            System.exit(0);
        }else if(v.getId()==R.id.rate){
            Log.e("TAG", context.getPackageName());
            // Opens the store listing for this app's own package id through a market URI built
            // from getPackageName.
            context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+context.getPackageName())));
        }
    }

    @Override
    public void show() {
        super.show();
        try {
            // Runs after super.show, so the ad view is already attached; any exception here is
            // printed and ignored, and the dialog stays open.
            smallAds.restartAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
