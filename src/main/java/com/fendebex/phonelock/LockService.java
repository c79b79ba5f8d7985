/*
 * Covers the screen with a full-screen overlay window until its unlock button is tapped, then
 * swaps the overlay for a draggable bubble that relocks when tapped. onCreate posts a foreground
 * notification on API 26 and up, inflates the lock view, adds it through the window manager,
 * prepares the bubble and schedules the unlock button to hide. Touching the overlay brings the
 * unlock button back for four seconds, using the shared handler and hide runnable. Tapping unlock
 * removes the overlay, stops the service and shows the bubble. Tapping the bubble starts the
 * service again, and its onCreate rebuilds the overlay; the stored Utail flag is set or cleared on
 * each of these two steps.
 */
package com.fendebex.phonelock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.txusballesteros.bubbles.BubbleLayout;
import com.txusballesteros.bubbles.BubblesManager;

public class LockService extends Service {
    public static String LOCKINTENT = "LockIntent";
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private LinearLayout lockview;

    /**
     * Created while the service is constructed, which happens on the main thread, so the runnables
     * it runs may change views.
     */
    Handler handler = new Handler();
    /**
     * Hides the unlock button. Every path that shows the button schedules this runnable, and
     * onDestroy drops any pending post of it.
     */
    Runnable hideVisabality = new Runnable() {
        @Override
        public void run() {
            Log.e("TAG", "Hide");
            unlock.setVisibility(View.GONE);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private ImageView unlock;
    private BubblesManager bubblesManager;
    private BubbleLayout bubbleView;
    private boolean isVisable;
    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26 and above a started foreground service must call startForeground, on the
        // "Package.Service" channel that is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // IMPORTANCE_MIN makes the notification as unobtrusive as the system allows.
                // Creating a channel whose id already exists only updates it, so onCreate can run
                // again without failing.
                NotificationChannel chan = new NotificationChannel("Package.Service", "Screen service", NotificationManager.IMPORTANCE_MIN);
                chan.enableLights(true);
                chan.setLightColor(Color.RED);
                chan.setShowBadge(true);
                chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(chan);
                }

                Bitmap notificationLargeIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext(), "Package.Service");
                Notification notification = notificationBuilder.setChannelId("Package.Service").setContentTitle("Touch Locker")
                        .setContentText("Touch Locker is enable")
                        .setSmallIcon(R.drawable.icon)
                        .setLargeIcon(notificationLargeIconBitmap)

                        .build();

                // The id must be non-zero. This call has to follow startForegroundService within
                // the system's time limit, or the system stops the app with an error.
                startForeground(101, notification);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

                Notification notification = updateNotification();
                startForeground(101, notification);

            }
        }

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because it becomes a window of its own; its size and placement
        // come from params below.
        lockview = (LinearLayout) inflater.inflate(R.layout.lock_screen, null, false);

        unlock = lockview.findViewById(R.id.unlock);

        // Touching the lock screen reveals the unlock button for a few seconds
        lockview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("TAG", "Hide");
                // Acts only while the button is hidden, so further touches while it shows do not
                // postpone the hide; it goes away four seconds after the first touch.
                if (unlock.getVisibility()!=View.VISIBLE){
                    unlock.setVisibility(View.VISIBLE);
                    try {
                        // Drops any pending hide, such as the initial three-second one, before
                        // scheduling a new one.
                        handler.removeCallbacks(hideVisabality);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.postDelayed(hideVisabality, 4000);
                }
                return false;
            }
        });

        unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeViewImmediate detaches the view synchronously, so the overlay is off
                // screen before the bubble is added.
                windowManager.removeViewImmediate(lockview);
                // Stopping does not interrupt this handler: onDestroy runs later on the main
                // thread, so showBubble below still executes.
                stopSelf();
                LockService.this.stopSelf();
                showBubble();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and up require TYPE_APPLICATION_OVERLAY for app overlay windows; it depends
            // on the draw-over-apps permission that MainActivity checks.
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
            params.x = 0;
            params.y = 100;
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.format = PixelFormat.TRANSPARENT;

            // Added to FLAG_FULLSCREEN so the overlay may extend under the status and navigation
            // bars instead of stopping at their edges.
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    ;
            lockview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            // Releases before API 26 use TYPE_SYSTEM_ERROR, a high system window type that also
            // depends on the system alert window permission.
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
            params.x = 0;
            params.y = 100;
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            ;
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;

            params.format = PixelFormat.TRANSPARENT;
            // Unlike the other branch, this one hides the navigation bar rather than only laying
            // out behind it; the system shows the bar again on the next touch.
            lockview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        lockview.setKeepScreenOn(true);
        // Attaching a window of these types needs the overlay permission; without it addView
        // throws and service creation fails.
        windowManager.addView(lockview, params);

        // The bubble is only prepared here; it is added when unlock is tapped.
        initBubble();

        // Hides the unlock button three seconds after the overlay appears, unless a touch
        // reschedules the hide first.
        handler.postDelayed(hideVisabality, 3000);
    }
    @Override
    public void onDestroy() {
        // On API 25 and up the foreground notification is taken down along with the foreground
        // state.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            stopForeground(true);
        } else
            stopSelf();
        try {
            // Removes any pending hide, so the runnable cannot run against the view after the
            // service is gone.
            handler.removeCallbacks(hideVisabality);
        } catch (Exception e) {
        }
        super.onDestroy();

    }
    /**
     * Builds an ongoing notification with the compat builder and no channel id.
     */
    private Notification updateNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle("Activity log").setTicker("Ticker")
                .setContentText("app is running background operations")
                .setSmallIcon(R.drawable.icon)
                .setOngoing(true);
        return builder.build();
    }
    private void initBubble() {

        // Each service instance builds a new manager tied to this service, with a trash area the
        // bubble can be dragged onto.
        bubblesManager = new BubblesManager.Builder(this).setTrashLayout(R.layout.bubble_trash_layout).build();
        bubblesManager.initialize();
        bubbleView =
                (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.bubble_layout, null);

        bubbleView.setOnBubbleClickListener(new BubbleLayout.OnBubbleClickListener() {
            @Override
            public void onBubbleClick(BubbleLayout bubble) {
                // Clears the stored flag before restarting the service; showBubble sets it again
                // when a later unlock shows the bubble.
                new Utail(LockService.this).enableLocker(false);
                bubblesManager.removeBubble(bubbleView);
                // Starting the service again runs onCreate, which rebuilds and adds the overlay,
                // so the bubble works as a relock button.
                ContextCompat.startForegroundService(LockService.this, new Intent(LockService.this, LockService.class));
            }
        });

        bubbleView.setOnBubbleRemoveListener(new BubbleLayout.OnBubbleRemoveListener() {
            @Override
            public void onBubbleRemoved(BubbleLayout bubble) {

            }
        });
    }
    private void showBubble() {
        // Adds the bubble at offset 0, 600 and then stores the locker as enabled.
        bubblesManager.addBubble(bubbleView, 0, 600);
        new Utail(LockService.this).enableLocker(true);
        handler.postDelayed(hideVisabality, 4000);

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so the overlay returns only when something starts the service again.
        return Service.START_NOT_STICKY;
    }
}
