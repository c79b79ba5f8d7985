/*
 * Robolectric tests for the touch locker. They open MainActivity with overlay permission granted
 * or denied, find the floating bubble and lock overlay among the views held by the shadow
 * WindowManager, and drive them with clicks, raw touch events and a paused main looper. Assertions
 * check the locker flag saved through Utail, the enable button's label and icon, started services
 * and activities, and dialogs. Several tests change static shadow state, such as overlay
 * permission, manufacturer and SDK_INT, so each test sets what it needs before opening the
 * activity.
 */
package com.fendebex.phonelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendebex.toolkit.advance.allinone.SettingActivity;
import com.txusballesteros.bubbles.BubbleLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TouchLockerTest {

    private static MainActivity open(boolean canDrawOverlays) {
        // Set before the activity is created, so any permission check during setup or on a later
        // click sees this value.
        ShadowSettings.setCanDrawOverlays(canDrawOverlays);
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** The overlay window that shows in this context and holds the given view id, or a bubble for 0. */
    private static View window(Context context, int id) {
        WindowManager windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            // Views already removed from the window manager have no parent and are skipped, so the
            // call returns null once a window is taken down.
            if (view.getParent() != null && (id == 0 ? view instanceof BubbleLayout : view.findViewById(id) != null)) return view;
        }
        return null;
    }

    private static String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.lockerText)).getText().toString();
    }

    private static int image(Activity activity) {
        // Compares the resource id the shadow recorded when the drawable was created, since the
        // Drawable object itself can't be matched to a resource id.
        return shadowOf(((ImageView) activity.findViewById(R.id.lockerImage)).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Dispatches straight to the view with down time and event time both set to now. A drag is
        // therefore a DOWN, a MOVE and an UP sent one after another by the caller.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void idleFor(long millis) {
        // Moves the paused main looper's clock forward, so postDelayed callbacks due within that
        // time run, as in the 3000 ms and 4000 ms waits below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void enableShowsTheBubbleAndDisableRemovesIt() {
        MainActivity activity = open(true);
        assertEquals("Enable Locker", label(activity));
        // The first click enables the locker. The bubble is expected at x 0, y 600, the flag saved
        // as true, and the button showing the disable label with the lock icon.
        activity.findViewById(R.id.enable_locker).performClick();
        View bubble = window(activity, 0);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) bubble.getLayoutParams();
        assertEquals(0, at.x);
        assertEquals(600, at.y);
        assertTrue(new Utail(activity).isLockerEnabled());
        assertEquals("Disable Locker", label(activity));
        assertEquals(R.drawable.ic_lock, image(activity));

        // The second click toggles back: the same bubble view must be detached and the unlocked
        // icon shown.
        activity.findViewById(R.id.enable_locker).performClick();
        assertNull(bubble.getParent());
        assertFalse(new Utail(activity).isLockerEnabled());
        assertEquals("Enable Locker", label(activity));
        assertEquals(R.drawable.ic_unlocked, image(activity));
    }

    @Test
    public void withoutOverlayPermissionADialogLeadsToTheSettingScreen() {
        MainActivity activity = open(false);
        activity.findViewById(R.id.enable_locker).performClick();
        // Without permission the click shows a dialog, and its positive button should start the
        // overlay settings screen for result with request code 200.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(200, request.requestCode);

        // A cancelled result shows the denial toast. Once permission is granted, a RESULT_OK
        // result for the same request should start LockService.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("ACTION_MANAGE_OVERLAY_PERMISSION Permission Denied", ShadowToast.getTextOfLatestToast());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(LockService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bubbleLocksTheScreenAndTheUnlockButtonBringsItBack() {
        MainActivity activity = open(true);
        activity.findViewById(R.id.enable_locker).performClick();
        View bubble = window(activity, 0);
        // Tapping the bubble removes it and finishes the activity. The lock then runs in
        // LockService, which the test builds from the intent the activity started.
        bubble.performClick();
        assertNull(bubble.getParent());
        assertTrue(activity.isFinishing());

        Intent start = shadowOf(activity).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start.
        LockService service = Robolectric.buildService(LockService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Touch Locker", notification.extras.getString(Notification.EXTRA_TITLE));
        View overlay = window(service, R.id.unlock);
        View unlock = overlay.findViewById(R.id.unlock);
        // The unlock button starts visible and is hidden after 3000 ms. A touch on the overlay
        // shows it again, and it is hidden once more within 4000 ms.
        assertEquals(View.VISIBLE, unlock.getVisibility());
        idleFor(3000);
        assertEquals(View.GONE, unlock.getVisibility());
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        idleFor(4000);
        assertEquals(View.GONE, unlock.getVisibility());

        // The touch shows the button before it is clicked. Unlock must remove the overlay and stop
        // the service while the locker stays enabled; the bubble is then back, and tapping it
        // starts LockService again.
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        unlock.performClick();
        assertNull(overlay.getParent());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(new Utail(service).isLockerEnabled());
        window(service, 0).performClick();
        assertEquals(LockService.class.getName(), shadowOf(service).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void onAndroid8TheLockNotificationHasItsChannel() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is set by reflection and restored in finally. Without
        // the restore, later tests in the same run would see API level 26.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        try {
            LockService service = Robolectric.buildService(LockService.class).create().get();
            assertEquals("Package.Service", shadowOf(service).getLastForegroundNotification().getChannelId());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void droppingTheBubbleOnTheTrashDisablesTheLocker() {
        MainActivity activity = open(true);
        activity.findViewById(R.id.enable_locker).performClick();
        View bubble = window(activity, 0);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The drag starts at (20, 620), near the bubble's placed y of 600. It moves to the bottom
        // centre of the screen, 5 px above the edge, and releases there; dropping at that point
        // must remove the bubble and disable the locker.
        touch(bubble, MotionEvent.ACTION_DOWN, 20, 620);
        touch(bubble, MotionEvent.ACTION_MOVE, screen.widthPixels / 2f, screen.heightPixels - 5);
        touch(bubble, MotionEvent.ACTION_UP, screen.widthPixels / 2f, screen.heightPixels - 5);
        assertNull(bubble.getParent());
        assertFalse(new Utail(activity).isLockerEnabled());
        assertEquals("Enable Locker", label(activity));
    }

    @Test
    public void oppoPromptRepeatsUntilOkThenTriesTheColorOsScreens() {
        ShadowBuild.setManufacturer("OPPO");
        open(true);
        // With the manufacturer set as shown, opening shows a prompt. Pressing its negative button
        // leaves the prompt to appear again on the next open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ComponentName last = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        MainActivity activity = open(true);
        // Only this safecenter component is registered, and checkActivities(true) makes starts
        // with no matching activity throw. The positive button is therefore expected to end up
        // starting this component.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(last);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(last, new IntentFilter("com.coloros.safecenter"));
        ((ShadowApplication) Shadow.extract(activity.getApplication())).checkActivities(true);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last, shadowOf(activity).getNextStartedActivity().getComponent());

        // After OK the prompt must not come back: the dialog record is cleared, and a fresh open
        // shows none.
        ShadowAlertDialog.reset();
        open(true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cardsOpenSettingsAndInstructions() {
        MainActivity activity = open(true);
        // The settings card opens SettingActivity. The instruction intent is then set up as a real
        // InstructionActivity to check that it starts without errors.
        activity.findViewById(R.id.settings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.instruction).performClick();
        Intent instructions = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), instructions.getComponent().getClassName());
        Robolectric.buildActivity(InstructionActivity.class, instructions).setup();
    }

    @Test
    public void backShowsTheExitDialog() {
        MainActivity activity = open(true);
        // Back should show ExitActivity, a Dialog subclass. Its rate button opens the market
        // details page for this package, privacy starts a view intent, and cancel dismisses it.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitActivity && exit.isShowing());
        exit.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.privacy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());
    }
}
