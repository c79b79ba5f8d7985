/*
 * Watches posted notifications and reacts only to fresh ones that arrive while no call is flagged:
 * it blinks the camera flash and/or starts SpeakService to read them aloud. Per-app settings
 * decide what happens. Notifications from the default SMS app go to SmsHelper and use the SMS
 * settings. WhatsApp notifications go through FlashOnWhatsApp. Other apps flash when their
 * flash-on-call setting is on. The announcement step then starts SpeakService, handing it the
 * WhatsApp notification through the static sbn field. Each blink runs on its own thread, which
 * locks the service, owns mCamera and toggles the shared torch flag.
 */
package com.fendebex.toolkit.advance.allinone;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.fendebex.toolkit.advance.allinone.CNA.SmsHelper;
import com.fendebex.toolkit.advance.allinone.FlashAlert.Models.AppsInfo;
import com.fendebex.toolkit.advance.allinone.Utials.CustomIntent;
import com.fendebex.toolkit.advance.allinone.Utials.Utils;

import java.io.IOException;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationReceiver extends NotificationListenerService {
    static String TAG = "Notification";
    /**
     * Handed to SpeakService, which reads it in onStartCommand. It must be assigned before the
     * service is started.
     */
    public static StatusBarNotification sbn;
    AppsInfo appsInfo;
    Camera mCamera;
    Camera.Parameters mParams;
    /**
     * Torch state shared between On/Off and the blinking thread.
     */
    boolean on = false;
    /**
     * Both delay and times are reset in flashFunction before every blink run.
     */
    int delay;
    int times;
    /**
     * Concatenating with an empty string turns a missing text extra into the four letters "null",
     * so this never holds null.
     */
    private String text = "";

    public NotificationReceiver() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Utils utils = new Utils(this);
        Bundle extras = sbn.getNotification().extras;
        Log.e("TAG", "Text  " + extras.getString(Notification.EXTRA_TITLE));

        try {
            text = extras.getString("android.text") + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The `when` value comes from the posting app. Example: a notification stamped 1500 ms
            // ago passes; one stamped 2500 ms ago, or one arriving while getCallStatus() is true,
            // is ignored entirely.
            boolean flag = (System.currentTimeMillis() - sbn.getNotification().when) <= 2000 && !utils.getCallStatus();
            if (flag) {
                appsInfo = utils.getApp(sbn.getPackageName());
                String defaultSms = Utils.getDefaultSmsAppPackageName(this);
                // The default SMS app is matched by package name. Its flash choice comes from
                // getSmsApp, which replaces the per-package settings loaded above.
                if (defaultSms.equals(sbn.getPackageName())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        new SmsHelper(sbn, this);
                    }
                    appsInfo = utils.getSmsApp();
                    if (appsInfo.isFlashOnSms()) {

                        flashFunction();
                    }

                } else {
                    // Notifications from this app itself never flash. Every other non-WhatsApp
                    // package uses its flash-on-call setting.
                    if (!sbn.getPackageName().equals(getPackageName()) && !sbn.getPackageName().equals("com.whatsapp")) {
                        if (appsInfo.isFlashOnCall()) {
                            flashFunction();
                        }
                    } else {
                        if (!sbn.getPackageName().equals(getPackageName()) && sbn.getPackageName().equals("com.whatsapp")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                FlashOnWhatsApp(sbn, appsInfo);
                            }
                        }
                    }
                }
                // Announcing is decided separately from flashing. This app's own notifications
                // also reach this branch.
                if (!sbn.getPackageName().equals("com.whatsapp") && !defaultSms.equals(sbn.getPackageName())) {
                    // If SpeakService is already running, this announcement is dropped rather than
                    // queued.
                    if (!Utils.isMyServiceRunning(SpeakService.class, this)) {

                        stopService(new Intent(this, SpeakService.class));
                        if (appsInfo == null) {
                            appsInfo = utils.getApp(sbn.getPackageName());
                        }
                        if (appsInfo.isAnnounceCall()) {
                            // Together with the 2000 ms check above, this limits announcements to
                            // notifications aged between 500 and 2000 ms. Example: 1000 ms old is
                            // announced; 300 ms old is not.
                            if (System.currentTimeMillis() - sbn.getNotification().when > 500) {
                                CustomIntent i = new CustomIntent(this, SpeakService.class);
                                i.AnnounceOtherApps();
                                i.putExtra(SpeakService.PackageNameKey, sbn.getPackageName());
                                ContextCompat.startForegroundService(this, i);
                            }
                        }
                    }
                } else {
                    // Reached for WhatsApp notifications. The default SMS app is handled by
                    // SmsHelper above.
                    if (!defaultSms.equals(sbn.getPackageName())) {
                        if (!Utils.isMyServiceRunning(SpeakService.class, this)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                if (!text.equals("Incoming voice call")) {
                                    Log.e("TAG", "Announce mesage");
                                    // The static field is set before the start, because
                                    // SpeakService reads it in onStartCommand instead of receiving
                                    // it as an extra.
                                    NotificationReceiver.sbn = sbn;
                                    CustomIntent intent = new CustomIntent(this, SpeakService.class);
                                    intent.AnnounceWhatsapp();
                                    intent.putExtra(SpeakService.PackageNameKey, sbn.getPackageName());
                                    ContextCompat.startForegroundService(this, intent);
                                } else {
                                    NotificationReceiver.sbn = sbn;
                                    CustomIntent intent = new CustomIntent(this, SpeakService.class);
                                    intent.AnnounceWhatsapp();
                                    intent.putExtra(SpeakService.PackageNameKey, sbn.getPackageName());
                                    ContextCompat.startForegroundService(this, intent);
                                }
                            }
                        } else {
                            Log.e("TAG", " running");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while deciding is logged, and that notification is skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.e("TAG", "Contetcted");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    private void flashFunction() {
        // Example: 3 blinks mean 6 toggles, 50 ms apart, about 300 ms of on/off in total.
        times = 3;
        delay = 50;
        // Devices without a flash get no blink and no thread.
        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            new Thread() {
                public void run() {
                    // One blink at a time: blinks share the camera and the torch flag.
                    synchronized (NotificationReceiver.this) {
                        try {
                            // A camera left open by a run on this instance is reused. Otherwise it
                            // is opened and its preview started before the torch is toggled.
                            if (mCamera == null) {

                                mCamera = Camera.open();
                                try {
                                    mCamera.setPreviewDisplay(null);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                mCamera.startPreview();
                            }
                            // An even number of toggles starting from off ends with the torch off:
                            // toggles 0, 2 and 4 switch it on, and 1, 3 and 5 switch it off.
                            for (int i = 0; i < (times * 2); i++) {
                                // switch on/off the flash
                                flashLightMonitor();
                                // wait before next switch
                                sleep(delay);
                            }
                            // The camera is released after every run, so each later blink opens it
                            // again.
                            if (mCamera != null) {

                                // turn flashlight off after finished blinking
                                mCamera.stopPreview();
                                mCamera.release();
                                mCamera = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed blink releases the camera too.
                            if (mCamera != null) {
                                mCamera.release();
                                mCamera = null;
                            }
                        }
                    }
                }

            }.start();
        }
    }

    private void flashLightMonitor() {
        if (!on) {
            On();
            // turn on the flashlight
        } else {
            // turn off the flashlight
            Off();
        }
    }

    /**
     * The flag is set only when a camera is held. Off, below, clears it in every case.
     */
    private void On() {
        if (mCamera != null) {
            mParams = mCamera.getParameters();
            mParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(mParams);
            on = true;
        }
        // switch flashlight on if it was off before
    }



    private void Off() {
        if (mCamera != null) {
            mParams = mCamera.getParameters();
            // Flash mode is changed only when the torch is actually lit.
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(mParams.getFlashMode())) {
                mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(mParams);
            }
        }
        on = false;
    }

    /**
     * Classifies a WhatsApp notification by its text, ticker and title. "Incoming" in the ticker
     * or text counts as a call and flashes under the call setting, unless the title says "Missed"
     * or "WhatsApp". Titles and tickers that mark app status are skipped. Anything else flashes
     * under the SMS setting. A missing text becomes "null", so the non-empty check below still
     * passes for it.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void FlashOnWhatsApp(StatusBarNotification sbn, AppsInfo appsInfo) {

        String packageName = sbn.getPackageName();
        String tickText = "";
        try {
            text = sbn.getNotification().extras.getString("android.text") + "";

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sbn.getNotification().tickerText != null) {
            tickText = sbn.getNotification().tickerText.toString();
        }
        // A missing or styled title is read as text, like the text above.
        String title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + "";
        if (packageName.equals("com.whatsapp")) {
            if (!tickText.equals("") || !text.equals("")) {
                if (tickText.contains("Incoming") || text.contains("Incoming")) {
                    if (appsInfo.isFlashOnCall()) {
                        if (!title.contains("Missed") && !title.contains("WhatsApp")) {
                            flashFunction();
                        }
                    }
                } else if (title.contains("Deleting messages") || title.contains("Sending video") || tickText.contains("Missed") || title.contains("WhatsApp")) {
                    // status notifications from WhatsApp itself do not flash
                } else if (appsInfo.isFlashOnSms()) {
                    flashFunction();
                }
            }
        }
    }


}
