/*
 * Wraps the "ToolKitPref" preferences for the flash-alert and pedometer features. Per-app settings
 * are kept as a JSON array of AppsInfo under one key; the SMS and call settings are separate JSON
 * records, and boolean toggles sit beside them. PreperList scans the launcher apps, reuses any
 * stored entry for each one, and writes the merged list back through saveApps. The static helpers
 * find the default SMS app, check whether this package has notification-listener access, and check
 * whether a service class is running.
 */
package com.fendebex.toolkit.advance.allinone.Utials;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendebex.toolkit.advance.allinone.FlashAlert.Models.AppsInfo;
import com.fendebex.toolkit.advance.allinone.PedoMeter.PedoMeterModel;

import java.util.ArrayList;
import java.util.List;

public class Utils {


    /**
     * Preference keys. The SmsApp and CallApp values also serve as the package name of the default
     * records built when nothing is stored.
     */
    private String FlashAlert = "FlashAlert";
    private String prefName = "ToolKitPref";

    private String CallStatus = "CALL_STATUS";
    private String OtherApps = "OtherApps";
    private String SmsApp = "DefaultSmsApp";
    private String CallApp = "CAllApp";

    private SharedPreferences sharedPreferences;
    public static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    /**
     * Settings.Secure key whose value is the colon-separated list of enabled listener components.
     */
    public static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    public Utils(Context context) {
        this.sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }
    /**
     * Same action codes as CustomIntent, for code that needs them without an intent instance.
     */
    public  interface  ActionInterface
    {
         String Action = "Action";
         int ActionAnnounceWhtsapp = 1;
         int ActionAnnounceOtherApps = 2;
         int ActionAnnounceSms = 3;
         int ActionAnnounceCall = 4;
    }

    public AppsInfo getSmsApp()
    {
        String result = sharedPreferences.getString(SmsApp,"");
        // With nothing stored, a default record with flash and sender-name announcing on is
        // returned; it is not saved.
        if(result.equals(""))
        {
            AppsInfo appsInfo = new AppsInfo();
            appsInfo.setPackegName(SmsApp);
            appsInfo.setFlashOnSms(true);
            appsInfo.setAnnounceSenderName(true);
            return appsInfo;
        }
        // Parses the JSON written by setSmsApp; malformed JSON makes Gson throw, and nothing here
        // catches it.
        return new Gson().fromJson(result,AppsInfo.class);

    }
    public void setSmsApp(String data)
    {
         sharedPreferences.edit().putString(SmsApp,data).apply();
    }

    public void setOtherApps(String list) {
        sharedPreferences.edit().putString(OtherApps, list).apply();
    }

    public String getOtherApps() {
        return sharedPreferences.getString(OtherApps, "");
    }

    public boolean isChecked(String packegName) {
        try
        {
            // With nothing stored, Gson returns null for the empty string and the loop throws; the
            // catch turns that into false.
            for (AppsInfo appsInfo : (ArrayList<AppsInfo>) new Gson().fromJson(getOtherApps(),
                    new TypeToken<List<AppsInfo>>() {
                    }.getType())) {

                // Matching is exact and case-sensitive, and it stops at the first hit.
                if (appsInfo.getPackegName().equals(packegName))
                    return true;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;

    }

    public AppsInfo getApp(String packegName) {
        try
        {
            // Same parse-and-scan as isChecked, but returns the stored entry so its saved settings
            // can be reused.
            for (AppsInfo appsInfo : (ArrayList<AppsInfo>) new Gson().fromJson(getOtherApps(),
                    new TypeToken<List<AppsInfo>>() {
                    }.getType())) {

                if (appsInfo.getPackegName().equals(packegName))
                    return appsInfo;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;

    }


    public ArrayList<AppsInfo> getApps() {
        // Returns null, not an empty list, when nothing is stored yet, because Gson maps the empty
        // string to null.
        return new Gson().fromJson(getOtherApps(),
                new TypeToken<List<AppsInfo>>() {
                }.getType());

    }



    public boolean getFlashAlert() {
        // Flash alerts count as on until they are set otherwise.
        return sharedPreferences.getBoolean(FlashAlert, true);
    }

    public void setFlashAlert(boolean flashAlert) {
        sharedPreferences.edit().putBoolean(FlashAlert, flashAlert).apply();
    }

    public void setCallStatus(boolean CallStatus)
    {
        sharedPreferences.edit().putBoolean(this.CallStatus,CallStatus).apply();
    }
    public boolean getCallStatus()
    {
        return sharedPreferences.getBoolean(this.CallStatus,false);
    }

    @Nullable
    public static String getDefaultSmsAppPackageName(@NonNull Context context) {
        String defaultSmsAppPackageName = null;
        // On API 19 and up the platform reports the default; older versions take the first
        // activity that handles the SMS/MMS view type. The result is null if nothing matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            defaultSmsAppPackageName = Telephony.Sms.getDefaultSmsPackage(context);
        } else {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .setType("vnd.android-dir/mms-sms");
            final PackageManager pm = context.getPackageManager();
            List<ResolveInfo> smsApplicationList = pm.queryIntentActivities(smsIntent, 0);
            if (smsApplicationList != null && !smsApplicationList.isEmpty()) {
                defaultSmsAppPackageName =
                        smsApplicationList.get(0).activityInfo.packageName;
            }
        }
        return defaultSmsAppPackageName;
    }

    public static ArrayList<AppsInfo> PreperList(Context context) {

        Utils utils = new Utils(context);
        boolean isSYSAPP;
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_GIDS);
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher query drives the outer loop, so only apps with a launcher activity can be
        // listed.
        List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);
        ArrayList<String> appNameList = new ArrayList<>();
        ArrayList<AppsInfo> appsInfoArrayList = new ArrayList<>();
        for (ResolveInfo info : appList) {
            info.activityInfo.applicationInfo.publicSourceDir.toString();
            String appPackageName = info.activityInfo.applicationInfo.packageName;
            // An app with several launcher activities is listed once.
            if (appNameList.contains(appPackageName)) continue;
            appNameList.add(appPackageName);
            String appName = info != null ? packageManager.getApplicationLabel(info.activityInfo.applicationInfo).toString() : "???";
            // Finds the installed-app record for this package to read its flags; each matching
            // record adds one entry.
            for (ApplicationInfo data : packages) {

                if (data.packageName.equals(appPackageName) && packageManager.getLaunchIntentForPackage(data.packageName) != null && ((data.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 1)) {
                    // FLAG_SYSTEM has the bit value 1, so the masked result equals 1 exactly for
                    // system apps.
                    if ((data.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                        isSYSAPP = true;
                    } else {
                        isSYSAPP = false;
                    }

                    if (isSYSAPP == true) {

                        // System apps are listed only when they are known messaging/social apps
                        if (appPackageName.equals("com.whatsapp") ||
                                appPackageName.equals("com.facebook.orca") ||
                                appPackageName.equals("com.facebook.katana") ||
                                appPackageName.equals("com.skype.raider") ||
                                appPackageName.equals("com.google.android.gm") ||
                                appPackageName.equals("com.google.android.apps.plus") ||
                                appPackageName.equals("com.viber.voip") ||
                                appPackageName.equals("com.yahoo.mobile.client.android.mail") ||
                                appPackageName.equals("com.yahoo.mobile.client.android.im") ||
                                appPackageName.equals("com.microsoft.skydrive") ||
                                appPackageName.equals("com.dropbox.android") ||
                                appPackageName.equals("com.google.android.apps.docs") ||
                                appPackageName.equals("com.google.android.apps.docs.editors.docs") ||
                                appPackageName.equals("com.twitter.android")) {

                            // A stored entry is reused so its saved settings survive a rescan;
                            // otherwise a new entry is built from the package and its label.
                            if (utils.isChecked(appPackageName)) {
                                appsInfoArrayList.add(utils.getApp(appPackageName));
                            } else {
                                appsInfoArrayList.add(new AppsInfo(false, appPackageName, appName));
                            }
                        }


                    } else {

                        // Skips this app's own package and any entry without a package name.
                        if (appPackageName.equals(context.getPackageName()) || appPackageName.equals(""))
                            continue;

                        if (utils.isChecked(appPackageName)) {
                            appsInfoArrayList.add(utils.getApp(appPackageName));
                        } else {
                            appsInfoArrayList.add(new AppsInfo(false, appPackageName, appName));
                        }

                    }
                }
            }
        }


        if(utils.getApp("SMS") == null)
        {
            AppsInfo appsInfo = new AppsInfo();
            appsInfo.setAnnounceSenderName(true);
            appsInfo.setAnnounceCall(true);
            appsInfo.setFlashOnSms(true);
            appsInfo.setFlashOnCall(true);
            appsInfo.setPackegName("SMS");
            appsInfo.setAppName("SMS");

        }

        // Replaces the whole stored list with the scan result, so saved entries for apps no longer
        // found are dropped.
        utils.saveApps(appsInfoArrayList);
        return appsInfoArrayList;

    }
    public void saveApps(ArrayList<AppsInfo> appsInfoArrayList) {
        // Serialized as a JSON array string, the format that isChecked, getApp and getApps parse.
        setOtherApps(new Gson().toJsonTree(appsInfoArrayList).getAsJsonArray().toString());
    }

    public static boolean isNotificationServiceEnabled(Context context) {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        // An empty or missing setting means no listener is enabled, so the method returns false.
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    Log.e("TAG", " " + cn.getPackageName());
                    // Only the package is compared, so any listener component from this package
                    // counts.
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; the match compares fully qualified
        // class names.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public  AppsInfo getCallApp() {
        String result = sharedPreferences.getString(CallApp,"");
        Log.e("TAG", "call app "+result );

        // With nothing stored, a default record with call flash and call announcing on is
        // returned; it is not saved.
        if(result.equals(""))
        {
            AppsInfo appsInfo = new AppsInfo();
            appsInfo.setPackegName(CallApp);
            appsInfo.setFlashOnCall(true);
            appsInfo.setAnnounceCall(true);
            return appsInfo;
        }
        return new Gson().fromJson(result,AppsInfo.class);
    }

    public void setCallApp(String data) {
        sharedPreferences.edit().putString(CallApp,data).apply();
    }
    public void setDontshow(boolean value){
        sharedPreferences.edit().putBoolean("DontShow",value).apply();
    }



    public boolean getDontshow(){
       // Defaults to true until setDontshow stores a value.
       return sharedPreferences.getBoolean("DontShow",true);
    }

    public void setPedoMeter(String pedoData) {
        sharedPreferences.edit().putString("PedoMeter",pedoData).apply();
    }
    public List<PedoMeterModel> getPedoMeter() {
        // The "[]" default yields an empty list on first use; unparsable stored data also yields
        // an empty list instead of throwing.
        String pedoData = sharedPreferences.getString("PedoMeter", "[]");
        try {
            return new Gson().fromJson(pedoData, new TypeToken<List<PedoMeterModel>>() {}.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

}
