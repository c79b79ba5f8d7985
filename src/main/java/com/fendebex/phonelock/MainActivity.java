/*
 * Home screen that switches the locker on and off. It shows the stored locker state, adds or
 * removes a floating bubble, and opens settings or instructions after an interstitial ad. Turning
 * the locker on, once the overlay permission is held, stores the flag through Utail and adds the
 * bubble. Tapping the bubble removes it, starts LockService in the foreground and closes this
 * screen. Turning the locker off, or removal of the bubble, clears the flag and resets the card's
 * icon and label. The overlay permission page returns under request code 200 and starts
 * LockService if the permission was granted. Back opens the exit dialog, and onDestroy always
 * clears the stored flag.
 */
package com.fendebex.phonelock;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.fendebex.toolkit.advance.allinone.SettingActivity;
import com.iplex.adslibrariy.LoadIntrestialAd;
import com.txusballesteros.bubbles.BubbleLayout;
import com.txusballesteros.bubbles.BubblesManager;
import com.txusballesteros.bubbles.OnInitializedCallback;

public class MainActivity extends AppCompatActivity {
    private ImageView lockerImage;
    private TextView lockerText;
    private BubbleLayout bubbleView;
    private BubblesManager bubblesManager;
    private Utail utail;
    private TextView counterText;
    private ExitActivity exitActivity;
    /**
     * Built once in onCreate; the settings and instruction buttons pass it a callback whose
     * onAdClose opens their screen.
     */
    LoadIntrestialAd.Builder loadIntrestialAd;
    private TextView avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_locker_activity);

        // Created up front with this activity as context, which the dialog's quit button casts to
        // Activity in order to finish it.
        exitActivity = new ExitActivity(this);
        loadIntrestialAd = LoadIntrestialAd.Builder.build(R.string.Interstitial, MainActivity.this);

        CardView cardView = findViewById(R.id.enable_locker);
        CardView settingsView = findViewById(R.id.settings);
        CardView howTo = findViewById(R.id.instruction);
        lockerImage = findViewById(R.id.lockerImage);
        lockerText = findViewById(R.id.lockerText);

        utail = new Utail(this);
        // The manufacturer check and the stored Oppo flag together decide whether the prompt
        // appears. OK sets the flag to false, so the prompt does not come back. Cancel leaves it
        // true, so it shows again on the next launch.
        if (Build.MANUFACTURER.contains("OPPO")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage("Allow permission to screen locker in order to enable screen lock.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    initOPPO();
                    utail.setOppo(false);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so the prompt closes only through one of its two buttons.
            builder.setCancelable(false);
            if (utail.ShowOppo())
                builder.show();
        }
        // Icon and label follow the saved flag. onDestroy clears that flag, so a fresh launch
        // shows Enable Locker unless something set the flag since.
        if (utail.isLockerEnabled()) {

            lockerImage.setImageResource(R.drawable.ic_lock);
            lockerText.setText("Disable Locker");

        } else {
            lockerImage.setImageResource(R.drawable.ic_unlocked);
            lockerText.setText("Enable Locker");
        }

        // Must run before the listeners below, because the remove listener at the end is set on
        // the bubble created here.
        initBubble();
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadIntrestialAd.showAds(new LoadIntrestialAd() {
                    @Override
                    public void onAdClose() {
                        startActivity(new Intent(MainActivity.this, SettingActivity.class));
                    }
                });

            }
        });
        howTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadIntrestialAd.showAds(new LoadIntrestialAd() {
                    @Override
                    public void onAdClose() {
                        startActivity(new Intent(MainActivity.this, InstructionActivity.class));
                    }
                });
            }
        });
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 on, drawing over other apps needs a runtime grant, so the toggle
                // works only once canDrawOverlays is true. Earlier releases take the else branch
                // without any check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(MainActivity.this)) {
                        // When enabled, the locker turns off by removing the bubble and clearing
                        // the flag. When disabled, it turns on through showBubble, which stores
                        // the flag and adds the bubble.
                        if (utail.isLockerEnabled()) {
                            lockerImage.setImageResource(R.drawable.ic_unlocked);
                            lockerText.setText("Enable Locker");
                            bubblesManager.removeBubble(bubbleView);
                            utail.enableLocker(false);
                        } else {
                            showBubble();
                            lockerImage.setImageResource(R.drawable.ic_lock);
                            lockerText.setText("Disable Locker");
                        }

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage("Enable Overly permission in order to show lock over videos");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Opens this package's overlay permission page; the result comes
                                // back to onActivityResult with request code 200.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 200);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();


                    }
                } else {
                    // The same toggle as the API 23 branch, without a permission check.
                    if (utail.isLockerEnabled()) {
                        lockerImage.setImageResource(R.drawable.ic_unlocked);
                        lockerText.setText("Enable Locker");
                        bubblesManager.removeBubble(bubbleView);
                        utail.enableLocker(false);
                    } else {
                        showBubble();
                        lockerImage.setImageResource(R.drawable.ic_lock);
                        lockerText.setText("Disable Locker");
                    }
                }
            }
        });
        // Keeps the stored flag and the card's icon and label matched to the bubble once it has
        // been removed.
        bubbleView.setOnBubbleRemoveListener(new BubbleLayout.OnBubbleRemoveListener() {
            @Override
            public void onBubbleRemoved(BubbleLayout bubble) {
                utail.enableLocker(false);
                lockerImage.setImageResource(R.drawable.ic_unlocked);
                lockerText.setText("Enable Locker");

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code given to the overlay permission page above.
        if (requestCode == 200) {
            //Check if the permission is granted or not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    //If permission granted start the service
                    try {
                        // A granted permission starts the lock overlay at once, without the bubble
                        // step. Any exception from starting the service is dropped, so a failed
                        // start shows nothing.
                        ContextCompat.startForegroundService(this, new Intent(this, LockService.class));
                    } catch (Exception e) {

                    }


                } else { //Permission is not available
                    Toast.makeText(this,
                            "ACTION_MANAGE_OVERLAY_PERMISSION Permission Denied",
                            Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Clears the stored flag whenever this activity is destroyed, including after a bubble tap
        // calls finish.
        utail.enableLocker(false);


        super.onDestroy();
    }


    private void initBubble() {
        BubblesManager.Builder builder = new BubblesManager.Builder(this);
        bubblesManager = builder.setTrashLayout(R.layout.bubble_trash_layout).build();
        builder.setInitializationCallback(new OnInitializedCallback() {
            @Override
            public void onInitialized() {
            }

            @Override
            public void onError() {
                // A bubble initialization error falls back to the manufacturer's permission
                // screens.
                initOPPO();
            }
        });


        // Starts the library's setup; the bubble is only added later, from showBubble.
        bubblesManager.initialize();
        // Inflated once and reused, so each toggle adds and removes this same view.
        bubbleView =
                (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.bubble_layout, null);
        avatar = bubbleView.findViewById(R.id.avatar);
        bubbleView.setOnBubbleClickListener(new BubbleLayout.OnBubbleClickListener() {
            @Override
            public void onBubbleClick(BubbleLayout bubble) {

                bubblesManager.removeBubble(bubbleView);
                // Starts the overlay service and then finishes this screen, so onDestroy clears
                // the flag; LockService sets it again when its unlock shows the bubble.
                ContextCompat.startForegroundService(MainActivity.this, new Intent(MainActivity.this, LockService.class));
                finish();
            }
        });
        counterText = bubbleView.findViewById(R.id.counter);
    }

    private void showBubble() {
        // Stores the flag first, then adds the bubble at offset 0, 600.
        utail.enableLocker(true);

        bubblesManager.addBubble(bubbleView, 0, 600);

    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; leaving goes through the exit dialog's quit
        // button.
        exitActivity.show();

    }

    // Tries the known OPPO / ColorOS floating window permission screens in turn
    private void initOPPO() {
        // Each fallback runs only if the previous startActivity threw, for example when that
        // component is not present on the device; if all three fail, nothing is shown.
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.floatwindow.FloatWindowListActivity"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                Intent intent = new Intent("action.coloros.safecenter.FloatWindowListActivity");
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity"));
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();

                try {
                    Intent intent = new Intent("com.coloros.safecenter");
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
                    startActivity(intent);
                } catch (Exception xe) {
                    xe.printStackTrace();

                }
            }
        }
    }


}
