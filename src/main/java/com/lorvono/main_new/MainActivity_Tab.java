/*
 * Hosts a three-page tab screen that is built only after the user answers a consent dialog.
 * onCreate shows the dialog until either button has been pressed once, storing both that a choice
 * was made and what it was; later launches replay the stored choice directly. Either path goes
 * through onPrivacyDecided, which binds the tab labels, builds the pager, honors a
 * "notification_clean" start extra, and starts StartupHelper with the choice. Tab taps and swipes
 * end in the same recoloring, and StartupHelper.attach is paired with detach in onDestroy.
 */
package com.lorvono.main_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;

import com.lorvono.CustomApplication;
import com.lorvono.notification.NotificationCleanerActivity;
import com.lorvono.ui.view.CustomFontTextView;
import com.xingqi.qlxzs.R;

import unnamed.ConfirmDialog;
import unnamed.HomeFragment;
import unnamed.HomeToolsFragment;
import unnamed.MainPagerAdapter;
import unnamed.MineFragment;
import unnamed.AppPreferences;
import unnamed.StartupHelper;
import unnamed.StatusBarUtils;

/**
 * Keeps the three fragments in fields because the page listener calls loadAd and refreshWeather on
 * them directly; all view and fragment fields stay null until onPrivacyDecided runs.
 */
public class MainActivity_Tab extends FragmentActivity {
    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CustomFontTextView homeTab;
    private CustomFontTextView toolsTab;
    private CustomFontTextView meTab;
    private HomeFragment homeFragment;
    private HomeToolsFragment toolsFragment;
    private MineFragment meFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // Nothing else is set up here; the pager and tabs wait until a consent choice exists,
        // either at once from storage or later from a dialog button.
        showPrivacyDialog(this);
    }

    /**
     * Builds the consent message with two linked titles, and each link gets an underline, a click
     * handler and blue text over the same range. The range starts at indexOf of the bracketed
     * title, so the earlier unbracketed mentions in the sentence are skipped. It ends after the
     * title's 6 characters, brackets included.
     */
    private SpannableString buildPrivacyText(Context context) {
        SpannableString spannableString = new SpannableString("请你务必审慎阅读、充分理解用户协议和隐私政策个条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        // 替换成下划线
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, "请你务必审慎阅读、充分理解用户协议和隐私政策个条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。".indexOf("《用户协议》"), "请你务必审慎阅读、充分理解用户协议和隐私政策个条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。".indexOf("《用户协议》") + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Passes 1 to PrivacyActivity for the user agreement link; the privacy policy link below
        // passes 2.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyActivity.start(context, 1);
            }
        };
        spannableString.setSpan(clickableSpan, "请你务必审慎阅读、充分理解用户协议和隐私政策个条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。".indexOf("《用户协议》"), "请你务必审慎阅读、充分理解用户协议和隐私政策个条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。".indexOf("《用户协议》") + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置前景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        spannableString.setSpan(colorSpan, "请你务必审慎阅读、充分理解用户协议和隐私政策个条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。".indexOf("《用户协议》"), "请你务必审慎阅读、充分理解用户协议和隐私政策个条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。".indexOf("《用户协议》") + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 替换成下划线
        UnderlineSpan underlineSpan2 = new UnderlineSpan();
        spannableString.setSpan(underlineSpan2, "请你务必审慎阅读、充分理解用户协议和隐私政策个条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。".indexOf("《隐私政策》"), "请你务必审慎阅读、充分理解用户协议和隐私政策个条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。".indexOf("《隐私政策》") + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyActivity.start(context, 2);
            }
        };
        spannableString.setSpan(clickableSpan2, "请你务必审慎阅读、充分理解用户协议和隐私政策个条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。".indexOf("《隐私政策》"), "请你务必审慎阅读、充分理解用户协议和隐私政策个条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。".indexOf("《隐私政策》") + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置前景色
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.BLUE);
        spannableString.setSpan(colorSpan2, "请你务必审慎阅读、充分理解用户协议和隐私政策个条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。".indexOf("《隐私政策》"), "请你务必审慎阅读、充分理解用户协议和隐私政策个条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。".indexOf("《隐私政策》") + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void showPrivacyDialog(Activity activity) {
        // The first key records that a choice was made, not that the user agreed; the result key
        // holds the actual answer.
        boolean confirmed = AppPreferences.getInstance().getBoolean("user_have_confirm_privacy", false);
        if (!confirmed) {
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitle("服务协议和隐私政策");
            dialog.setMessage(buildPrivacyText(activity));
            // Both buttons set the decided flag to true, so the dialog appears only until one of
            // them is pressed; they differ only in the stored result and the value passed on.
            dialog.setPositiveButton("同意", new ConfirmDialog.OnPositiveListener() {
                @Override
                public void onClick() {
                    AppPreferences.getInstance().putBoolean("user_have_confirm_privacy", true);
                    AppPreferences.getInstance().putBoolean("user_have_confirm_privacy_result", true);
                    // onPrivacyDecided runs before dismiss, so the tabs are built while the dialog
                    // is still on screen.
                    onPrivacyDecided(true);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("不同意", new ConfirmDialog.OnNegativeListener() {
                @Override
                public void onClick() {
                    AppPreferences.getInstance().putBoolean("user_have_confirm_privacy", true);
                    AppPreferences.getInstance().putBoolean("user_have_confirm_privacy_result", false);
                    onPrivacyDecided(false);
                    dialog.dismiss();
                }
            });
            // The window attributes are changed after show(), dimming the area behind the dialog
            // to 0.8.
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.8f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Returning here leaves the tabs and pager unbuilt until a button is pressed.
            return;
        }
        // Replays the stored answer; the false default matters only if the decided flag is set
        // without a result.
        boolean confirmResult = AppPreferences.getInstance().getBoolean("user_have_confirm_privacy_result", false);
        onPrivacyDecided(confirmResult);
    }

    /**
     * Runs once per creation, either from a button or from storage. bindTabViews must come before
     * setupViewPager because the latter uses the viewPager field that bindTabViews assigns.
     */
    private void onPrivacyDecided(boolean agreed) {
        bindTabViews();
        setupViewPager();
        try {
            // A "notification_clean" start extra opens the notification cleaner on top once the
            // tabs exist; any exception while reading the intent is swallowed, so setup still
            // reaches StartupHelper.
            if (getIntent() != null) {
                String start = getIntent().getStringExtra("start");
                if ("notification_clean".equals(start)) {
                    startActivity(new Intent(getApplicationContext(), NotificationCleanerActivity.class));
                }
            }
        } catch (Exception ignore) {
        }
        // Receives the consent answer; attach(this) is undone by detach in onDestroy.
        StartupHelper.start(CustomApplication.getAppContext(), agreed);
        StartupHelper.attach(this);
    }

    private void bindTabViews() {
        viewPager = findViewById(R.id.vp_main);
        // setupViewPager runs right after this and sets the limit to 2, which replaces this value.
        viewPager.setOffscreenPageLimit(1); // 提前加载相邻页面

        homeTab = findViewById(R.id.cv_home);
        toolsTab = findViewById(R.id.cv_tools);
        meTab = findViewById(R.id.cv_me);
        homeTab.setTextColor(getResources().getColor(R.color.main_new_blue));
        toolsTab.setTextColor(getResources().getColor(R.color.main_new_gray));
        meTab.setTextColor(getResources().getColor(R.color.main_new_gray));
        // Each tab container switches the pager by index and recolors the labels. Because
        // setCurrentItem fires onPageSelected when the page changes, tapping the tools or me tab
        // also triggers that tab's loadAd or refreshWeather call.
        findViewById(R.id.mr_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
                StatusBarUtils.setStatusBarColor(MainActivity_Tab.this, getResources().getColor(R.color.main_new_tab));
                homeTab.setTextColor(getResources().getColor(R.color.main_new_blue));
                toolsTab.setTextColor(getResources().getColor(R.color.main_new_gray));
                meTab.setTextColor(getResources().getColor(R.color.main_new_gray));
            }
        });
        findViewById(R.id.mr_tools).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
                StatusBarUtils.setStatusBarColor(MainActivity_Tab.this, getResources().getColor(R.color.main_new_tab));
                homeTab.setTextColor(getResources().getColor(R.color.main_new_gray));
                toolsTab.setTextColor(getResources().getColor(R.color.main_new_blue));
                meTab.setTextColor(getResources().getColor(R.color.main_new_gray));
            }
        });
        findViewById(R.id.mr_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
                StatusBarUtils.setStatusBarColor(MainActivity_Tab.this, getResources().getColor(R.color.main_new_tab));
                homeTab.setTextColor(getResources().getColor(R.color.main_new_gray));
                toolsTab.setTextColor(getResources().getColor(R.color.main_new_gray));
                meTab.setTextColor(getResources().getColor(R.color.main_new_blue));
            }
        });
    }

    private void setupViewPager() {
        // Records the first-run time only once; the havefirsttime flag keeps later launches from
        // overwriting it.
        if (!AppPreferences.getInstance().getBoolean("havefirsttime")) {
            AppPreferences.getInstance().putLong("firsttime", System.currentTimeMillis());
            AppPreferences.getInstance().putBoolean("havefirsttime", true);
        }
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.main_new_tab));

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        homeFragment = new HomeFragment();
        toolsFragment = new HomeToolsFragment();
        meFragment = new MineFragment();

        // The order of these calls fixes the positions at 0 home, 1 tools and 2 me, which the tab
        // click indices and the switch below depend on.
        pagerAdapter.addFragment(homeFragment);
        pagerAdapter.addFragment(toolsFragment);
        pagerAdapter.addFragment(meFragment);
        viewPager.setAdapter(pagerAdapter);
        // 提前加载相邻页面
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and tab taps both land here; page 0 only recolors, while pages 1 and 2
                // also refresh their fragment each time they are selected.
                switch (position) {
                    case 0:
                        StatusBarUtils.setStatusBarColor(MainActivity_Tab.this, getResources().getColor(R.color.main_new_tab));
                        homeTab.setTextColor(getResources().getColor(R.color.main_new_blue));
                        toolsTab.setTextColor(getResources().getColor(R.color.main_new_gray));
                        meTab.setTextColor(getResources().getColor(R.color.main_new_gray));
                        break;
                    case 1:
                        toolsFragment.loadAd();
                        StatusBarUtils.setStatusBarColor(MainActivity_Tab.this, getResources().getColor(R.color.main_new_tab));
                        homeTab.setTextColor(getResources().getColor(R.color.main_new_gray));
                        toolsTab.setTextColor(getResources().getColor(R.color.main_new_blue));
                        meTab.setTextColor(getResources().getColor(R.color.main_new_gray));
                        break;
                    case 2:
                        meFragment.refreshWeather();
                        StatusBarUtils.setStatusBarColor(MainActivity_Tab.this, getResources().getColor(R.color.main_new_tab));
                        homeTab.setTextColor(getResources().getColor(R.color.main_new_gray));
                        toolsTab.setTextColor(getResources().getColor(R.color.main_new_gray));
                        meTab.setTextColor(getResources().getColor(R.color.main_new_blue));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StartupHelper.detach(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if (intent != null) {
                String start = intent.getStringExtra("start");
                if ("notification_clean".equals(start)) {
                    startActivity(new Intent(getApplicationContext(), NotificationCleanerActivity.class));
                }
            }
        } catch (Exception ignore) {
        }
    }
}
