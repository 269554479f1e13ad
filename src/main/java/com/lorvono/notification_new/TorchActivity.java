/*
 * Asks for CAMERA permission when a notification torch tap arrives without it, then toggles the
 * torch once the permission is held and closes. The EasyPermissions callbacks route the outcome: a
 * grant toggles, a plain denial finishes, and a permanent denial opens the app settings screen,
 * whose result is checked again in onActivityResult. The toggle mirrors NotificationReceiver's,
 * updating the shared torch flag and the notification icon.
 */
package com.lorvono.notification_new;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.xingqi.qlxzs.R;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class TorchActivity extends Activity implements EasyPermissions.PermissionCallbacks{
    private FlashlightController flashlight;

    private void toggleTorch () {
        // NotificationReceiver.torchOpen is the one torch flag, shared with the notification taps.
        if (NotificationReceiver.torchOpen) {
            // The singleton is fetched and openCamera called before either request, so below M the
            // camera is open before the queued setTorch runs.
            if (flashlight == null) {
                flashlight = FlashlightController.getInstance();
                flashlight.openCamera();
            }
            flashlight.turnOffAsync(false);
            NotificationReceiver.torchOpen = false;
            NotificationHelper.updateTorchIcon(false);
        } else {
            if (flashlight == null) {
                flashlight = FlashlightController.getInstance();
                flashlight.openCamera();
            }
            flashlight.turnOnAsync();
            NotificationReceiver.torchOpen = true;
            NotificationHelper.updateTorchIcon(true);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // finish() only marks the activity to close after this callback returns, so toggleTorch
        // still runs.
        finish();
        toggleTorch();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // A permanently denied permission cannot be requested again, so the user is sent to
            // the settings screen, whose result returns with the default request code.
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Permission is checked again because returning from settings does not report whether
            // it was granted; the activity finishes in either case.
            if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
                toggleTorch();
            }
        }
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torch);
        String[] permission = {Manifest.permission.CAMERA};
        // With the permission already held, the toggle runs at once and the activity closes.
        if (EasyPermissions.hasPermissions(this,permission)) {
            toggleTorch();
            finish();
        } else {
            // 8999 is the request code handed back to the permission callbacks, which do not check
            // it.
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.space_permission), 8999, permission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
