/*
 * Drives the device torch from one shared instance, doing all switching on one background looper
 * thread and posting listener callbacks back to the main thread. On Android M and later it
 * switches the torch through CameraManager without opening a camera. On older releases it keeps
 * one static Camera open, with a preview running on a texture, and sets the flash mode through its
 * Parameters. turnOnAsync and turnOffAsync queue work on the controller thread, so requests run in
 * the order they were made. When a direct switch throws, setTorch hands the request to
 * TorchFallback instead.
 */
package com.lorvono.notification_new;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.lorvono.CustomApplication;

import java.lang.ref.WeakReference;

public class FlashlightController {
    /**
     * Started once in the static block, so every controller shares this one thread; tasks posted
     * to its handler run one at a time in posting order.
     */
    private static final HandlerThread controllerThread =  new HandlerThread("light-controller");
    private static final Handler controllerHandler;
    private static FlashlightController instance;
    private Parameters parameters;
    private CameraManager cameraManager = null;
    /**
     * Held weakly so a listener can still be garbage collected; it is null until assigned and is
     * read only inside the runnables posted to the main thread.
     */
    WeakReference<TorchStateListener> listener;
    /**
     * Static, so the opened camera is shared beyond any one instance; it is used only below
     * Android M and is null when not open or after releaseCamera.
     */
    private static Camera camera;
    private Handler mainHandler;
    private final Context context;
    /**
     * 1 while a turn-on is pending and 0 after a turn-off request; turnOnAsync drops repeated
     * requests while it is 1.
     */
    private int pendingState = 0;
    private boolean started = true;

    private boolean torchOn = false;

    static {
        controllerThread.start();
        controllerHandler = new Handler(controllerThread.getLooper());
    }

    private final TorchFallback fallback = new TorchFallback();


    public interface TorchStateListener {
        void onTorchOn();

        void onTorchOff();
    }

    /**
     * Creates a controller to access the flashlight.
     */
    private FlashlightController(Context context) {
        this.context = context.getApplicationContext();
        mainHandler = new Handler(this.context.getMainLooper());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below M cameraManager stays null, and the later branches check the same SDK level
            // before using it.
            cameraManager = (CameraManager)this.context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        }
    }

    /**
     * Creates the single instance from the application object on the first call and returns the
     * same object on every later call.
     */
    public static FlashlightController getInstance() {
        if (instance == null) {
            instance = new FlashlightController(CustomApplication.getInstance());

        }
        return instance;
    }

    private void notifyListenerOn() {
        // Posted to the main looper so the listener runs on the UI thread rather than the
        // controller thread; a listener that was already collected is skipped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (FlashlightController.this.listener != null) {
                    TorchStateListener l = listener.get();
                    if (l != null) {
                        l.onTorchOn();
                    }
                }
            }
        });
    }

    private void notifyListenerOff() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (FlashlightController.this.listener != null) {
                    TorchStateListener l = listener.get();
                    if (l != null) {
                        l.onTorchOff();
                    }
                }
            }
        });
    }

    // Switches the torch on or off
    public void setTorch(boolean on) {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Camera id "0" is passed directly rather than looked up from the camera list.
                cameraManager.setTorchMode("0", on);
            }else{
                if(camera != null) {
                    parameters = camera.getParameters();
                    parameters.setFlashMode(on ? Parameters.FLASH_MODE_TORCH : Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                } else {
                    // No camera is open (it failed to open), so the switch fails and falls back.
                    throw new IllegalStateException("camera not open");
                }
            }
            // Reached only when the switch did not throw, so torchOn records the last state set
            // directly, not a state set through the fallback.
            torchOn = on;
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to the alternative implementation
            if (on) {
                fallback.turnOn();
            } else {
                fallback.turnOff();
            }
        }
    }


    /**
     * Turn off the flash asynchronously, optionally releasing the camera.
     */
    public void turnOffAsync(final boolean release) {
        // Reset at call time, before the queued task runs, so a following turnOnAsync is accepted
        // even before this turn-off has run.
        pendingState = 0;
        controllerHandler.post(new Runnable() {

            @Override
            public void run() {
                Log.d("FlashlightController", "try to off flashlight");
                FlashlightController.this.setTorch(false);

                // Below M this stops the preview and closes the camera after switching off, so the
                // next turn-on has to reopen it.
                if (release){
                    releaseCamera();
                }
                notifyListenerOff();
            }
        });
    }

    public boolean openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        try {
            if (camera == null) {
                // If open succeeds but setting the texture or starting the preview throws, camera
                // stays assigned and the method still returns false.
                camera = Camera.open();
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Release the current camera object. please use with care!
     */
    public void releaseCamera() {
        // On M and later no camera object is held, so there is nothing to release in this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && cameraManager != null) {

        } else {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Turn on the flash asynchronously.
     */
    public void turnOnAsync() {
        // pendingState is read and written on the calling thread, not the controller thread, and
        // only turnOffAsync resets it.
        if (pendingState == 1) {
            return;
        }
        pendingState = 1;

        controllerHandler.post(new Runnable() {

            @Override
            public void run() {
                FlashlightController.this.started = true;
                if (camera == null) {
                    openCamera();
                }
                // Listeners hear onTorchOn before setTorch runs, so they are told even when the
                // switch ends up going through the fallback.
                notifyListenerOn();
                setTorch(true);
            }
        });
    }
}
