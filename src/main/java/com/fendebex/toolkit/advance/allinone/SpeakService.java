/*
 * Foreground service that makes one announcement per start. onStartCommand reads the package name
 * and an action code from the intent, loads that app's settings and builds an AnnouncerHelper. It
 * then dispatches to the WhatsApp, other-app, call or SMS announcer. It sends an OnStart local
 * broadcast on each start and stops itself when a StopService local broadcast arrives. On Android
 * O and later it runs in the foreground with a silent, empty notification.
 */
package com.fendebex.toolkit.advance.allinone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendebex.toolkit.advance.allinone.FlashAlert.Models.AppsInfo;
import com.fendebex.toolkit.advance.allinone.Helpers.AnnouncerHelper;
import com.fendebex.toolkit.advance.allinone.Utials.Utils;

public class SpeakService extends Service {

    /**
     * Key of the extra carrying the source package name, written by NotificationReceiver and read
     * in onStartCommand.
     */
    public static String PackageNameKey = "";
    public static String OnStart = "Service_Started";
    public static String StopService = "Stop_Service";
    private NotificationManager manager;
    private AppsInfo appsInfo;
    private int currentRingVolume;
    private AnnouncerHelper announcerHelper;
    /**
     * Stops the service when a StopService local broadcast is received.
     */
    BroadcastReceiver stopServiceReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {

        // NotificationReceiver starts this with startForegroundService, which on O and later
        // requires startForeground to be called promptly. A channel is needed before the
        // notification can be posted there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_02";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);

            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("")
                    .setDefaults(0)
                    .setSound(null)
                    .setContentText("").build();
            // Clearing the defaults keeps the notification from adding sound, vibration or lights.
            notification.defaults = 0;
            startForeground(1, notification);
        }
        // Fetched for every version; onDestroy uses it to cancel notification 1 on O and later.
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart below API 26 passes no intent. There is nothing to announce then, and a
        // service left running would make the receivers drop every later announcement.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String PackageName = intent.getStringExtra(PackageNameKey);

        try {
            // Registration is retried on every start, and failures are swallowed.
            LocalBroadcastManager.getInstance(this).registerReceiver(stopServiceReciver, new IntentFilter(StopService));
        } catch (Exception e) {

        }

        // These per-app settings supply the app name used by announceOtherApps.
        appsInfo = new Utils(this).getApp(PackageName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(OnStart));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            announcerHelper = new AnnouncerHelper(this, PackageName);
        }
        // A missing or unknown action falls to the default branch and announces nothing.
        int action = intent.getIntExtra("Action", -1);
        switch (action) {
            case Utils.ActionInterface.ActionAnnounceWhtsapp:
                // Reads the notification NotificationReceiver placed in its static field just
                // before starting this service.
                announceWhatsApp(NotificationReceiver.sbn);
                break;
            case Utils.ActionInterface.ActionAnnounceOtherApps:
                announceOtherApps();
                break;
            case Utils.ActionInterface.ActionAnnounceCall:
                String number = intent.getStringExtra("number");
                announceCall(number);
                break;
            case Utils.ActionInterface.ActionAnnounceSms:
                String sender = intent.getStringExtra("number");
                String Message = intent.getStringExtra("Message");
                announcSms(sender, Message);
                break;
            default:
        }

        // Because a null intent stops the service above, a sticky restart below O announces
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return START_NOT_STICKY;
        } else {
            return START_STICKY;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void announcSms(String number, String message) {
        announcerHelper.SpeakSMS(number, message);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void announceWhatsApp(StatusBarNotification sbn) {
        announcerHelper.AnnounceWhatsapp(sbn);

    }

    private void announceCall(String number) {
        Log.e("TAG", "Announce Call ");
        announcerHelper.announceCall(number);
    }

    @Override
    public void onDestroy() {
        // Removes notification 1 and leaves the foreground; errors are ignored so teardown
        // continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                manager.cancel(1);
                stopForeground(true);
            } catch (Exception e) {

            }
        }
        try {
            // Unregisters the stop receiver; an exception here, for example when it was never
            // registered, is ignored.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stopServiceReciver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    private void announceOtherApps() {
        announcerHelper.announceOtherApps(appsInfo.getAppName());
    }



}
