/*
 * Shows the personal page: binds its rows, opens settings, feedback or the privacy screen in one
 * of two modes on tap, and rewrites a summary line from saved preferences on every resume. The
 * summary combines the days since the stored first-launch time with the space total saved under
 * junk_save and boost_save. refreshWeather may be called from outside and does nothing until the
 * view is bound.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.main_new.PrivacyActivity;
import com.lorvono.main_new.view.WeatherView;
import com.lorvono.ui.activity.settings.SettingsActivity;
import com.xingqi.qlxzs.R;

// 个人中心
public class MineFragment extends Fragment {
    private TextView junkText, cleanerText;
    private LinearLayout settingsLayout, feedbackLayout, shareLayout, updateLayout;
    private Context context;
    private WeatherView weatherView;

    private void refreshFreeMemoryText() {
        long installTime = AppPreferences.getInstance().getLong("firsttime");
        // Whole days elapsed, truncated by integer division, plus one to count the install day
        // itself: 36 hours after install gives 129,600,000 ms / 86,400,000 = 1, shown as 2.
        long daysSinceInstall = (System.currentTimeMillis() - installTime) / 1000 / 60 / 60 / 24;
        String spendDays = "" + ((int) daysSinceInstall + 1);
        // Both saved byte totals are summed before formatting, so the text shows one combined
        // value with its unit appended.
        FormattedSize freeSize = FileUtils.formatSize(
                getActivity().getApplicationContext(),
                AppPreferences.getInstance().getLong("junk_save") + AppPreferences.getInstance()
                        .getLong("boost_save", 0));//释放空间占用
        // The day count and the formatted size fill the format arguments of the main_free_memory
        // string.
        String currentText = context.getResources()
                .getString(R.string.main_free_memory, spendDays, freeSize.value + freeSize.unit);
        junkText.setText(currentText);
    }

    private void bindViews(View view) {
        junkText = (TextView) view.findViewById(R.id.tv_junk);
        cleanerText = (TextView) view.findViewById(R.id.tv_cooler);
        settingsLayout = (LinearLayout) view.findViewById(R.id.ll_setting);//设置
        feedbackLayout = (LinearLayout) view.findViewById(R.id.ll_feedback);//意见反馈
        shareLayout = (LinearLayout) view.findViewById(R.id.ll_share);
        updateLayout = (LinearLayout) view.findViewById(R.id.ll_update);
        weatherView = (WeatherView) view.findViewById(R.id.weather_view);//天气
    }

    private void setupClickListeners() {
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingsActivity.class);
                startActivity(intent);
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the attached context to Activity, so the host has to be an activity.
                AppInfoUtils.sendFeedback((Activity) getContext());
            }
        });
        // The share and update rows open the same privacy screen, told apart only by the mode
        // argument 1 or 2.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyActivity.start(v.getContext(), 1);
            }
        });
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyActivity.start(v.getContext(), 2);
            }
        });
    }

    /**
     * Context kept for the settings intent and for resource lookups in refreshFreeMemoryText.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        bindViews(view);
        // Runs after bindViews because each listener is attached to a field that bindViews sets.
        setupClickListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFreeMemoryText();
    }

    /**
     * weatherView stays null until onCreateView has bound it, so a call before then is ignored.
     */
    public void refreshWeather() {
        if (weatherView != null) {
            weatherView.refresh();
        }
    }
}
