/*
 * Wires three rows bound by ButterKnife to one click handler. The handler switches on the view id
 * and opens a system screen for each row: battery optimization, a startup-app list, and
 * notification-listener access.
 */
package com.fendebex.toolkit.advance.allinone;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendebex.toolkit.advance.allinone.Utials.Utils;

/**
 * Oppo settings screen. Each row opens the system screen that keeps the announcer running.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.disableOptimization)
    LinearLayout disableOptimization;
    @BindView(R.id.allowstartupManager)
    LinearLayout allowstartupManager;
    @BindView(R.id.allowNotfication)
    LinearLayout allowNotfication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must run after setContentView, because it fills the @BindView fields from the inflated
        // layout; the setOnClickListener calls below would hit null fields otherwise.
        ButterKnife.bind(this);
        disableOptimization.setOnClickListener(this);
        allowstartupManager.setOnClickListener(this);
        allowNotfication.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.disableOptimization:
                startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                break;
            case R.id.allowstartupManager:
                try {
                    Intent intent = new Intent();
                    // Explicit component in the com.coloros.safecenter package. Where no such
                    // activity exists, startActivity throws ActivityNotFoundException, and the
                    // catch opens this app's own details page instead.
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
                }
                break;
            case R.id.allowNotfication:
                // Uses the action string kept in Utils, the same one AnnouncerTest expects when
                // the notification-access dialog is accepted.
                startActivity(new Intent(Utils.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                break;
        }
    }
}
