/*
 * Drives the main home screen: it inflates the layout, binds the entry tiles and status widgets,
 * and sends every tile tap through one click handler that opens the matching scan, storage, app or
 * CPU screen. Each resume re-reads the storage and RAM figures. After the first resume, it also
 * replays the rise animation of the two icons that onPause hides. The back key is caught on the
 * fragment's root view to close an open balloon, ad layout or bubble before the host sees the key.
 * onDestroyView and onDestroy dispose the float subscription, cancel the stored animation, empty
 * the ad container and release the image loader.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.CustomApplication;
import com.lorvono.appmanager_new.AppManagerActivity_New;
import com.lorvono.boost.activity.BoostScanActivity_Revolution;
import com.lorvono.cpu.CpuActivity;
import com.lorvono.junkclean.activity.JunkFilesScanActivity_Rx_Test;
import com.lorvono.main_new.view.BalloonRelativeLayout;
import com.lorvono.storage.activity.SpaceAnlysisActivity;
import com.lorvono.ui.view.ShrinkImageView;
import com.lorvono.ui.view.ShrinkPercentFrameLayout;
import com.lorvono.ui.view.ShrinkPercentRelativeLayout;
import com.lorvono.ui.view.WaveView2;
import com.lorvono.utils.memory.MemoryUtils;
import com.lorvono.utils.memory.SizeFormatter;
import com.lorvono.widget.NumberAnimTextView;
import com.xingqi.qlxzs.R;

import java.util.WeakHashMap;

import io.reactivex.disposables.Disposable;

/** 主页面 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    private boolean firstLaunch = true;//首次进入时不播放飞船动画
    private NumberAnimTextView storagePercentText;
    private TextView ramUseText, storageUseText;
    private WaveView2 waveView;
    /**
     * Disposed in both hideBalloon and onDestroyView; each site checks for null and isDisposed
     * first, so a second dispose, or none ever being subscribed, does nothing.
     */
    private Disposable floatAnimator;
    private AnimatorSet animatorSet;
    /**
     * Last used-memory percentage read by refreshMemoryInfo, shown through ramPercentText with a %
     * postfix.
     */
    private int ramPercent;
    private LinearLayout cleanEntry;
    private LinearLayout boostEntry;
    private LinearLayout appEntry;
    private LinearLayout cpuEntry;
    private LinearLayout storageEntry;
    private LottieAnimationView giftView;
    private NumberAnimTextView ramPercentText;
    private ShrinkPercentRelativeLayout memoryUpLayout;
    private ImageView pic3Icon;
    private ShrinkImageView flightIcon;
    private ImageView bubbleIcon;
    private ShrinkPercentRelativeLayout fileSizeLayout;
    private ShrinkPercentFrameLayout fileImageLayout;
    private FrameLayout freeUpLayout;

    /**
     * Host context stored in onAttach; onClick builds its intents with it and casts it to Activity
     * for the CPU entry, so it has to be the hosting activity.
     */
    private Context context;
    FrameLayout adContainer;
    private WeakHashMap viewCache;
    private AdData adHolder;

    private FrameLayout adLayout;
    private TextView applockText;
    private ImageView applockIcon;

    private boolean balloonShown;
    private BalloonRelativeLayout ovalBalloon;


    /** 为true时忽略首页的所有点击 */
    private boolean clickLocked = false;

    /**
     * Closes the balloon overlay: makes the gift view tappable again, hides the balloon, and stops
     * the float subscription so it no longer runs against a hidden view. The back-key handler
     * calls it only while the balloon is visible.
     */
    private void hideBalloon() {
        giftView.setEnabled(true);
        ovalBalloon.setVisibility(View.GONE);
        if (floatAnimator != null && !floatAnimator.isDisposed()) {
            floatAnimator.dispose();
        }
        balloonShown = true;
    }

    /** 刷新存储空间和内存信息 */
    private void refreshMemoryInfo() {
        StorageInfo storageInfo = new StorageInfo();
        long totalInternal = storageInfo.getTotalSize();
        long availInternal = storageInfo.getAvailableSize();

        ramPercent = MemoryUtils.getUsedMemoryPercent(CustomApplication.getInstance());

        // Share of storage still available, truncated by the int cast: 32 GB free of 128 GB gives
        // 0.25 * 100 = 25, shown as 25%. A total of 0 makes the double division NaN or Infinity,
        // which the cast turns into 0 or Integer.MAX_VALUE.
        String storagePercent =
                (int) (1.0 * (availInternal) / totalInternal * 100) + "%";
        String useStorageText =
                SizeFormatter.formatSize(availInternal) + " / " + SizeFormatter.formatSize(totalInternal);
        String useRamText = MemoryUtils.getCleanedMemoryText(CustomApplication.getInstance());

        storageUseText.setText(useStorageText);
        ramUseText.setText(useRamText);
        storagePercentText.setText(storagePercent);
        ramPercentText.setPostfixString("%");
        ramPercentText.setNumberString(ramPercent + "");
    }

    /** 播放飞船上升动画 */
    private void playFlightAnimation() {
        // Both animators run together for 500 ms: the flight icon rises from 200 dp below its
        // layout position and pic3Icon from 20 dp below, each ending at translationY 0.
        AnimatorSet set = new AnimatorSet();

        set.playTogether(
                ObjectAnimator.ofFloat(flightIcon, "translationY", DensityUtils2.dpToPx(200), 0)
                        .setDuration(500),

                ObjectAnimator.ofFloat(pic3Icon, "translationY", DensityUtils2.dpToPx(20), 0)
                        .setDuration(500));
        // Made visible before start because onPause sets both icons to GONE; otherwise the slide
        // would run on invisible views.
        flightIcon.setVisibility(View.VISIBLE);
        pic3Icon.setVisibility(View.VISIBLE);
        set.start();
    }

    /**
     * Looks up each widget once and wires the clickable ones to this fragment; the shrink views
     * use setShrinkOnClick and the rest use plain listeners, but all of them end in the same
     * switch in onClick. onResume, onPause and onClick read these fields, so this must run before
     * those callbacks.
     */
    public void bindViews(View root) {
        // Suppose to be called in onCreateView
        if (!isAdded()) {
            return;
        }

        cleanEntry = (LinearLayout) root.findViewById(R.id.clean_entry_layout);
        cleanEntry.setOnClickListener(this);
        boostEntry = (LinearLayout) root.findViewById(R.id.boost_entry_layout);
        boostEntry.setOnClickListener(this);
        appEntry = (LinearLayout) root.findViewById(R.id.app_entry_layout);
        appEntry.setOnClickListener(this);
        cpuEntry = (LinearLayout) root.findViewById(R.id.cpu_entry_layout);
        cpuEntry.setOnClickListener(this);
        memoryUpLayout = (ShrinkPercentRelativeLayout) root.findViewById(R.id.prl_memory_up);
        memoryUpLayout.setShrinkOnClick(this);
        freeUpLayout = (FrameLayout) root.findViewById(R.id.fl_free_up);
        freeUpLayout.setOnClickListener(this);
        flightIcon = (ShrinkImageView) root.findViewById(R.id.iv_flight);
        flightIcon.setShrinkOnClick(this);
        fileSizeLayout = (ShrinkPercentRelativeLayout) root.findViewById(R.id.spr_file_size_text);
        fileSizeLayout.setShrinkOnClick(this);
        fileImageLayout = (ShrinkPercentFrameLayout) root.findViewById(R.id.spf_file_image);
        fileImageLayout.setShrinkOnClick(this);
        giftView = (LottieAnimationView) root.findViewById(R.id.main_image_gift);
        giftView.setOnClickListener(this);
        storageEntry = (LinearLayout) root.findViewById(R.id.ll_storage_up);
        storageEntry.setOnClickListener(this);

        ramPercentText = (NumberAnimTextView) root.findViewById(R.id.ram_percent);
        ramUseText = (TextView) root.findViewById(R.id.ram_use);

        storagePercentText = (NumberAnimTextView) root.findViewById(R.id.storage_percent);
        storageUseText = (TextView) root.findViewById(R.id.storage_use);

        applockIcon = (ImageView) root.findViewById(R.id.iv_applockorcooler);
        applockText = (TextView) root.findViewById(R.id.tv_applockorcooler);

        ovalBalloon = (BalloonRelativeLayout) root.findViewById(R.id.bv_oval);
        // An empty listener still makes the balloon clickable, so taps on it are consumed instead
        // of reaching the tiles underneath.
        ovalBalloon.setOnClickListener(view -> {
        });
        pic3Icon = (ImageView) root.findViewById(R.id.iv_pic3);
        bubbleIcon = (ImageView) root.findViewById(R.id.iv_bubble_no);

        waveView = (WaveView2) root.findViewById(R.id.wave_view);
        // Styles the wave: two colours, a square shape and an amplitude ratio of 0.01, which keeps
        // the wave nearly flat.
        waveView.setBorder(0, -1);
        waveView.setWaveColor(getResources().getColor(R.color.main_new_tab_trab),getResources().getColor(R.color.main_new_tab));
        waveView.setShapeType(WaveView2.ShapeType.SQUARE);
        waveView.setAmplitudeRatio(0.01f);

        // adContainer is emptied in onDestroy; adLayout is the overlay that the back key can hide.
        adContainer = (FrameLayout) root.findViewById(R.id.ad_wrapper);
        adLayout = (FrameLayout) root.findViewById(R.id.ad_layout);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Three guards run before dispatch: the clickLocked flag, an attached check so getActivity and
     * startActivity have a host, and RepeatGuard, which returns early when it reports a repeated
     * call for this view id. Several ids share a target, so a tile and its icon or text open the
     * same screen. Each branch logs a stats event before launching.
     */
    @Override
    public void onClick(View view) {
        if (clickLocked) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (RepeatGuard.isRepeatedCall(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.boost_entry_layout:
            case R.id.fl_free_up:
            case R.id.iv_flight:
            case R.id.prl_memory_up:
                StatsTracker.INSTANCE.log("main_page_btn_click_boost");
                BoostScanActivity_Revolution.startScreen(context, null, null);
                break;
            case R.id.clean_entry_layout:
                StatsTracker.INSTANCE.log("main_page_btn_click_clean");
                JunkFilesScanActivity_Rx_Test.launch(getActivity());
                break;
            case R.id.spr_file_size_text:
            case R.id.spf_file_image:
            case R.id.ll_storage_up:
                StatsTracker.INSTANCE.log("main_page_btn_click_spaceanly");
                startActivity(new Intent(context, SpaceAnlysisActivity.class));
                break;
            case R.id.cpu_entry_layout:
                StatsTracker.INSTANCE.log("main_page_btn_click_appmanager");
                startActivity(new Intent(context, AppManagerActivity_New.class));
                break;
            case R.id.app_entry_layout:
                StatsTracker.INSTANCE.log("main_page_btn_click_cpu_cooler");
                CpuActivity.launch((Activity) context);
                break;
            case R.id.main_image_gift:
                // StartupHelper is asked with argument 0; when it is not ready, only a short toast
                // appears and nothing is opened.
                if (StartupHelper.isReady(0)) {
                    StartupHelper.show(0);
                } else {
                    Toast.makeText(context, "暂时无广告，请稍后再试", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View v = inflater.inflate(R.layout.fragment_main_new_blue, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        // Releases what the fragment keeps beyond its view: the cached map, the ad views, any
        // running animatorSet and the application-wide ImageLoader. It then drops its references
        // before super.onDestroy.
        if (viewCache != null) {
            viewCache.clear();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        ImageLoader.getInstance(CustomApplication.getInstance()).release();

        animatorSet = null;
        adHolder = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposed here so the subscription does not outlive the views it animates.
        if (floatAnimator != null && !floatAnimator.isDisposed()) {
            floatAnimator.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onPause(context);
        // Written as true on every pause, so after the first pause the flag stays true.
        AppPreferences.getInstance().putBoolean("once_install", true);
        // Hiding the icons prepares the next onResume, where playFlightAnimation shows them again
        // and slides them in.
        flightIcon.setVisibility(View.GONE);
        pic3Icon.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logScreen("MainActivity");

        // Storage and RAM figures are re-read on every resume, including after returning from any
        // screen that onClick opened.
        refreshMemoryInfo();
        EventTracker.onResume(context);

        // The first resume only clears the flag; each later resume replays the rise animation.
        if (firstLaunch) {
            firstLaunch = false;
        } else {
            playFlightAnimation();
        }

        // The root view must be focusable in touch mode and hold focus, or its key listener never
        // receives the back key. The listener is set again on each resume and replaces the
        // previous one.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((view, keyCode, keyEvent) -> {
            // Only the key-up of BACK is handled. At most one overlay closes per press, checked in
            // the order balloon, ad layout, bubble. Returning true keeps the host from acting on
            // that press.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (ovalBalloon.getVisibility() == View.VISIBLE) {
                        hideBalloon();
                        return true;
                    }
                    if (adLayout.getVisibility() == View.VISIBLE) {
                        adLayout.setVisibility(View.GONE);
                        return true;
                    }

                    if (bubbleIcon.getVisibility() == View.VISIBLE) {
                        bubbleIcon.setVisibility(View.GONE);
                        return true;
                    }
                }
            }
            // Any other key, or BACK with nothing open, returns false so the activity handles it
            // normally.
            return false;
        });
    }
}
