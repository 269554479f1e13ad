/*
 * Shows the app manager fragment only once write access to external storage is granted, using
 * EasyPermissions with request code 123. onCreate asks when the permission is missing, and grants
 * lead to onStoragePermissionReady and setupFragment. Denials either open the app settings dialog,
 * when a permission was permanently denied, or finish the activity. Results from the settings
 * screen and each onResume check the permission again, and onResume asks again when setup has
 * happened before but the permission is now missing.
 */
package com.lorvono.appmanager_new;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Window;
import android.view.WindowManager;

import com.xingqi.qlxzs.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import unnamed.Analytics;
import unnamed.AppManagerFragment;
import unnamed.BaseActivity;
import unnamed.Logger;

public class AppManagerActivity_New extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Becomes true after the first fragment setup; onResume uses it to decide whether to request
     * again.
     */
    boolean permissionPending = false;
    
    private void setupFragment() {
        Analytics.logScreen("AppManager");
        AppManagerFragment newFragment = new AppManagerFragment();
        // replace keeps a single fragment in the container even though setup may run more than
        // once; commitAllowingStateLoss avoids an exception when state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragment, newFragment).commitAllowingStateLoss();

        try {
            Window window = getWindow();
                // On Lollipop and later, lets the window draw the status bar background and clears
                // the translucent status flag.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                }
        } catch (Exception ig) { }
    }
    
    /**
     * EasyPermissions calls this method again once every permission of request 123 is granted.
     */
    @AfterPermissionGranted(123)
    private void requestStoragePermission() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            onStoragePermissionReady();
        }
        else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.space_permission), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
    
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        onStoragePermissionReady();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Permanently denied permissions can only be granted from the app settings screen, which
        // this dialog leads to.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Logger.log("weeeeewww", "1111");
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            Logger.log("weeeeewww", "5555");
            finish();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_manager_new;
    }

    @Override
    public void initStatusBar() {
        setStatusBarColor(getResources().getColor(R.color.tabdark));
    }

    void onStoragePermissionReady() {
        setupFragment();
        permissionPending = true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从应用设置页返回
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Logger.log("weeeeewww", "2222");
                onStoragePermissionReady();
            } else {
                Logger.log("weeeeewww", "3333");
                finish();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestStoragePermission();
        }
    }
    
    
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        Logger.log("weeeeewww", "4444");
        // Forwarding lets EasyPermissions route the result to onPermissionsGranted,
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, perms, grantResults, this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // Sets the fragment up on every resume while access is granted, including the first one
        // after onCreate.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setupFragment();
        }
        
        else if (permissionPending){
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.space_permission), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        try {
            super.onSaveInstanceState(outState, outPersistentState);
        }catch (Exception ignored){

        }
    }

}
