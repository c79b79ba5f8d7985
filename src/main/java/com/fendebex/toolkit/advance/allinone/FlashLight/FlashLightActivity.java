/*
 * Toggles the camera flash as a torch from a single button. A tap goes through onViewClicked to
 * Flash, which either stops the flash at once or first shows an interstitial ad and then asks for
 * the camera permission when the ad closes. Only a granted permission opens the camera and turns
 * the flash on. The isFlashOn field is the shared state that decides which branch a tap takes, and
 * leaving the screen by back or finish runs stopFlash.
 */
package com.fendebex.toolkit.advance.allinone.FlashLight;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.iplex.adslibrariy.LoadIntrestialAd;
import com.iplex.adslibrariy.LoadRewardVideoAd;
import com.fendebex.toolkit.advance.allinone.R;
import com.fendebex.toolkit.advance.allinone.Utials.CameraManger;

import java.util.List;

public class FlashLightActivity extends AppCompatActivity {


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.StartFlashAlert)
    AppCompatImageView startFlash;
    @BindView(R.id.title)
    TextView title;


    private CameraManger cameraManger;
    /**
     * Set true only after open and startFlash both return, and set false in stopFlash; Flash reads
     * it to choose between stopping and starting.
     */
    private boolean isFlashOn;
    private LoadIntrestialAd.Builder loadIntrestialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_light);
        ButterKnife.bind(this);
        cameraManger = CameraManger.getCamera(this);

        // The reward video is shown only when its button is tapped
        findViewById(R.id.reward_ad).setOnClickListener(view ->
                LoadRewardVideoAd.LoadRewadAd(FlashLightActivity.this, R.string.Rewarded).showAd());
         // Built once after the views are bound, and reused by Flash on every start tap.
         loadIntrestialAd = LoadIntrestialAd.Builder.build(R.string.Interstitial,this);

    }

    @OnClick({R.id.StartFlashAlert, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.StartFlashAlert:
                // Any Throwable from toggling is printed and swallowed, so a failed camera call
                // does not crash the click handler.
                try {
                    Flash();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                break;

            case R.id.back:
                onBackPressed();
                break;


        }
    }

    private void Flash() throws Throwable {
        // The off path skips the ad and the permission request and stops the camera directly.
        if (isFlashOn) {
            stopFlash();
        } else {
            // The flash is turned on once the interstitial ad is closed
            loadIntrestialAd.showAds(new LoadIntrestialAd() {
                @Override
                public void onAdClose() {
                    try {
                        FlashLightActivity.this.startFlash();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                }
            });

        }
    }


    private void startFlash() throws Throwable {

        // The camera is only touched from onPermissionGranted; on denial nothing changes and
        // isFlashOn stays false, so the next tap takes the start path again.
        TedPermission.with(FlashLightActivity.this)
                .setPermissions(Manifest.permission.CAMERA)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        try {
                            startFlash.setImageResource(R.drawable.ic_tourchon);
                            cameraManger.open();
                            cameraManger.startFlash();
                            // Set last, so a throw from open or startFlash leaves the flag false
                            // and the next tap tries to start again.
                            isFlashOn = true;
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                    }
                }).check();
    }

    private void stopFlash() throws Throwable{
        startFlash.setImageResource(R.drawable.ic_tourchoff);
        // The flash is stopped before the camera is released, the reverse of the open-then-start
        // order in onPermissionGranted.
        cameraManger.stopFlash();
        cameraManger.release();
        isFlashOn = false;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        // stopFlash runs after the superclass finish whether or not the flash is on, so
        // cameraManger.stopFlash and release are called on each call to finish.
        super.finish();
        try {
            stopFlash();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The flash is stopped before the default back handling closes the screen.
        try {
            stopFlash();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        super.onBackPressed();
    }
}
