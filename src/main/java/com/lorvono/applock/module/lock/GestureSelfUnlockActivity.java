package com.lorvono.applock.module.lock;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvono.applock.module.main.ApplockMainActivity;
import com.lorvono.applock.module.pwd.ForgotPasswordActivity;
import com.lorvono.applock.module.setting.LockSettingActivity;
import com.lorvono.applock.view.PatternCodec;
import com.lorvono.applock.view.PatternView;
import com.lorvono.applock.widget.PermissionDialog;
import com.xingqi.qlxzs.R;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.LockDatabase;
import unnamed.UiUtils;
import unnamed.ToastUtils;
import unnamed.Analytics;
import unnamed.IconConverter;
import unnamed.AppPreferences;

/**
 * 解锁
 */
public class GestureSelfUnlockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Checks a drawn pattern against "applock_ped". What happens after a match depends on the
     * "lock_from" extra.
     */
    private LockDatabase lockManager;
    private String packageName;

    private LinearLayout container;
    private PatternView patternView;
    private ImageView icon;

    /**
     * Counts only wrong patterns of 4 or more cells. Nothing in this class resets it.
     */
    private int failCount = 0;

    private PopupWindow morePopup;
    private ImageView moreButton;
    /**
     * Used to recognise the return from the usage-access settings screen in onActivityResult.
     */
    private int requestCode = 1;
    private String fromSource;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    protected void initData(Bundle bundle) {
        Analytics.logScreen("GestureSelfUnlockActivity");
        patternView = (PatternView) findViewById(R.id.unlock_lock_view);
        container = (LinearLayout) findViewById(R.id.rl_outer);
        icon = (ImageView) findViewById(R.id.unlock_icon);

        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_applock_self, null);
        // The final true makes the popup focusable.
        morePopup = new PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        TextView more = (TextView) contentView.findViewById(R.id.tv_forgot);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for password recovery also closes this screen.
                morePopup.dismiss();
                Intent intent = new Intent(GestureSelfUnlockActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
                finish();
            }
        });
        moreButton = (ImageView) findViewById(R.id.btn_more);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_self_unlock;
    }

    @Override
    protected void initViews() {
        // Without usage-stats access, a dialog offers the system settings screen. If access is
        // still missing when the user comes back, the screen closes.
        boolean  grantPermission = UiUtils.hasUsageStatsPermission(this);
        if (!grantPermission) {
            PermissionDialog dialog = new PermissionDialog(GestureSelfUnlockActivity.this);
            dialog.show();
            dialog.setListener(new PermissionDialog.OnGrantedListener() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivityForResult(intent, requestCode);
                }
            });
        }
        try {
            final ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            final Drawable appIcon = getPackageManager().getApplicationIcon(info);
            container.setBackgroundDrawable(appIcon);
            container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the blur is built only once, after layout gives the
                    // container a size.
                    container.getViewTreeObserver().removeOnPreDrawListener(this);
                    container.buildDrawingCache();

                    Bitmap bm = new IconConverter().toBitmap(appIcon, container);
                    UiUtils.setBlurredBackground(GestureSelfUnlockActivity.this, UiUtils.makeThumbnail(bm), container);

                    return true;
                }
            });
            lockManager = new LockDatabase(this);
            packageName = getIntent().getStringExtra("lock_package_name");
            fromSource = getIntent().getStringExtra("lock_from");

            initPatternListener();


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListeners() {
        moreButton.setOnClickListener(this);
    }

    private void initPatternListener() {
        patternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                patternView.removeCallbacks(resetRunnable);
                patternView.setDisplayMode(PatternView.DisplayMode.Correct);
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<PatternView.Cell> pattern) {

            }

            @Override
            public void onPatternDetected(List<PatternView.Cell> pattern) {
                // Defaults to "" when no pattern has been saved. The drawn pattern is compared as
                // its encoded string.
                String savedPattern = AppPreferences.getInstance().getString("applock_ped", "");
                if (savedPattern.equals(PatternCodec.encode(pattern))) {
                    patternView.setDisplayMode(PatternView.DisplayMode.Correct);
                    // fromSource picks the follow-up step. An unrecognised value returns early, so
                    // the screen stays open.
                    if (fromSource.equals("lock_from_lock_main_activity")) {
                        Intent intent = new Intent(GestureSelfUnlockActivity.this, ApplockMainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else if (fromSource.equals("lock_from_finish")) {
                        lockManager.unlock(packageName);
                    } else if (fromSource.equals("lock_from_setting")) {
                        Intent i = new Intent(GestureSelfUnlockActivity.this, LockSettingActivity.class);
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else if (fromSource.equals("lock_from_unlock")){
                        // The package is marked unlocked and its lock is removed before the
                        // broadcast, so receivers of "finish_unlock_this_app" see the updated
                        // state.
                        lockManager.setUnlocked(packageName, true);
                        lockManager.unlock(packageName);

                        Intent i = new Intent("finish_unlock_this_app");
                        LocalBroadcastManager.getInstance(GestureSelfUnlockActivity.this).sendBroadcast(i);
                    } else {
                        return;
                    }
                    finish();
                } else {
                    patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                    // A too-short pattern still shows as wrong but does not count as a failure.
                    if (pattern.size() >= 4) { // Don't throw errors if less than 4 dots are hit
                        failCount++;
                    }
                    // From the third counted failure on, every wrong attempt shows the
                    // forgot-password popup. It is skipped while finishing, so it never attaches
                    // to a closing window.
                    if (failCount >= 3) {
                        // 出现弹窗，三次失败后
                        if (!isFinishing()) {
                            morePopup.showAsDropDown(moreButton, 0, 20);
                        }

                        AppPreferences.getInstance().getBoolean("AutoRecordPic", false);
                    }

                    // After 5 counted failures, the wrong pattern is no longer cleared after 500
                    // ms and stays on screen.
                    if (failCount < 5) {
                        patternView.postDelayed(resetRunnable, 500);
                    }
                }
            }
        });


    }

    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the usage-access request is handled. If permission is still missing, the user is
        // told and the screen closes.
        if (requestCode == this.requestCode) {
            boolean granted = UiUtils.hasUsageStatsPermission(this);
            if (!granted) {
                ToastUtils.showToast(getResources().getString(R.string.applock_no_permission_granted));
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more:
                if (!isFinishing()) {
                    morePopup.showAsDropDown(moreButton, 0, 20);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Stops a pending reset from running against a destroyed view.
            patternView.removeCallbacks(resetRunnable);
        } catch (Exception ignored) {

        }

        super.onDestroy();
    }
}
