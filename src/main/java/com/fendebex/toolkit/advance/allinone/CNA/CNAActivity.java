/*
 * Screen that lets the user turn call announcing and SMS sender and content announcing on or off,
 * saving each switch as JSON through Utils. onCreate loads the stored call and SMS AppsInfo models
 * and restores switch states, doing so only where permissions or notification access already exist
 * on M and above. Tapping a row asks for runtime permissions or notification access first and then
 * flips its switch. Every switch change lands in onCheckChange, which writes the updated model
 * back. The OtherApps button shows an interstitial and opens NotificationAppsActivity once the ad
 * closes.
 */
package com.fendebex.toolkit.advance.allinone.CNA;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.iplex.adslibrariy.LoadIntrestialAd;
import com.iplex.adslibrariy.LoadRewardVideoAd;
import com.fendebex.toolkit.advance.allinone.CommonActivity.NotificationAppsActivity;
import com.fendebex.toolkit.advance.allinone.FlashAlert.Models.AppsInfo;
import com.fendebex.toolkit.advance.allinone.R;
import com.fendebex.toolkit.advance.allinone.Utials.Utils;

import java.util.List;

public class CNAActivity extends AppCompatActivity {

    @BindView(R.id.AnnounceCallRadio)
    SwitchCompat announceCallRadio;                                 // Call Announcer radio for enable/disable Call announcer
    @BindView(R.id.AnnounceCallLayout)
    LinearLayout AnnounceCallLayout;
    @BindView(R.id.AnnounceSmsContentRadio)
    SwitchCompat announceSmsContentRadio;
    @BindView(R.id.AppName)
    TextView AppName;
    @BindView(R.id.announceSmsRadio)
    SwitchCompat announceSmsRadio;                                 // Sms Announcer radio for enable/disable Sms announcer
    @BindView(R.id.announceSmsSenderLayout)
    LinearLayout announceSmsSenderLayout;
    @BindView(R.id.announceSmsContentLayout)
    LinearLayout announceSmsContentLayout;
    @BindView(R.id.OtherApps)
    Button OtherApps;
    private Utils utils;                                        // Utils class for sharedpreference handling
    private AppsInfo smsAppInfo, callAppInfo;                  // flash alert app model, which will keep data in json format in sharePref.
    private LoadIntrestialAd.Builder loadIntrestialAd;        // Interstitial ad

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cna);
        // Binding must come before any bound field is used below, and it also attaches the checked
        // listeners. A setChecked(true) in the restore code below therefore already runs
        // onCheckChange, which saves the same stored value back.
        ButterKnife.bind(this);
        utils = new Utils(this);
        callAppInfo = utils.getCallApp();
        loadIntrestialAd = LoadIntrestialAd.Builder.build(R.string.Interstitial, this);
        smsAppInfo = utils.getSmsApp();

        // Below KitKat both SMS rows are hidden, because the notification-access path in
        // onViewClicked and displayalert only runs on KitKat and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            announceSmsContentLayout.setVisibility(View.GONE);
            announceSmsSenderLayout.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {                          // If build version less than marshal mellow then follow this procedure
            announceSmsRadio.setChecked(smsAppInfo.isAnnounceSenderName());
            announceSmsContentRadio.setChecked(smsAppInfo.isAnnounceSmsContent());
            announceCallRadio.setChecked(callAppInfo.isAnnounceCall());
        } else {                                                  // If build version greater than marshal mellow then follow this procedure
            // On M and above the call switch is restored only when all three permissions tested by
            // checkCallPermission are granted; otherwise it keeps its layout default even if the
            // stored flag is true.
            if (checkCallPermission()) {
                announceCallRadio.setChecked(callAppInfo.isAnnounceCall());
            }

            // The SMS switches follow the same rule, and are restored only when notification
            // access is already enabled.
            if (Utils.isNotificationServiceEnabled(this)) {
                announceSmsRadio.setChecked(smsAppInfo.isAnnounceSenderName());
                announceSmsContentRadio.setChecked(smsAppInfo.isAnnounceSmsContent());
            }
        }

        // The reward button is looked up directly rather than bound, so it has no field and the
        // binding class never detaches it.
        findViewById(R.id.reward_ad).setOnClickListener(v -> LoadRewardVideoAd.LoadRewadAd(CNAActivity.this, R.string.Rewarded).showAd());
    }

    /**
     * A row tap never writes a setting itself; it flips the matching switch, and that switch's
     * checked listener then runs onCheckChange to save the value.
     */
    @OnClick({R.id.AnnounceCallLayout, R.id.OtherApps, R.id.announceSmsSenderLayout, R.id.announceSmsContentLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.AnnounceCallLayout:
                // Asks for the same three permissions that checkCallPermission tests. The call
                // switch flips only when all are granted, and a denial leaves it unchanged.
                TedPermission.with(this)
                        .setPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                announceCallRadio.setChecked(!announceCallRadio.isChecked());
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                            }
                        }).check();
                break;

            case R.id.announceSmsSenderLayout:

                // With notification access the sender switch just flips; without it, KitKat and
                // above show the access dialog, and older versions ignore the tap.
                if (Utils.isNotificationServiceEnabled(this)) {
                    announceSmsRadio.setChecked(!announceSmsRadio.isChecked());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        displayalert(announceSmsRadio);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.announceSmsContentLayout:

                // Same rule as the sender row, applied to the content switch.
                if (Utils.isNotificationServiceEnabled(this)) {
                    announceSmsContentRadio.setChecked(!announceSmsContentRadio.isChecked());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        displayalert(announceSmsContentRadio);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.OtherApps:
                // Navigation waits for onAdClose, so the next screen opens only after the
                // interstitial closes. The extra tells NotificationAppsActivity that it was opened
                // from this screen.
                loadIntrestialAd.showAds(new LoadIntrestialAd() {
                    @Override
                    public void onAdClose() {
                        Intent intent = new Intent(CNAActivity.this, NotificationAppsActivity.class);
                        intent.putExtra(NotificationAppsActivity.CallFrom, NotificationAppsActivity.FROMCNA);
                        startActivity(intent);
                    }
                });

                break;
        }

    }

    //This method will invoke, when turning on or turning off any switcher. it will save the changes in sharedpreference
    @OnCheckedChanged({R.id.AnnounceCallRadio, R.id.announceSmsRadio, R.id.AnnounceSmsContentRadio})
    public void onCheckChange(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.AnnounceCallRadio:
                // The call model is reloaded from storage before it is changed. The SMS cases
                // instead reuse the single smsAppInfo loaded in onCreate, so each SMS save writes
                // both SMS flags together.
                callAppInfo = utils.getCallApp();
                callAppInfo.setAnnounceCall(isChecked);
                utils.setCallApp(new Gson().toJson(callAppInfo));
                break;
            case R.id.announceSmsRadio:
                smsAppInfo.setAnnounceSenderName(isChecked);
                utils.setSmsApp(new Gson().toJson(smsAppInfo));
                break;
            case R.id.AnnounceSmsContentRadio:
                smsAppInfo.setAnnounceSmsContent(isChecked);
                utils.setSmsApp(new Gson().toJson(smsAppInfo));
                break;
        }
    }

    // this method will show a dialog asking for notification access
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void displayalert(final CompoundButton compoundButton) throws Exception {
        // The dialog can't be dismissed by back or an outside tap, so the user must pick a button.
        // NO unchecks the switch passed in, and that in turn runs onCheckChange and saves false.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Give Notification Access!!");
        builder.setMessage("Give Notification access to the '" + getResources().getString(R.string.app_name) + "' first in order to enable announcements for incoming sms");
        builder.setCancelable(false);

        builder.setNegativeButton(
                "NO",
                (dialog, id) -> {
                    dialog.dismiss();
                    compoundButton.setChecked(false);
                });

        builder.setPositiveButton(
                "YES",
                (dialog, id) -> {
                    try {
                        // Opens the system notification-listener settings. This path leaves the
                        // switch unchanged, so after granting access the user taps the row again
                        // to enable it.
                        startActivityForResult(new Intent(Utils.ACTION_NOTIFICATION_LISTENER_SETTINGS), 1);
                        dialog.cancel();
                    } catch (Exception e) {
                    }
                });
        builder.show();
    }

    // This function will return true if all permission granted.
    private boolean checkCallPermission() {
        // Returns false as soon as any one of the three permissions is missing. These are the same
        // three requested for the call row.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

}
