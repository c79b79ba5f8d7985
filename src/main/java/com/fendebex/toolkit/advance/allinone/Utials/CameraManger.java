/*
 * Chooses and drives a torch backend for the device. getCamera reads the "Settings" preferences
 * and returns either CameraNew, which uses the camera2 torch API, or CameraOld, which uses the
 * legacy Camera flash mode. Callers then use open, startFlash, stopFlash and release on the
 * returned object. The static cameraId is shared by every instance and is overwritten by each
 * constructor. When CameraNew hits a CameraAccessException, or hasFlash fails, it stores HASFLASH
 * as false, so later getCamera calls fall back to CameraOld.
 */
package com.fendebex.toolkit.advance.allinone.Utials;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

public abstract class CameraManger {


   public static String CAMERA_OPTION = "CameraOption";
   public static String HASFLASH = "hasFlash";
    /**
     * Shared by all instances, so the last constructed object decides it. CameraOld uses it as the
     * legacy camera id; CameraNew uses it as an index into getCameraIdList.
     */
    static int cameraId;
   /**
    * Only CameraNew assigns this; in CameraOld it stays null.
    */
   SharedPreferences sharedPreferences;
    public static CameraManger getCamera(Context context)
    {
        SharedPreferences     sharedPreferences = context.getSharedPreferences("Settings",Context.MODE_PRIVATE);

        // Brands containing "samsung" (case-sensitive) get the camera2 path from API 23 (M). Other
        // brands need API 24 (N), so a non-Samsung device on API 23 always gets CameraOld.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.BRAND.contains("samsung"))
        {

            // Defaults to true, so the camera2 path is tried until a failure has stored false.
            if(sharedPreferences.getBoolean(HASFLASH,true))
                return new CameraNew(context);
            else
                return new CameraOld();
        }
        else
        {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
            {
                if(sharedPreferences.getBoolean(HASFLASH,true))
                    return new CameraNew(context);
                else
                    return new CameraOld();


            }
            else
            {
                return new CameraOld();
            }
        }
    }

    public abstract CameraManger open() throws Throwable;
    public abstract void startFlash() throws Throwable;
    public abstract void stopFlash() throws Throwable;

    public abstract void release() throws Throwable;
    public abstract boolean hasFlash() throws Throwable;
    static class CameraOld extends CameraManger
    {

       private Camera mCamera;
       private Camera.Parameters mParams;

        private CameraOld() {
            super();
            // Always resets the shared id to 0, which also changes the index any existing
            // CameraNew uses.
            this.cameraId =0;
        }


        @Override
        public CameraManger open() throws VerifyError {
            // Must run before startFlash or stopFlash, which do nothing while mCamera is null.
            mCamera = Camera.open(cameraId);
            mParams = mCamera.getParameters();
            mCamera.startPreview();

            return this;
        }

        @Override
        public void startFlash() throws VerifyError {
            if (mCamera != null) {
                // Re-reads the parameters so that only the flash mode changes from the camera's
                // current settings.
                mParams = mCamera.getParameters();

                mParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                mCamera.setParameters(mParams);

            }
        }

        @Override
        public void stopFlash() throws Throwable {

            if (mCamera != null) {
                mParams = mCamera.getParameters();
                String flashMode = mParams.getFlashMode();
                // Only a torch mode is switched off; any other flash mode is left untouched.
                if(Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode))
                {


                    mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(mParams);
                }

            }
        }

        @Override
        public void release() throws Throwable {
            if (mCamera != null) {
                mCamera.release();
                // Clearing the reference makes later start, stop and release calls no-ops until
                // open runs again.
                mCamera = null;
            }
        }

        @Override
        public boolean hasFlash() throws Throwable {
            // The legacy backend always reports no flash and stores nothing.
            return false;
        }


    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    static class CameraNew extends CameraManger
    {

       private CameraManager camManager;

        public CameraNew( Context context) {
            super();
            sharedPreferences = context.getSharedPreferences("Settings",Context.MODE_PRIVATE);
            camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // Stored as a list position, not an id string; for example, an option of 1 selects the
            // second id that getCameraIdList returns.
            cameraId = sharedPreferences.getInt(CAMERA_OPTION,0);

        }

        @SuppressLint("MissingPermission")
        @Override
        public CameraManger open() throws Throwable
        {

            try {
                // Only queries the id list and discards it; failures are just logged. No camera is
                // opened, because setTorchMode needs no open device.
                camManager.getCameraIdList();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return  this;
        }

        @Override
        public void startFlash() throws Throwable {

            try {

                if (camManager != null) {
                    // The local variable shadows the static index. An index beyond the list throws
                    // ArrayIndexOutOfBoundsException, which is not caught here and reaches the
                    // caller.
                    String cameraId = camManager.getCameraIdList()[this.cameraId];
                    camManager.setTorchMode(cameraId, true);

                }
            }
            catch (CameraAccessException e)
            {
                e.printStackTrace();
                // Marks the device as flashless, so the next getCamera returns CameraOld. commit
                // writes synchronously before this method returns.
                SharedPreferences.Editor  editor =   sharedPreferences.edit();
                editor.putBoolean(HASFLASH,false);
                editor.commit();
            }


        }

        @Override
        public void stopFlash() throws Exception{

            try {
                if (camManager != null) {
                    String cameraId = camManager.getCameraIdList()[this.cameraId];
                    camManager.setTorchMode(cameraId, false);

                }
            }
            catch (CameraAccessException e)
            {

                SharedPreferences.Editor  editor =   sharedPreferences.edit();
                editor.putBoolean(HASFLASH,false);
                editor.commit();


            }

        }

        @Override
        public void release() {


            try {
                if (camManager != null) {
                    String cameraId = camManager.getCameraIdList()[this.cameraId];
                    // Release only turns the torch off, the same as stopFlash, since this backend
                    // holds no opened camera.
                    camManager.setTorchMode(cameraId, false);

                }
            }
            catch (CameraAccessException e)
            {

                SharedPreferences.Editor  editor =   sharedPreferences.edit();
                editor.putBoolean(HASFLASH,false);
                editor.commit();


            }
        }

        @Override
        public boolean hasFlash() throws Throwable {
            try
            {
                // Checks the camera at the selected index, the one that the torch uses. Any failure
                // stores and returns false.
                String cameraId = camManager.getCameraIdList()[this.cameraId];
                // The value is unboxed from a Boolean; a null result would throw and fall into the
                // handler below, storing false.
                boolean hasFlash = camManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                SharedPreferences.Editor  editor =   sharedPreferences.edit();
                // Saving the result steers the choice of backend in later getCamera calls.
                editor.putBoolean(HASFLASH,hasFlash);
                editor.commit();
                return  hasFlash;

            }
            catch (Throwable e)
            {
                SharedPreferences.Editor  editor =   sharedPreferences.edit();
                editor.putBoolean(HASFLASH,false);
                editor.commit();
                return false;
            }
        }



    }
}
