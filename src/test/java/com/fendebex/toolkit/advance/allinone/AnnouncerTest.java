/*
 * Robolectric tests for the call, SMS and app-notification announcer. They post
 * StatusBarNotifications straight to a fresh NotificationReceiver and send phone-state broadcasts.
 * They check what SpeakService speaks through the shadow TextToSpeech, when the flash camera is
 * opened and released, and how CNAActivity's switches follow stored settings and granted access.
 * Settings are written through Utils, often as AppsInfo objects serialized with Gson. AsyncTask
 * work runs inline and the default SMS package is fixed in setup, so most results are ready when a
 * call returns; the flash blink is polled for instead.
 */
package com.fendebex.toolkit.advance.allinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendebex.toolkit.advance.allinone.CNA.CNAActivity;
import com.fendebex.toolkit.advance.allinone.CommonActivity.NotificationAppsActivity;
import com.fendebex.toolkit.advance.allinone.FlashAlert.Models.AppsInfo;
import com.fendebex.toolkit.advance.allinone.Helpers.AnnouncerHelper;
import com.fendebex.toolkit.advance.allinone.Utials.Utils;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class AnnouncerTest {
    /**
     * Set as the default SMS package in setup, so notifications posted from this package are
     * handled as SMS.
     */
    private static final String SMS_APP = "com.android.messaging";
    private Application app;
    private Utils utils;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        utils = new Utils(app);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        // Runs AsyncTask work on the calling thread, so background tasks finish before the next
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SMS_APP);
    }

    private void giveAccess() {
        // Grants the phone and contacts permissions and lists NotificationReceiver as an enabled
        // listener in the secure setting; CNAActivity's switches only restore or flip when this
        // access is present.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Settings.Secure.putString(app.getContentResolver(), Utils.ENABLED_NOTIFICATION_LISTENERS,
                new ComponentName(app, NotificationReceiver.class).flattenToString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(CNAActivity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private static void tap(CNAActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Runs the service that the app last started, as the system would, once the engine is ready. */
    private ServiceController<SpeakService> runSpeakService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SpeakService.class.getName(), started.getComponent().getClassName());
        ServiceController<SpeakService> service = Robolectric.buildService(SpeakService.class, started).create().startCommand(0, 1);
        idle();
        // The service only speaks after the engine reports readiness, so the test calls the init
        // listener with SUCCESS on the instance the service created.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return service;
    }

    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /**
     * Age is set through the when timestamp: an ageMillis of 1000 stamps the notification one
     * second before now.
     */
    private Notification.Builder notification(String title, String text, long ageMillis) {
        return new Notification.Builder(app, "c").setContentTitle(title).setContentText(text)
                .setWhen(System.currentTimeMillis() - ageMillis);
    }

    private NotificationReceiver post(String pkg, String title, String text, long ageMillis) {
        return post(pkg, notification(title, text, ageMillis).build());
    }

    private NotificationReceiver post(String pkg, Notification notification) {
        // Each post goes to a newly created receiver, so nothing carries over inside the receiver
        // object; only settings stored through Utils are shared between posts.
        NotificationReceiver receiver = Robolectric.buildService(NotificationReceiver.class).create().get();
        // The posted notification has id 1, no tag, this process's user and a post time of now.
        receiver.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()));
        return receiver;
    }

    @Test
    public void cnaSwitchesAreRestoredOnlyWhenTheirAccessIsPresent() {
        AppsInfo sms = utils.getSmsApp();
        sms.setAnnounceSmsContent(true);
        utils.setSmsApp(new Gson().toJson(sms));
        // A stored content flag alone doesn't check the switches: without access all stay off.
        // After giveAccess, a new activity shows call, sender and content all on.
        CNAActivity activity = Robolectric.setupActivity(CNAActivity.class);
        assertFalse(checked(activity, R.id.AnnounceCallRadio));
        assertFalse(checked(activity, R.id.announceSmsRadio));

        giveAccess();
        activity = Robolectric.setupActivity(CNAActivity.class);
        assertTrue(checked(activity, R.id.AnnounceCallRadio));
        assertTrue(checked(activity, R.id.announceSmsRadio));
        assertTrue(checked(activity, R.id.AnnounceSmsContentRadio));
    }

    @Test
    public void cnaRowsFlipAndSaveTheirSwitchOnlyWithAccess() {
        CNAActivity activity = Robolectric.setupActivity(CNAActivity.class);
        // Without access, a tap leaves the call switch off. With access, each tap flips its switch
        // and saves it, so two taps end with the call flag false and one content tap stores true.
        tap(activity, R.id.AnnounceCallLayout);
        assertFalse(checked(activity, R.id.AnnounceCallRadio));

        giveAccess();
        tap(activity, R.id.AnnounceCallLayout);
        assertTrue(checked(activity, R.id.AnnounceCallRadio));
        tap(activity, R.id.AnnounceCallLayout);
        assertFalse(utils.getCallApp().isAnnounceCall());
        tap(activity, R.id.announceSmsContentLayout);
        assertTrue(utils.getSmsApp().isAnnounceSmsContent());
        tap(activity, R.id.announceSmsSenderLayout);
        assertTrue(checked(activity, R.id.announceSmsRadio));
    }

    @Test
    public void withoutNotificationAccessADialogAsksForIt() {
        giveAccess();
        CNAActivity activity = Robolectric.setupActivity(CNAActivity.class);
        assertTrue(checked(activity, R.id.announceSmsRadio));
        // Clearing the listener setting removes notification access while the permissions stay
        // granted. The next tap must then raise a dialog that can't be cancelled.
        Settings.Secure.putString(app.getContentResolver(), Utils.ENABLED_NOTIFICATION_LISTENERS, "");
        tap(activity, R.id.announceSmsSenderLayout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // The negative button turns the sender switch off and saves false. The positive button on
        // a later dialog opens the listener settings screen for result.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(checked(activity, R.id.announceSmsRadio));
        assertFalse(utils.getSmsApp().isAnnounceSenderName());

        tap(activity, R.id.announceSmsContentLayout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Utils.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void chosenAppsAreAnnouncedWhenTheirNotificationIs500To2000MsOld() {
        String chat = "com.example.chat";
        // Installs one package with two launcher activities; the list must still show a single
        // Chat row.
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = chat;
        info.publicSourceDir = "/data/app/chat.apk";
        info.nonLocalizedLabel = "Chat";
        ActivityInfo main = new ActivityInfo();
        main.packageName = chat;
        main.name = chat + ".Main";
        main.applicationInfo = info;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = chat;
        pkg.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(chat, main.name), launcher);
        ComponentName second = new ComponentName(chat, chat + ".Second");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(second);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(second, launcher);

        CNAActivity cna = Robolectric.setupActivity(CNAActivity.class);
        // The OtherApps row should open NotificationAppsActivity with CallFrom set to FROMCNA.
        tap(cna, R.id.OtherApps);
        Intent open = shadowOf(cna).getNextStartedActivity();
        assertEquals(NotificationAppsActivity.FROMCNA, open.getIntExtra(NotificationAppsActivity.CallFrom, 0));
        NotificationAppsActivity apps = Robolectric.buildActivity(NotificationAppsActivity.class, open).setup().get();
        ViewGroup rows = apps.findViewById(R.id.appsList);
        assertEquals(1, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals("Chat", ((TextView) row.findViewById(R.id.appName)).getText().toString());
        // Turning the switch on saves the app as chosen. A notification 100 ms old then starts
        // nothing, while one 1000 ms old is spoken, inside the 500 to 2000 ms window.
        row.findViewById(R.id.appSwitch).performClick();

        post(chat, "Ann", "hello", 100);
        assertNull(shadowOf(app).getNextStartedService());
        post(chat, "Ann", "hello", 1000);
        runSpeakService();
        assertEquals("You have a new notification from Chat", spoken());

        // With the switch off again, a post of the same age starts no service.
        row.findViewById(R.id.appSwitch).performClick();
        post(chat, "Ann", "hello", 1000);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void smsBlinksTheFlashAndIsSpokenPerItsSettings() throws Exception {
        // Declares a flash unit, so the receiver uses the camera for an SMS.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        NotificationReceiver receiver = post(SMS_APP, "Alice", "See you at 5", 0);
        Camera camera = null;
        // Polls for about 5 seconds at most: first until receiver.mCamera appears, then until it
        // is cleared again, which marks the end of the blink.
        for (int i = 0; i < 5000 && (camera == null || receiver.mCamera != null); i++) {
            if (camera == null) camera = receiver.mCamera;
            Thread.sleep(1);
        }
        // The blink must leave the camera released with its flash mode off.
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        runSpeakService();
        assertEquals("You have a message from\n\n Alice", spoken());

        // With sender only, the spoken text is the sender line with its exact line breaks. With
        // content on, it becomes the sender plus "Message is" and the body. With both flags off,
        // no service starts.
        AppsInfo sms = utils.getSmsApp();
        sms.setAnnounceSmsContent(true);
        utils.setSmsApp(new Gson().toJson(sms));
        post(SMS_APP, "Alice", "See you at 5", 0);
        runSpeakService();
        assertTrue(spoken().startsWith("You have a message from\n \n Alice\n\nMessage is"));
        assertTrue(spoken().endsWith("See you at 5"));

        sms.setAnnounceSmsContent(false);
        sms.setAnnounceSenderName(false);
        utils.setSmsApp(new Gson().toJson(sms));
        post(SMS_APP, "Alice", "See you at 5", 0);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** A camera that refuses every setting. */
    @Implements(Camera.class)
    public static class FailingCamera extends ShadowCamera {
        /**
         * Keeps the camera whose setParameters was called, so the test can check it after the
         * receiver has dropped its reference.
         */
        static Camera failed;
        @RealObject private Camera camera;

        @Implementation
        protected void setParameters(Camera.Parameters params) {
            failed = camera;
            throw new RuntimeException("No torch");
        }
    }

    @Test
    @Config(shadows = FailingCamera.class)
    public void aFailedBlinkStillReleasesTheCamera() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        NotificationReceiver receiver = post(SMS_APP, "Alice", "See you at 5", 0);
        // Waits until the failing call has happened and the receiver has cleared mCamera, or until
        // about 5 seconds pass.
        for (int i = 0; i < 5000 && (FailingCamera.failed == null || receiver.mCamera != null); i++) {
            Thread.sleep(1);
        }
        assertTrue(shadowOf(FailingCamera.failed).isReleased());
    }

    @Test
    public void whatsAppCallWithoutATitleBlinksTheFlash() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        AppsInfo whatsApp = new AppsInfo(false, "com.whatsapp", "WhatsApp");
        // Only flash-on-call is set, and the notification has text but no title. The test passes
        // once mCamera is seen non-null within about 5 seconds.
        whatsApp.setFlashOnCall(true);
        utils.saveApps(new ArrayList<>(List.of(whatsApp)));
        NotificationReceiver receiver = post("com.whatsapp", new Notification.Builder(app, "c")
                .setContentText("Incoming voice call").setWhen(System.currentTimeMillis()).build());
        Camera camera = null;
        for (int i = 0; i < 5000 && camera == null; i++) {
            camera = receiver.mCamera;
            Thread.sleep(1);
        }
        assertTrue(camera != null);
    }

    @Test
    public void smsSenderAndTextAreTrimmedAndNothingIsSaidDuringACall() {
        // While the stored call status is true, an SMS starts nothing. A title such as "3 new
        // messages" also starts nothing.
        utils.setCallStatus(true);
        post(SMS_APP, "Alice", "hi", 0);
        assertNull(shadowOf(app).getNextStartedService());
        utils.setCallStatus(false);
        post(SMS_APP, "3 new messages", "hi", 0);
        assertNull(shadowOf(app).getNextStartedService());

        // The extras show the trimming rule. Title "Alice (2)" gives "Alice " with its trailing
        // space, and ticker "Alice: hi: there" gives " hi: there", the text after the first colon.
        post(SMS_APP, notification("Alice (2)", "hi", 0).setTicker("Alice: hi: there").build());
        Intent sms = shadowOf(app).getNextStartedService();
        assertEquals("Alice ", sms.getStringExtra("number"));
        assertEquals(" hi: there", sms.getStringExtra("Message"));
    }

    @Test
    public void whatsAppMessagesAndCallsAreSpokenPerItsFlags() {
        AppsInfo whatsApp = new AppsInfo(false, "com.whatsapp", "WhatsApp");
        whatsApp.setAnnounceSenderName(true);
        whatsApp.setAnnounceSmsContent(true);
        whatsApp.setAnnounceCall(true);
        ArrayList<AppsInfo> chosen = new ArrayList<>(List.of(whatsApp));
        utils.saveApps(chosen);

        // With both message flags on, one sentence carries sender and body. A text of "Incoming
        // voice call" is handled as a call and spoken as a calling line.
        post("com.whatsapp", "Bob", "hello", 0);
        runSpeakService();
        assertEquals("You have a new WhatsApp message from Bob and Message is hello", spoken());
        post("com.whatsapp", "Bob", "Incoming voice call", 0);
        runSpeakService();
        assertEquals("Bob is calling you on WhatsApp", spoken());

        // With the call flag off, the call notification still starts SpeakService, which
        // runSpeakService asserts, but the new engine speaks nothing.
        whatsApp.setAnnounceCall(false);
        utils.saveApps(chosen);
        post("com.whatsapp", "Bob", "Incoming voice call", 0);
        runSpeakService();
        assertNull(spoken());
    }

    /** The contacts that the device holds. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            // Matches on the last path segment, which is the looked-up number: one number gets a
            // row, one throws, and any other gets an empty cursor.
            if (uri.getLastPathSegment().equals("+15550100")) cursor.addRow(new Object[]{"Alice"});
            if (uri.getLastPathSegment().equals("+15550500")) throw new IllegalStateException("Contacts are busy");
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private void phone(String state, String number) {
        // Sends the phone-state broadcast carrying the two extras CallReceiver reads.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
    }

    @Test
    public void ringingCallIsAnnouncedUntilAnsweredAndAVolumeKeyStopsIt() {
        // Registers the fake provider under the contacts authority, so the lookup for the ringing
        // number finds Alice.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+15550100");
        assertTrue(utils.getCallStatus());
        runSpeakService();
        assertEquals("Alice is calling you ", spoken());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // After 2 s of ringing, the greeting has been spoken twice. Once the phone is off hook, 5
        // more seconds add nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertFalse(utils.getCallStatus());

        // A number with no contact row is spoken as unknown, and the volume broadcast should shut
        // the engine down.
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+15550199");
        runSpeakService();
        assertEquals("Unknown number is calling you", spoken());
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idle();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void aCallerWhoseLookupFailsOrIsLateIsAnUnknownNumber() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        phone(TelephonyManager.EXTRA_STATE_RINGING, "+15550500");
        runSpeakService();
        assertEquals("Unknown number is calling you", spoken());
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);

        // With the phone idle again, announceCall for the number that does have a contact still
        // speaks the unknown line.
        new AnnouncerHelper(app, null).announceCall("+15550100");
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Unknown number is calling you", spoken());
    }

    @Test
    public void speakServiceStopsOnTheStopBroadcastAndOnARestartWithoutIntent() {
        // Started with an empty intent, the service must stop itself on the local StopService
        // broadcast.
        SpeakService service = Robolectric.buildService(SpeakService.class, new Intent()).create().startCommand(0, 1).get();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(SpeakService.StopService));
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());

        service = Robolectric.buildService(SpeakService.class).create().get();
        // A restart with a null intent and the retry flag must also make it stop itself at once.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
