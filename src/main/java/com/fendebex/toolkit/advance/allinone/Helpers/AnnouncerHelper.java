/*
 * Speaks announcements through Android's TextToSpeech engine for incoming SMS, phone calls and app
 * notifications. Each public announce method builds an OnCustomInitiateListener and creates a new
 * engine with it. When the engine is ready, the listener composes the sentence and hands it to
 * onInit, which attaches a completion callback, picks an English locale and starts SpeakOut, which
 * runs speakOut. For SMS and calls, GetName looks up the contact name in the background and writes
 * it into the current listener and the name field. After one utterance everything is torn down
 * through onDestroy, except when isCall is set: then the text repeats until the phone-state
 * receiver or a volume change calls onDestroy.
 */
package com.fendebex.toolkit.advance.allinone.Helpers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendebex.toolkit.advance.allinone.FlashAlert.Models.AppsInfo;
import com.fendebex.toolkit.advance.allinone.R;
import com.fendebex.toolkit.advance.allinone.SpeakService;
import com.fendebex.toolkit.advance.allinone.Utials.Utils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Implements the legacy completion callback, which onInit registers only on API levels up to 15;
 * newer levels use an UtteranceProgressListener instead.
 */
public class AnnouncerHelper implements TextToSpeech.OnUtteranceCompletedListener {

    private TextToSpeech textToSpeech;
    private String name;
    /**
     * Used both as the utterance id passed to speak and as the notification id cancelled during
     * teardown.
     */
    private int mId = 111;
    private Context mContext;
    Runnable runnable;
    private OnCustomInitiateListener onCustomInitiateListener;
    NotificationManager manager;
    AppsInfo appsInfo;
    Utils utils;
    /**
     * Set only by announceCall; the completion callbacks read it to choose between repeating the
     * text and tearing down.
     */
    boolean isCall = false;
    /**
     * Holds the last text given to speakOut so call announcements can replay the same sentence.
     */
    String announment = "";
    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * this helper, and that thread must have one.
     */
    Handler handler = new Handler();


    /**
     * Registers the volume receiver immediately, so a volume change at any time after construction
     * calls onDestroy, even before an announce method has run.
     */
    public AnnouncerHelper(Context context, String identifier) {

        mContext = context;
        utils = new Utils(context);
        appsInfo = utils.getApp(identifier);
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        mContext.registerReceiver(broadcastReceiver, filter);

    }

    /**
     * Shared final step of every announce path: given the engine's init status and the composed
     * text, it configures callbacks and language and then speaks.
     */
    private void onInit(int status, String textToSpeak) {

        Log.e("TAG", "OnIniate ");

        try {

            if (status == TextToSpeech.SUCCESS) {

                // API 16 and above get a progress listener; older levels fall back to this
                // object's onUtteranceCompleted.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {

                        }

                        @Override
                        public void onDone(String utteranceId) {

                            // Non-call announcements are spoken once and then fully torn down.
                            if (!isCall) {
                                onDestroy();
                            } else {

                                // The posted runnable is kept in a field so onDestroy can remove a
                                // replay that is still pending.
                                try {
                                    // Calls are repeated until the phone state changes
                                    handler.postDelayed(runnable = () -> new SpeakOut().execute(announment), 1500);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }


                        @Deprecated
                        @Override
                        public void onError(String utteranceId) {
                        }
                    });

                } else {
                    textToSpeech.setOnUtteranceCompletedListener(this);

                }


                // Takes this branch only when the engine reports exactly LANG_AVAILABLE for the
                // three-letter code; a result such as LANG_COUNTRY_AVAILABLE (1) falls through to
                // Locale.ENGLISH below.
                Locale locale = new Locale("eng");

                if (textToSpeech.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE) {

                    int result;

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {

                        result = textToSpeech.setLanguage(locale);
                    } else {
                        result = textToSpeech.setLanguage(locale);
                    }


                    // When the language data is missing or unsupported, nothing is spoken and this
                    // path does no teardown, so the engine stays open until onDestroy is reached
                    // some other way.
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {


                    } else {
                        new SpeakOut().execute(textToSpeak);
                    }

                } else {
                    int result = textToSpeech.setLanguage(Locale.ENGLISH);

                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    } else {
                        new SpeakOut().execute(textToSpeak);
                    }
                }
            } else if (status == TextToSpeech.ERROR) {
                // On an init error the status is only logged, and no teardown happens here.
                Log.i("Tts problem: ", "Text-To-Speech engine not initialized");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    /**
     * Follows the same language and speak flow as onInit. Its completion callback stops
     * SpeakService, cancels the notification and tears down whether or not isCall is set, so no
     * repetition happens.
     */
    private void onInitCall(int status, String textToSpeak) {

        try {
            if (status == TextToSpeech.SUCCESS) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(final String utteranceId) {

                        }

                        @Override
                        public void onDone(final String utteranceId) {

                            try {
                                mContext.stopService(new Intent(mContext,
                                        SpeakService.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The cast succeeds only when the context is the SpeakService itself;
                            // for any other context the ClassCastException is caught and printed.
                            try {
                                ((SpeakService) mContext).onDestroy();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                manager.cancel(mId);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            onDestroy();


                        }

                        @Deprecated
                        @Override
                        public void onError(final String utteranceId) {
                        }
                    });

                } else {

                    textToSpeech.setOnUtteranceCompletedListener(this);

                }


                Locale locale = new Locale("eng");

                if (textToSpeech.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE) {

                    int result;

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {

                        result = textToSpeech.setLanguage(locale);
                    } else {
                        result = textToSpeech.setLanguage(locale);
                    }


                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    } else {
                        new SpeakOut().execute(textToSpeak);

                    }

                } else {
                    int result = textToSpeech.setLanguage(Locale.ENGLISH);

                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    } else {
                        new SpeakOut().execute(textToSpeak);
                    }
                }
            } else if (status == TextToSpeech.ERROR) {
                Log.i("Tts problem: ", "Text-To-Speech engine not initialized");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the GetName background thread. It queries the phone lookup URI with the URL-encoded
     * number and returns the first row's DISPLAY_NAME, or "Unknown" when the cursor is null or
     * empty. Exceptions from the query reach the caller.
     */
    public String getContactName(String phoneNumber) throws Exception {

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        Cursor cursor = mContext.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

        String contactName = "Unknown";

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);

            contactName = cursor.getString(nameIndex);

        }
        // Closed on both the found and not-found paths.
        if (cursor != null) {
            cursor.close();
        }

        return contactName;
    }

    /**
     * Called from SpeakOut's background thread.
     */
    private void speakOut(String textToSpeak) {

        // Stored before the ringer check, so a call replay always reuses the latest text.
        announment = textToSpeak;
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        try {

            // Only normal ringer mode speaks; in silent or vibrate mode speak is never called, so
            // no completion callback fires and teardown is left to the receivers.
            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

                HashMap<String, String> myHashAlarm = new HashMap();

                // An utterance id must be passed for the completion and progress callbacks to
                // fire.
                myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                        "" + mId);

                textToSpeech.setPitch(1f);
                textToSpeech.setSpeechRate(1f);

                // Hyphens become spaces, so "555-1234" is read as "555 1234". QUEUE_FLUSH discards
                // anything still queued on this engine.
                textToSpeech.speak(textToSpeak.replace("-", " "),
                        TextToSpeech.QUEUE_FLUSH, myHashAlarm);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The listener starts with the message as its text and "Unknown" as the name. A number
     * starting with "+" is resolved asynchronously. Any other value is used as the name directly.
     */
    public void SpeakSMS(String phone, String message) {


        onCustomInitiateListener = new OnCustomInitiateListener(message, "Unknown") {

            @Override
            public void onInitiate(int status, String nameOrNumber, String textToSpeak) {

                try {

                    // The SMS app's settings decide which parts are spoken. When both flags are
                    // off, onInit is never called, so nothing is spoken and this path does no
                    // teardown.
                    AppsInfo info = utils.getSmsApp();

                    HashMap<String, String> myHashAlarm = new HashMap();

                    myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                            "" + mId);

                    if (info.isAnnounceSenderName() && info.isAnnounceSmsContent()) {

                        // The case-insensitive match also catches the "UnKnown" that GetName
                        // returns when its lookup throws.
                        if (nameOrNumber.equalsIgnoreCase("Unknown")) {


                            String announce = mContext.getResources().getString(R.string.you_have_a_message_from) + " " +
                                    mContext.getResources().getString(R.string.unknown_number) + "\n\nMessage is\n\n" + textToSpeak;

                            AnnouncerHelper.this.onInit(status, announce);


                        } else {

                            String announce = mContext.getResources().getString(R.string.you_have_a_message_from) + "\n \n " +
                                    nameOrNumber + "\n\nMessage is  \n \n" + textToSpeak;
                            AnnouncerHelper.this.onInit(status, announce);
                        }

                    } else if (info.isAnnounceSenderName()) {

                        if (nameOrNumber.equalsIgnoreCase("Unknown")) {


                            String announce = mContext.getResources().getString(R.string.you_have_a_message_from) + "\n\n " +
                                    mContext.getResources().getString(R.string.unknown_number);

                            AnnouncerHelper.this.onInit(status, announce);

                        } else {


                            String announce = mContext.getResources().getString(R.string.you_have_a_message_from) + "\n\n " +
                                    nameOrNumber;
                            AnnouncerHelper.this.onInit(status, announce);


                        }

                    } else if (info.isAnnounceSmsContent()) {

                        String announce = "You received a new MESSAGE and MESSAGE is.\n\n" + textToSpeak;
                        AnnouncerHelper.this.onInit(status, announce);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };


        // The lookup and the engine start together, so the name is only used if GetName finishes
        // before the engine calls onInit; otherwise "Unknown" is spoken.
        if (phone.startsWith("+")) {

            new GetName().execute(phone);

        } else {
            onCustomInitiateListener.setNameOrNumber(phone);
        }


        textToSpeech = new TextToSpeech(mContext, onCustomInitiateListener);

    }

    /**
     * Repeats "<name> is calling you" every time an utterance completes, until the phone leaves
     * the ringing state or the volume changes.
     */
    public void announceCall(String phoneNum) {
        isCall = true;

        // This registration is what lets the receiver end the repetition. onDestroy unregisters
        // it.
        mContext.registerReceiver(receiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));

        onCustomInitiateListener = new OnCustomInitiateListener() {
            @Override
            public void onInitiate(int status, String nameOrNumber, String textToSpeak) {


                String announce = "";
                // Reads the name field set by GetName, not the listener's nameOrNumber. It is still
                // null when the engine is ready before the lookup has finished.
                if (name == null || name.equalsIgnoreCase("Unknown")) {

                    announce = "Unknown number is calling you";
                } else {
                    announce = name + " is calling you ";
                }

                AnnouncerHelper.this.onInit(status, announce);


            }
        };


        new GetName().execute(phoneNum);

        textToSpeech = new TextToSpeech(mContext, onCustomInitiateListener);

    }

    /**
     * Speaks a fixed sentence with the given app name once, then tears down.
     */
    public void announceOtherApps(String AppName) {
        onCustomInitiateListener = new OnCustomInitiateListener() {
            @Override
            public void onInitiate(int status, String nameOrNumber, String textToSpeak) {


                String announce = "You have a new notification from " + AppName;
                AnnouncerHelper.this.onInit(status, announce);
            }
        };

        textToSpeech = new TextToSpeech(mContext, onCustomInitiateListener);
    }

    // Stops the call announcement once the call is answered or ended
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only IDLE or OFFHOOK stops the announcement; RINGING broadcasts are ignored, so the
            // repetition continues while the phone rings.
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE) != null) {

                try {
                    String phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

                    Log.e("TAG", "Reciver " + phone_state);

                    if (phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE) || phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

                        onDestroy();
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
    };


    /**
     * Tears down the engine, receivers, pending replay, notification and SpeakService. Every step
     * has its own try block, so one failure, such as unregistering a receiver that was never
     * registered (IllegalArgumentException), does not skip the later steps.
     */
    public void onDestroy() {


        try {
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        try {
            mContext.stopService(new Intent(mContext,
                    SpeakService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((SpeakService) mContext).onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            manager.cancel(mId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // stop cuts off speech in progress before shutdown releases the engine.
            if (textToSpeech != null) {
                textToSpeech.stop();
                textToSpeech.shutdown();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Local broadcast of SpeakService.StopService, sent in addition to the direct
            // stopService calls.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(SpeakService.StopService));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mContext.stopService(new Intent(mContext,
                    SpeakService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((SpeakService) mContext).stopSelf();
        } catch (Exception e) {

        }
        try {
            textToSpeech.shutdown();
        } catch (Exception e) {

        }

        try {
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {

        }


        // Leaves the field null, so the guarded stop and shutdown above are skipped if onDestroy
        // runs again before a new engine is created.
        textToSpeech = null;


    }


    /**
     * Used only on API 15 and below. For calls it sleeps 1 s on the callback thread and then
     * replays the stored text.
     */
    @Override
    public void onUtteranceCompleted(String utteranceId) {


        if (!isCall) {

            try {
                manager.cancel(mId);

            } catch (Exception e) {

            }

            onDestroy();
        } else {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            new SpeakOut().execute(announment);
        }

    }

    /**
     * Composes a sentence from the notification's package, ticker, title and text, and passes it
     * to onInit only for the one messenger package checked below and only when the matching
     * settings flags are on.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void AnnounceWhatsapp(final StatusBarNotification sbn) {


        onCustomInitiateListener = new OnCustomInitiateListener("", "") {
            @Override
            public void onInitiate(int status, String nameOrNumber, String textToSpeak) {
                Log.e("Tag", "onInitiate ");

                String pack = sbn.getPackageName();
                String ticker = "";

                if (sbn.getNotification().tickerText != null) {
                    ticker = sbn.getNotification().tickerText.toString();
                }
                Bundle extras = sbn.getNotification().extras;
                String title = extras.getString("android.title");
                final String text;

                Log.e("TAG", " NAEME " + title);

                // Cuts the title at its first "(", so "Team (3 messages)" becomes "Team ".
                if (title.contains("(")) {
                    title = title.substring(0, title.indexOf('('));
                }

                // When the notification has no text, the listener's text is used instead, which is
                // "" from its constructor.
                if (extras.getCharSequence("android.text") != null) {
                    text = extras.getCharSequence("android.text").toString();
                } else {
                    text = textToSpeak;
                }

                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);


                // Only vibrate mode is skipped here. Silent mode passes this check but is then
                // blocked by speakOut's normal-mode check.
                if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {

                    if (pack.equals("com.whatsapp")) {

                        if (!ticker.equals("") || !text.equals("")) {


                            // A ticker or text containing "Incoming" is treated as a call. Titles
                            // containing "Missed" or the app's own name are ignored.
                            if (ticker. contains("Incoming") || text.contains("Incoming")) {
                                if (appsInfo.isAnnounceCall()) {


                                    if (title.contains("Missed") || title.contains("WhatsApp")) {
                                    } else {

                                        String announce = title + " is calling you on WhatsApp";

                                        AnnouncerHelper.this.onInit(status, announce);

                                    }
                                }

                            } else {

                                // Skips the status notices about deleting messages or sending
                                // video, and tickers containing "Missed".
                                if ((!title.contains("Deleting messages") && !title.contains("Sending video") && !ticker.contains("Missed"))) {

                                    if (!title.contains("WhatsApp")) {

                                        // With both flags the sentence gives sender and text, with
                                        // one flag only that part, and with neither flag nothing
                                        // is spoken.
                                        if (appsInfo.isAnnounceSenderName() && appsInfo.isAnnounceSmsContent()) {

                                            String announce = "You have a new WhatsApp message from " + title + " and Message is " + text;
                                            AnnouncerHelper.this.onInit(status, announce);

                                        } else if (appsInfo.isAnnounceSmsContent()) {

                                            String announce = "You have a new WhatsApp message\n\n and Message is " + text;
                                            AnnouncerHelper.this.onInit(status, announce);


                                        } else if (appsInfo.isAnnounceSenderName()) {

                                            String announce = "You have a new WhatsApp message from " + title;
                                            AnnouncerHelper.this.onInit(status, announce);
                                        }
                                    }
                                }


                            }

                        }
                    }
                }
            }
        };


        textToSpeech = new TextToSpeech(mContext, onCustomInitiateListener);

    }

    // Any volume change stops the announcement
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e("TAG", " media " + intent.getAction());


            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);

                onDestroy();


            }
        }
    };


    @TargetApi(Build.VERSION_CODES.M)
    public void getNotificationBar() {
    }

    /**
     * Each execute needs a new instance, because an AsyncTask runs only once.
     */
    @SuppressLint("StaticFieldLeak")
    class SpeakOut extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... params) {

            speakOut(params[0]);

            return null;
        }
    }

    /**
     * Runs the contact query off the main thread. Its result is delivered on the main thread in
     * onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class GetName extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                return getContactName(strings[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returned when getContactName throws. Later checks compare it case-insensitively with
            // "Unknown".
            return "UnKnown";
        }

        @Override
        protected void onPostExecute(String string) {

            // Writes into whichever listener is current when the lookup finishes, and also into
            // the name field that announceCall reads.
            onCustomInitiateListener.setNameOrNumber(string);

            name = string;

            super.onPostExecute(string);
        }
    }
}
