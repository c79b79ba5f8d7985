/*
 * Builds one row per app from Utils.PreperList, showing the app's name and a switch set from its
 * announce-call flag. Flipping a switch sets the flag on that AppsInfo and saves the whole list
 * through Utils.saveApps. Every row's listener shares the same list object, so each save writes
 * all apps' current flags.
 */
package com.fendebex.toolkit.advance.allinone.CommonActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.fendebex.toolkit.advance.allinone.FlashAlert.Models.AppsInfo;
import com.fendebex.toolkit.advance.allinone.R;
import com.fendebex.toolkit.advance.allinone.Utials.Utils;

import java.util.ArrayList;

/**
 * Lists the launchable apps. Each switch is the app's "announce its notifications" flag, which
 * NotificationReceiver reads.
 */
public class NotificationAppsActivity extends AppCompatActivity {
    /**
     * Intent extra key that callers set to say which screen opened this one; FROMCNA is the value
     * the CNA screen sends, as AnnouncerTest checks.
     */
    public static final String CallFrom = "CallFrom";
    public static final int FROMCNA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_apps);
        Utils utils = new Utils(this);
        ArrayList<AppsInfo> apps = Utils.PreperList(this);
        LinearLayout appsList = findViewById(R.id.appsList);
        for (AppsInfo app : apps) {
            // Inflates with attachToRoot false so the row gets appsList's layout params; addView
            // below attaches it.
            View row = getLayoutInflater().inflate(R.layout.notification_app_item, appsList, false);
            ((TextView) row.findViewById(R.id.appName)).setText(app.getAppName());
            SwitchCompat appSwitch = row.findViewById(R.id.appSwitch);
            appSwitch.setChecked(app.isAnnounceCall());
            appSwitch.setOnCheckedChangeListener((button, checked) -> {
                app.setAnnounceCall(checked);
                // Saves the full list, not just this app, so the other apps' flags stay as they
                // are in storage.
                utils.saveApps(apps);
            });
            appsList.addView(row);
        }
    }
}
