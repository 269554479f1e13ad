/*
 * Shows device information in two swipeable tabs, an overview fragment and a status fragment, held
 * by a ViewPager linked to a TabLayout. The back icon closes the activity. onCreate sets the
 * layout before initViews, because the view lookups need the inflated content.
 */
package com.lorvono.deviceinfo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.xingqi.qlxzs.R;

import unnamed.DeviceInfoFragment;
import unnamed.DeviceStatusFragment;
import unnamed.StatusBarUtils;
import unnamed.TabPagerAdapter;

public class DeviceInfoActivity extends FragmentActivity {

    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private DeviceInfoFragment overviewFragment;
    private DeviceStatusFragment statusFragment;

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceInfoActivity.this.finish();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With only two pages, a limit of 1 keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        overviewFragment = new DeviceInfoFragment();
        statusFragment = new DeviceStatusFragment();
        // The order of addFragment calls sets the tab order and titles.
        pagerAdapter.addFragment(overviewFragment, getResources().getString(R.string.device_overview));
        pagerAdapter.addFragment(statusFragment, getResources().getString(R.string.device_status));
        viewPager.setAdapter(pagerAdapter);
        // Tabs take their titles from the adapter, so the adapter must be set on the pager first.
        tabLayout.setupWithViewPager(viewPager);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.main_new_tab));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        initViews();
    }


}
