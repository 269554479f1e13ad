/*
 * Shows the list of apps that can be locked and gates locking behind a usage-access check and an
 * unlock pattern. AppListLoader fills the list asynchronously and hands the result to onLoaded,
 * which binds it to AppLockAdapter. While the "is_lock" preference is true (no pattern created
 * yet), a LockView is shown. Tapping it checks usage-stats permission, sends the user to the
 * system usage-access screen if needed, and then opens CreatePwdActivity for a result. When that
 * returns with "app_lock_state" on, pending locks in the adapter and the search dialog are
 * committed, ControlService's lock loop starts, and a switcher takes over to toggle that
 * preference and the loop.
 */
package com.lorvono.applock.module.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.applock.bean.CommLockInfo;
import com.lorvono.applock.module.pwd.CreatePwdActivity;
import com.lorvono.applock.module.setting.LockSettingActivity;
import com.lorvono.applock.widget.DynamicHeadRecyclerView;
import com.lorvono.applock.widget.LockView;
import com.lorvono.applock.widget.PermissionDialog;
import com.lorvono.applock.widget.SearchDialog;
import com.lorvono.service.ControlService;
import com.lorvono.ui.view.MyLinearLayoutManager;
import com.xingqi.qlxzs.R;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AppLockAdapter;
import unnamed.AppListLoader;
import unnamed.Analytics;
import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.LockListCallbacks;
import unnamed.RepeatGuard;
import unnamed.StatusBarUtils;
import unnamed.ToastUtils;
import unnamed.UiUtils;

public class ApplockMainActivity extends BaseActivity implements View.OnClickListener, LockListCallbacks.LockListListener {

    private DynamicHeadRecyclerView mRecyclerView;

    private ImageView mSettingButton;

    private AppLockAdapter mAdapter;

    private AppListLoader mAppListLoader;

    private WeakReference<Activity> mActivityRef;

    private TextView mSearchInput;

    private ImageView mSettingIcon;

    private LinearLayout mPvLayout;

    private SearchDialog mSearchDialog;

    /**
     * Request code for CreatePwdActivity. It must differ from mUsageRequestCode (1) so
     * onActivityResult can tell the two returns apart.
     */
    private int mCreatePasswordReqCode = 3111;

    private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Switches made in the search reach the list through the database. Before a pattern
            // exists they are only pending, and a reload would clear the list's own pending marks.
            if (!AppPreferences.getInstance().getBoolean("is_lock", true)) {
                mAppListLoader.loadAll(ApplockMainActivity.this);
            }
        }
    };
    /**
     * Request code for the system usage-access settings screen, checked first in onActivityResult.
     */
    private int mUsageRequestCode = 1;
    private LockView mLockView;
    private ImageView mSwitcher;

    @Override
    public void onClick(View v) {
        // initListeners routes only btn_setting and edit_search here, so any other id falls to the
        // empty default.
        switch (v.getId()) {
            case R.id.btn_setting: {
                Intent intent = new Intent(this, LockSettingActivity.class);
                this.startActivity(intent);
                break;
            }
            case R.id.edit_search: {
                mSearchDialog.show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows the loaded app list and hides the progress layout.
     */
    @Override
    public void onLoaded(List<CommLockInfo> lockInfos) {
        // The layout manager and adapter are set again on every load, so a reload after the search
        // dialog closes rebinds the same adapter with fresh data.
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setData(lockInfos);
        // The progress layout stays visible from start-up until the first load arrives here.
        mPvLayout.setVisibility(View.GONE);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_lock_main1;
    }

    /**
     * initViews reads mLockView and mSwitcher, which are only looked up here, so this must run
     * before initViews.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
            Analytics.logEvent("AppLock");
        // A failure to tint the status bar is only logged, so the rest of the view setup still
        // runs.
        try {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.tabdark));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView title = (TextView) findViewById(R.id.tv_name);
        title.setText(getResources().getString(R.string.applock));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPvLayout = (LinearLayout) findViewById(R.id.ll_pv);
        mSettingButton = (ImageView) findViewById(R.id.btn_setting);
        mSettingIcon = (ImageView) findViewById(R.id.iv_setting);
        mSearchInput = (TextView) findViewById(R.id.edit_search);

        mRecyclerView  = (DynamicHeadRecyclerView) findViewById(R.id.recycler_view);
        LinearLayout toolbar = (LinearLayout) findViewById(R.id.ll_head);
        mRecyclerView.setDynamicView(toolbar);
        mRecyclerView.setHasFixedSize(true);

        mLockView = (LockView) findViewById(R.id.lockview);
        mLockView.setImageviewEnabled(true);
        mLockView.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that RepeatGuard reports as repeated for this view id are dropped, so the
                // permission dialog or the pattern screen is not opened twice.
                if (!RepeatGuard.isRepeatedCall(v.getId())) {
                    checkUsagePermission();
                }
            }
        });
        mSettingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ApplockMainActivity.this, LockSettingActivity.class));
            }
        });

        mSwitcher = (ImageView) findViewById(R.id.iv_switch);
    }
    /**
     * With permission already granted it goes straight to pattern creation; otherwise a dialog
     * explains the need, and its grant button opens usage-access settings for a result.
     */
    private void checkUsagePermission() {
        if (!UiUtils.hasUsageStatsPermission(this)) {
            PermissionDialog dialog = new PermissionDialog(this);
            dialog.show();
            dialog.setListener(new PermissionDialog.OnGrantedListener() {
                @Override
                public void onGranted() {
                    // startActivityForResult throws ActivityNotFoundException when no app handles
                    // the usage-access action; the toast then replaces the settings screen.
                    try {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivityForResult(intent, mUsageRequestCode);
                    } catch (Exception e) {
                        ToastUtils.showToast(getResources().getString(R.string.applock_no_permission_granted));
                    }
                }
            });
        } else {
            openCreatePwd();
        }
    }
    @Override
    protected void initViews() {
        // "is_lock" defaults to true and stays true until CreatePwdActivity.finishSetup writes
        // false, so the LockView shows until a pattern exists.
        if (AppPreferences.getInstance().getBoolean("is_lock", true)) {
            mLockView.setVisibility(View.VISIBLE);
            mSwitcher.setVisibility(View.GONE);
        } else {
            mLockView.setVisibility(View.GONE);
            mSwitcher.setVisibility(View.VISIBLE);
        }
        boolean status = AppPreferences.getInstance().getBoolean("app_lock_state");
        mSwitcher.setSelected(status);
        mSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switcher reads the stored flag rather than its own selected state, then
                // writes the inverse. For example, a stored false becomes true, the icon is
                // selected and the loop starts.
                boolean state = AppPreferences.getInstance().getBoolean("app_lock_state");
                AppPreferences.getInstance().putBoolean("app_lock_state", !state);
                if (!state) {
                    mSwitcher.setSelected(true);
                    ControlService.startLockLoop();
                } else {
                    mSwitcher.setSelected(false);
                    ControlService.stopLockLoop();
                }
            }
        });
        // The loader reports back through onLoaded, which uses mAdapter, so the adapter must exist
        // before loadAll runs.
        mAdapter = new AppLockAdapter(this);
        mAppListLoader = new AppListLoader(this, this);
        mAppListLoader.loadAll(this);

        //initialize dialogs
        mSearchDialog = new SearchDialog(this);
        // The dismiss listener reloads the list only once a pattern exists.
        mSearchDialog.setOnDismissListener(mDismissListener);


    }

    @Override
    protected void initListeners() {
        mSettingButton.setOnClickListener(this);
        mSearchInput.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityRef = new WeakReference<Activity>(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen gives no useful result code, so permission is checked again
        // directly. If it is still missing, the activity shows a toast and closes.
        if (requestCode == mUsageRequestCode) {
                if (UiUtils.hasUsageStatsPermission(this)) {
                    openCreatePwd();
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.applock_no_permission_granted));
                    finish();
                }
        } else if (requestCode == mCreatePasswordReqCode) {
            boolean status = AppPreferences.getInstance().getBoolean("app_lock_state");
            if (status) {
                mLockView.setVisibility(View.GONE);
                mSwitcher.setSelected(true);
                mSwitcher.setVisibility(View.VISIBLE);
                // Pending choices from the list and from the search dialog are both committed
                // before the loop starts, so the loop sees them.
                mAdapter.commitLocks();
                mSearchDialog.commitLocks();
                ControlService.startLockLoop();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search dialog when the activity is destroyed.
        mSearchDialog = null;
    }
    /**
     * Uses mCreatePasswordReqCode so the return lands in the pattern branch of onActivityResult.
     */
    private void openCreatePwd() {
        Intent it = new Intent(this, CreatePwdActivity.class);
        startActivityForResult(it, mCreatePasswordReqCode);
    }
}
