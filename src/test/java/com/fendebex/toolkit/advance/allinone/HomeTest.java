/*
 * Robolectric tests of the home and settings screens. MainActivity is built and its main looper
 * advanced 500 ms, then clicks on grid rows, header buttons, back presses and dialog buttons are
 * judged by the started intents, toasts and dialogs they leave.
 * shadowOf(activity).getNextStartedActivity removes the intent it returns from the queue, so each
 * click is followed by exactly one read. The Oppo tests set the manufacturer before launching,
 * since the dialog is looked for right after start-up.
 */
package com.fendebex.toolkit.advance.allinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fendebex.toolkit.advance.allinone.CNA.CNAActivity;
import com.fendebex.toolkit.advance.allinone.FlashLight.FlashLightActivity;
import com.fendebex.toolkit.advance.allinone.Utials.Utils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * setup() runs create, start, resume and visible. The extra 500 ms of main-looper time lets
     * delayed start-up work run; StartApp shows the splash still visible before such an idle and
     * gone after it.
     */
    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /**
     * Gives the class name of the oldest started intent not yet read. If nothing was started,
     * getNextStartedActivity gives null and this throws a NullPointerException.
     */
    private static String nextScreen(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tappingAToolRowOrIconOpensItsScreen() {
        MainActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The three grid rows in order. Row 1 is tapped on its icon and the others on main_layout,
        // so both click targets are covered.
        Class<?>[] screens = {FlashLightActivity.class, CNAActivity.class, com.fendebex.phonelock.MainActivity.class};
        for (int i = 0; i < screens.length; i++) {
            View item = grid.getChildAt(i);
            item.findViewById(i == 1 ? R.id.icon : R.id.main_layout).performClick();
            assertEquals(screens[i].getName(), nextScreen(activity));
        }
    }

    @Test
    public void shareRateAndPolicyStartTheirIntents() {
        MainActivity activity = launch();
        activity.findViewById(R.id.share).performClick();
        // Constant.Share wraps its SEND intent in a chooser, so the SEND action is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        activity.findViewById(R.id.rate).performClick();
        // This must match the market URI that Constant.rateus builds from the package name.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.policy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backExitsOnlyOnASecondPressWithinTwoSeconds() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oppoDialogOpensSettingsAndCanBeSilenced() {
        ShadowBuild.setManufacturer("Oppo");
        MainActivity activity = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingActivity.class.getName(), nextScreen(activity));

        // The second and third launches are new activities in the same test, so whatever the
        // neutral button stores must outlive the activity that showed the dialog.
        launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without this reset, getLatestDialog would still return the second launch's dialog even
        // if the third launch showed none.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void otherMakersGetNoOppoDialog() {
        // getLatestDialog stays null only if no dialog at all was shown during this launch.
        ShadowBuild.setManufacturer("Samsung");
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingRowsOpenTheirSystemScreens() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.disableOptimization).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.allowNotfication).performClick();
        assertEquals(Utils.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Without ColorOS the auto-start row falls back to this app's details.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Registers a settings activity that resolves ACTION_APPLICATION_DETAILS_SETTINGS with a
        // package: URI in the default category, which an implicit startActivity needs in order to
        // match.
        ComponentName appInfo = new ComponentName("com.android.settings", "com.android.settings.AppInfo");
        packages.addActivityIfNotPresent(appInfo);
        IntentFilter details = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        details.addCategory(Intent.CATEGORY_DEFAULT);
        details.addDataScheme("package");
        packages.addIntentFilterForActivity(appInfo, details);
        // From here on, startActivity throws ActivityNotFoundException for any intent that no
        // registered activity resolves. The auto-start row can therefore only reach the AppInfo
        // activity or, once it is added, the ColorOS startup screen.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.allowstartupManager).performClick();
        Intent fallback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, fallback.getAction());
        assertEquals("package:" + activity.getPackageName(), fallback.getDataString());

        // Once the ColorOS startup activity exists, the same row is expected to start it by
        // component instead of the details screen.
        ComponentName startup = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        packages.addActivityIfNotPresent(startup);
        activity.findViewById(R.id.allowstartupManager).performClick();
        assertEquals(startup, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
