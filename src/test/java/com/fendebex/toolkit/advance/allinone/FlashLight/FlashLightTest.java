/*
 * Robolectric tests of the torch screen. Each test builds FlashLightActivity, usually after
 * registering shadow camera "0" and granting CAMERA, then taps or closes it and asserts on the
 * torch mode, the icon's resource, the last permission request, a toast or the "Settings"
 * preferences. All openings within one test drive the same shadow camera through the shared camera
 * field. The last test installs RefusingCameraManager and checks which camera class
 * CameraManger.getCamera returns before and after a tap.
 */
package com.fendebex.toolkit.advance.allinone.FlashLight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.ImageView;

import com.fendebex.toolkit.advance.allinone.R;
import com.fendebex.toolkit.advance.allinone.Utials.CameraManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashLightTest {
    /**
     * Null at the start of every test, since JUnit makes a new instance for each test method; it
     * is set on the first open(true).
     */
    private ShadowCameraManager camera;

    /**
     * Runs create, start and resume. With granted false it registers no camera and grants nothing,
     * so CAMERA stays denied, which is Robolectric's default.
     */
    private FlashLightActivity open(boolean granted) {
        if (granted) {
            // Camera "0" is added only on the first call, so reopening the activity within one
            // test reuses that registration.
            if (camera == null) {
                camera = shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE));
                camera.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
            }
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        return Robolectric.setupActivity(FlashLightActivity.class);
    }

    /** Taps the torch; ButterKnife ignores a second tap until the main looper has run. */
    private static void tapTorch(FlashLightActivity activity) {
        activity.findViewById(R.id.StartFlashAlert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(FlashLightActivity activity) {
        // Returns the resource id that the button's current drawable was created from, so tests
        // can compare it with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.StartFlashAlert)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapTurnsTheTorchOnAndTapAgainTurnsItOff() {
        FlashLightActivity activity = open(true);
        tapTorch(activity);
        assertTrue(camera.getTorchMode("0"));
        assertEquals(R.drawable.ic_tourchon, icon(activity));
        tapTorch(activity);
        assertFalse(camera.getTorchMode("0"));
        assertEquals(R.drawable.ic_tourchoff, icon(activity));
    }

    @Test
    public void backArrowBackKeyAndFinishEachTurnTheTorchOff() {
        // Each of the three exits gets its own activity with the torch lit first. All three share
        // the shadow camera that the first open registered.
        FlashLightActivity activity = open(true);
        tapTorch(activity);
        activity.findViewById(R.id.back).performClick();
        assertFalse(camera.getTorchMode("0"));
        assertTrue(activity.isFinishing());

        activity = open(true);
        tapTorch(activity);
        activity.onBackPressed();
        assertFalse(camera.getTorchMode("0"));

        activity = open(true);
        tapTorch(activity);
        activity.finish();
        assertFalse(camera.getTorchMode("0"));
    }

    @Test
    public void deniedPermissionLeavesTheTorchOffAndAsksForIt() {
        // With CAMERA denied, no camera is registered and camera stays null, so only the icon and
        // the permission request can be checked here.
        FlashLightActivity activity = open(false);
        tapTorch(activity);
        assertEquals(R.drawable.ic_tourchoff, icon(activity));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void rewardButtonCallsTheRewardAd() {
        open(true).findViewById(R.id.reward_ad).performClick();
        // LoadRewardVideoAd.showAd, as shown, has no video and shows exactly this toast, so seeing
        // the toast means the button reached that call.
        assertTrue(ShadowToast.showedToast("No video ad available"));
    }

    @Test
    public void aSingleCameraWithAFlashIsReportedAndStoredAsHavingOne() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", flash);
        assertTrue(CameraManger.getCamera(app).hasFlash());
        // The default false makes an absent HASFLASH key fail, so the test checks that the flag
        // was actually written as true.
        assertTrue(app.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean(CameraManger.HASFLASH, false));
    }

    /** A camera service that refuses the torch. */
    @Implements(CameraManager.class)
    public static class RefusingCameraManager {
        @Implementation
        protected String[] getCameraIdList() {
            return new String[]{"0"};
        }

        @Implementation
        protected void setTorchMode(String cameraId, boolean enabled) throws CameraAccessException {
            throw new CameraAccessException(CameraAccessException.CAMERA_ERROR);
        }
    }

    @Test
    @Config(shadows = RefusingCameraManager.class)
    public void cameraErrorStoresNoFlashAndFallsBackToTheOldCamera() {
        // open() is not used here because it casts the manager's shadow to ShadowCameraManager,
        // and this test's Config has replaced that shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FlashLightActivity activity = Robolectric.setupActivity(FlashLightActivity.class);
        assertEquals("CameraNew", CameraManger.getCamera(activity).getClass().getSimpleName());
        tapTorch(activity);
        // The preference is read with default true, so an absent key fails. After the refused
        // setTorchMode the flag must be stored false, and getCamera must switch from the CameraNew
        // class to CameraOld.
        assertFalse(activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean(CameraManger.HASFLASH, true));
        assertEquals("CameraOld", CameraManger.getCamera(activity).getClass().getSimpleName());
    }
}
