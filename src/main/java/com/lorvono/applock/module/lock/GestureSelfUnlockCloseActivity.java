/*
 * Asks the user to draw the saved lock pattern so that the app lock itself can be switched off.
 * While views are set up, it checks for usage-stats access and can send the user to the
 * usage-access settings; if access is still missing when the user comes back, the screen closes. A
 * matching pattern writes false to app_lock_state, refreshes ControlService and returns
 * RESULT_UNLOCKED to the caller. Wrong patterns are counted, and from the third counted failure a
 * popup offers a forgot-password link. The background is this app's own icon, blurred once the
 * container has been laid out.
 */
package com.lorvono.applock.module.lock;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvono.applock.module.pwd.ForgotPasswordActivity;
import com.lorvono.applock.view.PatternCodec;
import com.lorvono.applock.view.PatternView;
import com.lorvono.applock.widget.PermissionDialog;
import com.lorvono.service.ControlService;
import com.xingqi.qlxzs.R;

import java.util.List;

import unnamed.Analytics;
import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.IconConverter;
import unnamed.LockDatabase;
import unnamed.ToastUtils;
import unnamed.UiUtils;

public class GestureSelfUnlockCloseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set as the result after a correct pattern; GestureUnlockActivity compares against it to
     * close itself as well.
     */
    public static int RESULT_UNLOCKED = 5454;
    public static int RESULT_CLOSED = 4545;

    private PatternView patternView;
    private LinearLayout container;
    private ImageView icon;

    /**
     * Counts only wrong patterns of at least four cells. It drives two thresholds: the popup
     * appears from 3 failures, and the automatic clear stops at 5.
     */
    private int failCount = 0;
    /**
     * Matches the return from the usage-access settings screen in onActivityResult.
     */
    private int usageRequestCode = 1;
    private ImageView moreButton;
    private PopupWindow morePopup;
    private LockDatabase lockManager;
    private String packageName;
    private String fromSource;


    private final Runnable clearRunnable = new Runnable() {

        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    /**
     * Clears the drawn pattern. It is posted 500 ms after a wrong attempt so the wrong pattern
     * stays visible for a moment.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    private void initPatternListener() {
        patternView
                .setOnPatternListener(new PatternView.OnPatternListener() {

                    @Override
                    public void onPatternStart() {
                        // Cancels a clear still pending from the previous wrong attempt, so it
                        // cannot wipe the pattern now being drawn.
                        patternView.removeCallbacks(resetRunnable);
                        patternView.setDisplayMode(PatternView.DisplayMode.Correct);
                    }

                    @Override
                    public void onPatternCleared() {

                    }

                    @Override
                    public void onPatternDetected(List<PatternView.Cell> pattern) {
                        String drawnPattern = PatternCodec.encode(pattern);
                        String savedPattern = AppPreferences.getInstance().getString(
                                "applock_ped", "");
                        // Compares the encoded drawing with the string stored under the preference
                        // key applock_ped.
                        if (savedPattern.equals(drawnPattern)) {
                            patternView.setDisplayMode(PatternView.DisplayMode.Correct);
                            //自己解锁
                            AppPreferences.getInstance().putBoolean("app_lock_state", false);
                            ControlService.refreshLockState();
                            setResult(RESULT_UNLOCKED);
                            finish();
                        } else {
                            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);

                            // For example, a wrong three-cell drawing leaves failCount unchanged,
                            // while a wrong five-cell drawing raises it by one.
                            if (pattern.size() >= 4) {
                                failCount++;
                            }
                            // The popup is shown again on every counted failure from the third
                            // onward. The isFinishing check keeps it from being attached to a
                            // window that is closing.
                            if (failCount >= 3) {
                                if (!isFinishing()) {
                                    morePopup.showAsDropDown(moreButton, 0, 20);
                                }
                            }
                            // Trace: failures 1 to 4 each schedule a clear after 500 ms. From the
                            // fifth counted failure no clear is scheduled, so the wrong pattern
                            // stays on screen.
                            if (failCount < 5) {
                                patternView.postDelayed(resetRunnable, 500);
                            }

                        }
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Analytics.logScreen("GestureSelfUnlockActivity");
        patternView = (PatternView) findViewById(R.id.unlock_lock_view);
        container = (LinearLayout) findViewById(R.id.rl_outer);
        icon = (ImageView) findViewById(R.id.unlock_icon);

        // Inflated without a parent. The fourth constructor argument makes the popup focusable.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_applock_self, null);
        morePopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView textForgot = (TextView) view.findViewById(R.id.tv_forgot);
        textForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before this activity finishes, so the popup window does not outlive
                // it.
                morePopup.dismiss();
                Intent intent = new Intent(GestureSelfUnlockCloseActivity.this, ForgotPasswordActivity.class);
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
        //是否具有获取Usage权限
        if (!UiUtils.hasUsageStatsPermission(this)) {
            PermissionDialog dialog = new PermissionDialog(this);
            dialog.show();
            dialog.setListener(new PermissionDialog.OnGrantedListener() {
                @Override
                public void onGranted() {
                    Intent usageIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivityForResult(usageIntent, usageRequestCode);
                }
            });
        }


        try {
            // Uses this app's own package name, not the lock_package_name extra. If the lookup
            // throws, the pattern listener is never attached.
            final ApplicationInfo info = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_UNINSTALLED_PACKAGES);

            final Drawable appIcon = this.getPackageManager()
                    .getApplicationIcon(info);


            container.setBackgroundDrawable(appIcon);

            // The listener removes itself on the first call, so the blur runs once, when the
            // container first has its size. Returning true lets that draw go ahead.
            container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    container.getViewTreeObserver().removeOnPreDrawListener(this);
                    container.buildDrawingCache();

                    Bitmap bmp = new IconConverter().toBitmap(appIcon, container);
                    UiUtils.setBlurredBackground(
                            GestureSelfUnlockCloseActivity.this,
                            UiUtils.makeThumbnail(bmp), container);

                    return true;
                }
            });

            lockManager = new LockDatabase(this);
            packageName = getIntent().getStringExtra("lock_package_name");
            fromSource = getIntent().getStringExtra("lock_from");


            initPatternListener();

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void initListeners() {
        moreButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == usageRequestCode) {
            // Closes the screen with a toast when the user returns from settings without granting
            // access. If access was granted, the screen stays open.
            if (!UiUtils.hasUsageStatsPermission(this)) {
                ToastUtils.showToast(getResources().getString(R.string.applock_no_permission_granted));
                finish();
            }

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_more:
                if (!isFinishing()) {
                    // The more button opens the same popup that repeated failures show.
                    morePopup.showAsDropDown(moreButton, 0, 20);

                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            patternView.removeCallbacks(clearRunnable);
        } catch (Exception e) {
        }
    }

}
