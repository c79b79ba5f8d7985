/*
 * Runs the app's main screen: it shows a loading bar and a splash view, then after a 500 ms delay
 * binds the views, fills a two-column grid of tools and hides the splash. On Oppo devices it may
 * then offer a dialog that opens SettingActivity. The share, rate and policy buttons all go
 * through one click handler. Back must be pressed twice within two seconds to leave.
 */
package com.fendebex.toolkit.advance.allinone;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iplex.adslibrariy.Constant;
import com.fendebex.phonelock.ExitActivity;
import com.fendebex.toolkit.advance.allinone.Utials.Utils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind inside the delayed block in onPostCreate, so it stays null until
     * that block has run.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    ContentLoadingProgressBar loadingData;
    /**
     * Set by the first back press and cleared by a timer 2000 ms later, so only a second press
     * inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    Button share, rate, policy;
    ExitActivity exitActivity;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        loadingData = findViewById(R.id.loadingData);
        // The bar stays visible until the delayed setup in onPostCreate hides it.
        loadingData.show();
        utils = new Utils(this);

        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.policy).setOnClickListener(this);

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The Handler is created on the main thread, so the post already lands there. The 500 ms
        // delay keeps the splash and loading bar on screen before the grid is built.
        new Handler().postDelayed(() -> runOnUiThread(() -> {
            ButterKnife.bind(this);
            ToolsAdapter adapter = new ToolsAdapter(this);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            exitActivity = new ExitActivity(this);
            loadingData.hide();
            findViewById(R.id.splash).setVisibility(View.GONE);
            // The dialog appears only while utils.getDontshow() returns true and the manufacturer
            // name matches "oppo" in any letter case. Its "Don't show again" button stores false,
            // so later launches skip it.
            if (utils.getDontshow() && Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                showOppoSettings();
            }
        }), 500);
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {

            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Example: a press at 0 s arms the flag and a press at 1.5 s exits. If the second press
        // comes at 2.5 s, the flag has already been reset, so that press only arms it again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    private void showOppoSettings() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Its seems your are using Oppo phone. To ensure best user experience please enable oppo settings.");
        builder.setTitle("Enable Oppo settings ");
        // The negative button, labelled "Ok", is the one that opens SettingActivity. The positive
        // "Cancel" button only dismisses.
        builder.setNegativeButton("Ok", (dialog, which) -> {
            startActivity(new Intent(this, SettingActivity.class));
            dialog.dismiss();
        });
        builder.setPositiveButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.setNeutralButton("Don't show again", (dialog, which) -> utils.setDontshow(false));
        builder.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rate:
                Constant.rateus(MainActivity.this);
                break;
            case R.id.share:
                Constant.Share(MainActivity.this);
                break;
            case R.id.policy:
                // An exception from showpolicy is logged instead of crashing the activity.
                try {
                    Constant.showpolicy(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
