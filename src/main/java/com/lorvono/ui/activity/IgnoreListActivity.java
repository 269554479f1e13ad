/*
 * Shows the apps on the ignore list. Each onResume rebuilds ignoreItems by matching the package
 * names stored in IgnoreListStore against the launchable apps from AppInfoUtils. It then passes
 * the list to the adapter and shows a tip view when the list is empty. The add button opens
 * IgnoreListAddActivity, and returning from it runs onResume again.
 */
package com.lorvono.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvono.ui.view.MyLinearLayoutManager;
import com.xingqi.qlxzs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppInfo;
import unnamed.AppInfoUtils;
import unnamed.Analytics;
import unnamed.IgnoreListAdapter;
import unnamed.IgnoreListStore;

public class IgnoreListActivity extends BaseLayoutActivity implements View.OnClickListener {
    HashMap<String, AppInfo> ignoreMap;
    private RecyclerView ignoreListView;
    private FrameLayout addButton;
    private IgnoreListAdapter adapter;
    private List<AppInfo> ignoreItems = new ArrayList<>();
    private TextView tipsView;

    public static void start(Context context) {
        try {
            Intent i = new Intent(context, IgnoreListActivity.class);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refills ignoreItems in stored order and keeps only ignored packages that are still
     * launchable. For example, stored [a, b, c] with only a and c installed gives [a, c].
     */
    private void loadIgnoreList() {
        ignoreItems.clear();
        // A failure leaves ignoreMap unchanged. On the first load that is null, so the method
        // returns with an empty list; on later loads the previous map is used.
        try {
            ignoreMap = AppInfoUtils.getLaunchableAppMap(this);
        } catch (Exception e) {
        }
        List<String> list = IgnoreListStore.getInstance().getIgnored();
        if (list == null || list.size() == 0 || ignoreMap == null) return;
        for (int i = 0; i < list.size(); i++) {
            String packageName = list.get(i);
            if (ignoreMap.containsKey(packageName)) {
                ignoreItems.add(ignoreMap.get(packageName));
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_ignore_list;
    }

    @Override
    public void initViews() {
        addButton = (FrameLayout) findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);
        ignoreListView = (RecyclerView) findViewById(R.id.ignore_list_rv);
        // The adapter receives the same list instance that loadIgnoreList clears and refills in
        // place.
        adapter = new IgnoreListAdapter(this, ignoreItems);
        ignoreListView.setLayoutManager(new MyLinearLayoutManager(this));
        ignoreListView.setAdapter(adapter);
        tipsView = (TextView) findViewById(R.id.ignore_click_tips_tv);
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
            case R.id.add_btn:
                startActivity(new Intent(this, IgnoreListAddActivity.class));
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logScreen("IgnoreList");

        // initViews has already run in onCreate, so adapter and tipsView exist here. Reloading on
        // every resume shows store changes made while another screen was in front.
        loadIgnoreList();
        adapter.setItems(ignoreItems);
        if (ignoreItems == null || ignoreItems.size() == 0) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }


    }
}
