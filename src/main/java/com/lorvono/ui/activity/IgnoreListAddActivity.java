/*
 * Lists the launchable apps from AppInfoUtils through IgnoreAddAdapter. The ignore list's add
 * button opens this screen. The list is loaded once in initViews, and onResume only logs the
 * screen.
 */
package com.lorvono.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvono.ui.view.MyLinearLayoutManager;
import com.xingqi.qlxzs.R;

import java.util.List;

import unnamed.AppInfo;
import unnamed.Analytics;
import unnamed.AppInfoUtils;
import unnamed.IgnoreAddAdapter;

public class IgnoreListAddActivity extends BaseLayoutActivity implements View.OnClickListener {
    private RecyclerView listView;
    private IgnoreAddAdapter adapter;
    private List<AppInfo> items;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ignore_list_add;
    }

    @Override
    public void initViews() {
        // The list must be loaded before the adapter is built, because the adapter takes it in its
        // constructor.
        items = AppInfoUtils.getLaunchableApps(this);
        listView = (RecyclerView) findViewById(R.id.ignore_list_rv);
        adapter = new IgnoreAddAdapter(this, items);
        listView.setLayoutManager(new MyLinearLayoutManager(this));
        listView.setAdapter(adapter);
        // Replaces the main color that BaseLayoutActivity.onCreate applied, because initViews runs
        // after that step.
        setStatusBarColor(getResources().getColor(R.color.tab));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logScreen("IgnoreListAdd");
    }
}
