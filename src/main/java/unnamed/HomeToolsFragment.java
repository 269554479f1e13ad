/*
 * Fragment that shows a set of tool entries and starts the matching screen when one is tapped.
 * onAttach stores the context, and onCreateView inflates fragment_main_tools_1 and calls
 * initViews, which looks up the views and attaches the click listeners. Most listeners first ask
 * RepeatGuard.isRepeatedCall with the view id and return when it says yes. A red dot on the device
 * entry shows until the "device_info_red" preference is true. loadAd hands ad data to
 * AdUnitIds.bindAdView at most once per instance, and onDestroy tears the ad slot down.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvono.applock.module.lock.GestureSelfUnlockActivity;
import com.lorvono.applock.module.main.ApplockMainActivity;
import com.lorvono.applock.service.LoadAppListService;
import com.lorvono.appmanager_new.AppManagerActivity_New;
import com.lorvono.deviceinfo.DeviceInfoActivity;
import com.lorvono.storage.activity.BigFilesPickActivity;
import com.lorvono.ui.view.CustomFontTextView;
import com.lorvono.widget.ShiningButton;
import com.lorvono.wifi.WifiMainActivity;
import com.xingqi.qlxzs.R;

import java.util.WeakHashMap;

public class HomeToolsFragment extends Fragment {
    private CustomFontTextView leftBottomIcon;
    private TextView leftBottomText;
    private LinearLayout deviceLayout, applockLayout, bigFileLayout, cpuCoolerLayout, notificationLayout, networkLayout;
    private Context context;
    private LinearLayout mainToolsLayout;
    FrameLayout adContainer;
    private AdData adData;
    /**
     * Created only in loadAd and null until then, which onDestroy checks before clearing it.
     */
    private WeakHashMap<String, AdData> adCache;
    private ImageView devicePointImage;
    /**
     * Set on the first loadAd call and never cleared, so later calls return at once.
     */
    private boolean adLoaded = false;

    private void initViews(View cachedView) {
        deviceLayout = (LinearLayout) cachedView.findViewById(R.id.ll_device);
        cpuCoolerLayout = (LinearLayout) cachedView.findViewById(R.id.ll_cpucooler);
        notificationLayout = (LinearLayout) cachedView.findViewById(R.id.ll_notifiation);
        applockLayout = (LinearLayout) cachedView.findViewById(R.id.ll_applock);
        networkLayout = (LinearLayout) cachedView.findViewById(R.id.ll_network);
        bigFileLayout = (LinearLayout) cachedView.findViewById(R.id.ll_bigfileclean);
        leftBottomIcon = (CustomFontTextView) cachedView.findViewById(R.id.vt_left_bottom);
        leftBottomText = (TextView) cachedView.findViewById(R.id.tv_left_bottom);
        applockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RepeatGuard.isRepeatedCall(view.getId())) {
                    return;
                }
                StatsTracker.INSTANCE.log("main_page_btn_click_applock");
                // The preference "is_lock" defaults to true; while it is true the tap opens
                // ApplockMainActivity, otherwise it opens GestureSelfUnlockActivity with the
                // package and origin extras.
                final boolean isFirst = AppPreferences.getInstance().getBoolean("is_lock", true);
                // The app-list service is started on every tap, before either screen opens.
                context.startService(new Intent(context, LoadAppListService.class));
                Intent intent = null;
                if (isFirst) {
                    intent = new Intent(context, ApplockMainActivity.class);
                } else {
                    intent = new Intent(context, GestureSelfUnlockActivity.class);
                    intent.putExtra("lock_package_name", "com.lorvono.applock");
                    intent.putExtra("lock_from", "lock_from_lock_main_activity");
                }
                startActivity(intent);
            }
        });
        bigFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RepeatGuard.isRepeatedCall(view.getId())) {
                    return;
                }
                try {
                    // Any exception while building or starting the intent is swallowed, so a
                    // failed launch leaves the user on this screen.
                    Intent intent = new Intent(context, BigFilesPickActivity.class);
                    intent.putExtra("formmain", true);
                    startActivity(intent);
                } catch (Exception exception) {
                }
            }
        });
        deviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RepeatGuard.isRepeatedCall(view.getId())) {
                    return;
                }
                Intent deviceIntent = new Intent(context, DeviceInfoActivity.class);
                // Records that the device screen was opened and hides the dot now; the check in
                // initViews keeps the dot hidden on later inflates.
                AppPreferences.getInstance().putBoolean("device_info_red", true);
                devicePointImage.setVisibility(View.GONE);
                startActivity(deviceIntent);
            }
        });
        cpuCoolerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(view.getContext(), "功能正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        networkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RepeatGuard.isRepeatedCall(view.getId())) {
                    return;
                }
                Intent intent = new Intent(context, WifiMainActivity.class);
                startActivity(intent);
            }
        });
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RepeatGuard.isRepeatedCall(view.getId())) {
                    return;
                }
                // Although the layout field is named for notifications, this entry launches
                // AppManagerActivity_New.
                Intent intent = new Intent(context, AppManagerActivity_New.class);
                startActivity(intent);
            }
        });
        devicePointImage = (ImageView) cachedView.findViewById(R.id.red_point_device);
        // The dot stays visible until the device entry's click stores "device_info_red" as true.
        devicePointImage.setVisibility(AppPreferences.getInstance().getBoolean("device_info_red") ? View.GONE : View.VISIBLE);
        mainToolsLayout = (LinearLayout) cachedView.findViewById(R.id.main_tools);
        adContainer = (FrameLayout) cachedView.findViewById(R.id.ad_wrapper);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listeners build their intents from this context; onAttach runs before onCreateView,
        // so it is set by the time initViews attaches them.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the inflated view is returned for the fragment host to add, not
        // attached here.
        View cachedView = inflater.inflate(R.layout.fragment_main_tools_1, container, false);
        initViews(cachedView);
        return cachedView;
    }

    @Override
    public void onDestroy() {
        // Stops the shining call-to-action button and removes it from the native ad unit. If those
        // views were never added or adContainer is null, the exception is swallowed and teardown
        // continues.
        try {
            ShiningButton button = (ShiningButton) adContainer.findViewById(R.id.native_ad_call_to_action);
            button.stopShining();
            ((LinearLayout) adContainer.findViewById(R.id.native_ad_unit)).removeView(button);
        } catch (Exception e) {
        }
        super.onDestroy();
        if (adCache != null) {
            adCache.clear();
        }
        if (adContainer != null) {
            // Empties the ad slot and drops the fragment's reference to it.
            adContainer.removeAllViews();
            adContainer = null;
        }
    }

    public void loadAd() {
        // Example: the first call sets adLoaded and builds the cache; a second call returns here
        // with no effect.
        if (adLoaded) return;
        adLoaded = true;
        // adContainer is null before onCreateView and after onDestroy, and in that case the slot
        // is not cleared.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        // An anonymous subclass with an empty body, so it adds nothing to AdData.
        adData = new AdData() {

        };
        adCache = new WeakHashMap<String, AdData>();
        // The map holds a single entry under the same key that is then passed to
        // AdUnitIds.bindAdView.
        adCache.put("AD_PLACEMENT_ID", adData);
        AdUnitIds.bindAdView(adCache, "AD_PLACEMENT_ID");
    }
}
