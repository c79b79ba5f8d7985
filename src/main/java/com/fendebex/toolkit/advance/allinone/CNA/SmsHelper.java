/*
 * Turns a posted status-bar notification into an SMS announcement. When utils.getCallStatus() is
 * false, the constructor keeps only notifications from the default SMS app and passes them to
 * anounceSms. anounceSms extracts the message text and sender title. If the ringer is in normal
 * mode and SpeakService isn't running, it starts SpeakService in the foreground with both.
 */
package com.fendebex.toolkit.advance.allinone.CNA;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.fendebex.toolkit.advance.allinone.FlashAlert.Models.AppsInfo;
import com.fendebex.toolkit.advance.allinone.SpeakService;
import com.fendebex.toolkit.advance.allinone.Utials.CustomIntent;
import com.fendebex.toolkit.advance.allinone.Utials.Utils;

public class SmsHelper {
    private SharedPreferences sharedPreferences;
    Context mContext;
    AudioManager audioManager;
    Utils utils;
    /**
     * These fields are static, so each processed notification overwrites the previous values for
     * all instances. MESSAGE starts empty and sender_number starts null.
     */
    public static String MESSAGE = "", sender_number;

    Intent callServices;
    private AppsInfo smsApp;


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SmsHelper(StatusBarNotification sbn, Context context) {
        utils = new Utils(context);
        smsApp = utils.getSmsApp();
        mContext = context;

        if (!utils.getCallStatus()) {
            processNotification(sbn);
        }
    }

    //process the notification
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void processNotification(StatusBarNotification statusBarNotification) {
        String title = statusBarNotification.getNotification().extras.getString("android.title");

        // A notification with no title, or whose title contains "new messages", is ignored.
        if (title != null && !title.contains("new messages")) {
            // For one hard-coded package, the notification is announced only if that package is
            // also the default SMS app and its title isn't "Chat heads active". Any other package
            // just has to match the default SMS app.
            if (statusBarNotification.getPackageName().equals("com.facebook.orca")) {

                if (statusBarNotification.getPackageName().equals(getSmsApp(mContext))) {
                    if (!statusBarNotification.getNotification().extras.getString("android.title").equals("Chat heads active"))

                        anounceSms(statusBarNotification.getNotification());
                }
            } else if (statusBarNotification.getPackageName().equals(getSmsApp(mContext))) {
                anounceSms(statusBarNotification.getNotification());
            }
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void anounceSms(Notification notification) {
        Bundle bundle = notification.extras;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Either flag enables the same path; this method does not decide which parts are spoken.
        if (smsApp.isAnnounceSenderName() || smsApp.isAnnounceSmsContent()) {
            if (bundle != null) {
                try {
                    if (notification.tickerText != null) {
                        MESSAGE = notification.tickerText.toString();

                        // The limit of 2 splits only at the first colon. For example, "Name: meet
                        // at 5:30" gives " meet at 5:30", with the leading space and later colons
                        // kept.
                        if (MESSAGE.contains(":"))
                            MESSAGE = MESSAGE.split(":", 2)[1]; // remove the sender name so only the content is announced
                    } else {
                        // Without ticker text, the android.text extra is used as is, so no sender
                        // prefix is stripped.
                        MESSAGE = bundle.getString("android.text");

                    }
                    Log.e("TAG", " " + MESSAGE);
                    sender_number = bundle.getString("android.title");
                    // Everything from the first "(" on is dropped; "Home (2)" becomes "Home " with
                    // its trailing space.
                    if (sender_number != null && sender_number.contains("(")) {
                        sender_number = sender_number.substring(0, sender_number.indexOf("("));
                    }

                    int ringerMode = audioManager.getRingerMode();
                    try {
                        // Only normal ringer mode leads to speech; silent and vibrate modes skip
                        // the announcement.
                        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {

                            if (!Utils.isMyServiceRunning(SpeakService.class, mContext)) {
                                // AnnounceSmS is called on the intent before the extras are
                                // attached under the keys "number" and "Message".
                                CustomIntent intent = new CustomIntent(mContext, SpeakService.class);
                                intent.AnnounceSmS();
                                intent.putExtra("number", sender_number);
                                intent.putExtra("Message", MESSAGE);
                                ContextCompat.startForegroundService(mContext, intent);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * On KitKat and above the default SMS package comes from Telephony. Older versions read the
     * secure setting and then take the package of the activity that the app's launch intent
     * resolves to.
     */
    public static String getSmsApp(Context context) {
        String defaultSmsPackageName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
        } else {
            defaultSmsPackageName = Settings.Secure.getString(context.getContentResolver(), "sms_default_application");

            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(defaultSmsPackageName);
            defaultSmsPackageName = packageManager.resolveActivity(intent, 0).activityInfo.packageName;
        }
        return defaultSmsPackageName;
    }


}
