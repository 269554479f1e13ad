/*
 * Gates data loading on the storage permission: onCreate asks EasyPermissions for write-storage
 * access and calls the subclass's loadData once access is held, either at once or when
 * EasyPermissions runs the annotated method again after a grant. A denial either finishes the
 * activity or, when the permission is permanently denied, opens the app settings dialog. When that
 * dialog returns, onActivityResult again either loads or finishes. Subclasses must have their
 * views ready before calling super.onCreate, since loading can begin there.
 */
package com.lorvono.storage.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.xingqi.qlxzs.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import unnamed.StatusBarUtils;

public abstract class BaseStorageActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "com.lorvono.storage.activity.a";

    /**
     * Implemented by subclasses to fill their lists; called only after the permission check below
     * has passed.
     */
    abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestStoragePermission();

    }

    /**
     * Request code 123 ties this method to the request below, so EasyPermissions calls it again
     * after the user grants access, and it then takes the loadData branch.
     */
    @AfterPermissionGranted(123)
    private void requestStoragePermission() {
        if (EasyPermissions.hasPermissions(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            loadData();
        } else {
            EasyPermissions.requestPermissions(this, this.getResources().getString(R.string.space_permission), 123,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can dispatch to onPermissionsGranted or
        // onPermissionsDenied and to the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The @AfterPermissionGranted method loads the data; loading here too would run it twice.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) { //go to setting
            new AppSettingsDialog.Builder(BaseStorageActivity.this).build().show();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the return from the settings screen is handled here; subclasses check their own
        // request codes after calling this.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {

            if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                loadData();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // instance state is intentionally not saved
    }

    public void setStatusBarColor(int colorId) {
        // Any exception from StatusBarUtils is swallowed, so the status bar keeps its current
        // color.
        try {
            StatusBarUtils.setStatusBarColor(this, colorId);
        } catch (Exception e) {
        }
    }
}
