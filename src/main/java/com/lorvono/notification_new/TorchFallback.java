/*
 * Picks a flash path by API level. On API 23 and later, turnOn finds a flash camera through
 * CameraManager, remembers its id and sets torch mode; turnOff reuses that id or searches again.
 * Below that, turnOn opens and keeps a Camera, sets the torch or plain-on flash mode and starts a
 * preview on a throwaway texture. turnOff sets the mode to off and releases the camera, and a
 * failed turnOn releases it too.
 */
package com.lorvono.notification_new;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

import com.lorvono.CustomApplication;

import java.util.List;

/**
 * Second way to switch the flash, used when FlashlightController's main path throws. On API 23+
 * it sets torch mode on the first camera that has a flash (back-facing first); below that it opens
 * its own Camera with a preview. It swallows its own errors.
 */
public class TorchFallback {
    /**
     * Used only on the pre-23 path, between turnOn and release; null means no camera is open.
     */
    private Camera camera;
    /**
     * The id chosen by turnOn, so turnOff switches off the same camera.
     */
    private String torchCameraId;

    public void turnOn() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager manager = cameraManager();
                torchCameraId = findFlashCamera(manager);
                if (torchCameraId != null) {
                    manager.setTorchMode(torchCameraId, true);
                }
            } else {
                // Reuses a camera that is already open, so calling turnOn twice does not open a
                // second one.
                if (camera == null) {
                    camera = Camera.open();
                }
                Parameters parameters = camera.getParameters();
                List<String> modes = parameters.getSupportedFlashModes();
                // Falls back to FLASH_MODE_ON when torch is not listed or the list is null.
                parameters.setFlashMode(modes != null && modes.contains(Parameters.FLASH_MODE_TORCH)
                        ? Parameters.FLASH_MODE_TORCH : Parameters.FLASH_MODE_ON);
                camera.setParameters(parameters);
                // The preview is attached to an unused SurfaceTexture and started after the
                // parameters are applied; release stops it.
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
            }
        } catch (Exception e) {
            Log.e("TorchFallback", "turn on failed", e);
            // After a failure no camera stays open.
            release();
        }
    }

    public void turnOff() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager manager = cameraManager();
                String id = torchCameraId != null ? torchCameraId : findFlashCamera(manager);
                if (id != null) {
                    manager.setTorchMode(id, false);
                }
            } else if (camera != null) {
                Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            Log.e("TorchFallback", "turn off failed", e);
        }
        // Runs whatever the outcome, so after turnOff the old camera is always closed and the next
        // turnOn opens a fresh one.
        release();
    }

    private void release() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
        } catch (Exception ignored) {
        }
        camera = null;
    }

    private static CameraManager cameraManager() {
        return (CameraManager) CustomApplication.getInstance().getSystemService(android.content.Context.CAMERA_SERVICE);
    }

    /**
     * Returns the first back-facing camera with a flash, otherwise the first camera with a flash
     * in list order, and null when none has one. For example, id 0 facing front with a flash and
     * id 1 facing back with a flash give 1.
     */
    private static String findFlashCamera(CameraManager manager) throws Exception {
        String any = null;
        for (String id : manager.getCameraIdList()) {
            CameraCharacteristics c = manager.getCameraCharacteristics(id);
            if (Boolean.TRUE.equals(c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    return id;
                }
                if (any == null) {
                    any = id;
                }
            }
        }
        return any;
    }
}
