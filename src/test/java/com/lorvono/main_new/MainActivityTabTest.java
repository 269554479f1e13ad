/*
 * Robolectric tests for the tabbed main screen: the privacy prompt on first start, the tab
 * contents, the tool shortcuts, and the crash handler. Each test gets a new application, so before
 * each test the AppPreferences singleton is dropped and the JobService static flag is set. The
 * helper startAgreed stores both privacy answers, builds the activity, and empties the queue of
 * services started at launch. The assertions then look at the next started activity or service
 * through the shadows, which hand back each intent once, oldest first.
 */
package com.lorvono.main_new;

import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lorvono.appmanager_new.AppManagerActivity_New;
import com.lorvono.applock.module.main.ApplockMainActivity;
import com.lorvono.applock.service.LoadAppListService;
import com.lorvono.boost.activity.BoostScanActivity_Revolution;
import com.lorvono.cpu.CpuActivity;
import com.lorvono.deviceinfo.DeviceInfoActivity;
import com.lorvono.junkclean.activity.JunkFilesScanActivity_Rx_Test;
import com.lorvono.notification.NotificationCleanerActivity;
import com.lorvono.service.ControlService;
import com.lorvono.service.daemon.JobService;
import com.lorvono.storage.activity.BigFilesPickActivity;
import com.lorvono.storage.activity.SpaceAnlysisActivity;
import com.lorvono.ui.activity.settings.SettingsActivity;
import com.lorvono.wifi.WifiMainActivity;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTabTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPreferences() {
        // The store keeps the first application's preferences; each test has its own application.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        // The keep-alive job is scheduled once per process.
        ReflectionHelpers.setStaticField(JobService.class, "scheduled", true);
    }

    /**
     * Storing both the answer and its result skips the privacy dialog, so the tabs are bound and
     * the tool screens can be clicked.
     */
    private MainActivity_Tab startAgreed() {
        AppPreferences.getInstance().putBoolean("user_have_confirm_privacy", true);
        AppPreferences.getInstance().putBoolean("user_have_confirm_privacy_result", true);
        MainActivity_Tab activity = Robolectric.buildActivity(MainActivity_Tab.class).setup().get();
        // Each call removes one intent from the queue. When the loop ends, later
        // getNextStartedService calls see only services started by the test's own clicks.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services started with the app are not what these tests look at
        }
        return activity;
    }

    /**
     * Returns the class of the next started activity so it can be compared with a class literal.
     * It fails fast if nothing was started.
     */
    private Class<?> nextStarted(MainActivity_Tab activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void firstStartAsksOnceThenBindsTabsAndStartsServices() {
        // No privacy answers are stored yet, so a non-cancelable dialog shows and the pager has no
        // adapter until the user answers.
        ActivityController<MainActivity_Tab> controller = Robolectric.buildActivity(MainActivity_Tab.class).setup();
        MainActivity_Tab activity = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(((ViewPager) activity.findViewById(R.id.vp_main)).getAdapter());

        TextView message = (TextView) dialog.findViewById(R.id.tv_confirm_message);
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        // The confirm message must hold exactly two links. The second link opens the privacy page.
        assertEquals(2, links.length);
        links[1].onClick(message);
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());

        // Declining still counts as answered: the tabs bind with three pages, the answered flag is
        // set with a false result, and the background service and one job are started.
        dialog.findViewById(R.id.btn_confirm_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp_main)).getAdapter().getCount());
        assertTrue(AppPreferences.getInstance().getBoolean("user_have_confirm_privacy", false));
        assertFalse(AppPreferences.getInstance().getBoolean("user_have_confirm_privacy_result", true));
        assertEquals(ControlService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, scheduler.getAllPendingJobs().size());

        // The dialog record is cleared, and then a second launch must not show the prompt again,
        // because the answer is already stored.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity_Tab.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void notificationCleanExtraOpensTheCleaner() throws Exception {
        // Only the answered flag is set, not the result. That is enough for the start extra to
        // send the user straight to the notification cleaner.
        AppPreferences.getInstance().putBoolean("user_have_confirm_privacy", true);
        Intent intent = new Intent(app, MainActivity_Tab.class).putExtra("start", "notification_clean");
        MainActivity_Tab activity = Robolectric.buildActivity(MainActivity_Tab.class, intent).setup().get();
        assertEquals(NotificationCleanerActivity.class, nextStarted(activity));
    }

    @Test
    public void homeTabShowsFiguresAndOpensTheTools() throws Exception {
        MainActivity_Tab activity = startAgreed();
        assertTrue(((TextView) activity.findViewById(R.id.storage_percent)).getText().toString().endsWith("%"));
        assertTrue(((TextView) activity.findViewById(R.id.ram_use)).getText().length() > 0);

        // The two arrays are paired by index: each click must start the screen at the same
        // position.
        int[] ids = {R.id.boost_entry_layout, R.id.clean_entry_layout, R.id.ll_storage_up, R.id.cpu_entry_layout, R.id.app_entry_layout};
        Class<?>[] screens = {BoostScanActivity_Revolution.class, JunkFilesScanActivity_Rx_Test.class,
                SpaceAnlysisActivity.class, AppManagerActivity_New.class, CpuActivity.class};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(screens[i], nextStarted(activity));
        }
        activity.findViewById(R.id.main_image_gift).performClick();
        assertEquals("暂时无广告，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolsTabOpensItsScreens() throws Exception {
        MainActivity_Tab activity = startAgreed();
        // Switches to the tools tab first, so its shortcuts are the ones being clicked.
        activity.findViewById(R.id.mr_tools).performClick();
        activity.findViewById(R.id.ll_applock).performClick();
        // The app lock shortcut starts the app-list loading service as well as its screen. The
        // service is checked first because that queue is separate from the activity queue.
        assertEquals(LoadAppListService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ApplockMainActivity.class, nextStarted(activity));

        activity.findViewById(R.id.ll_bigfileclean).performClick();
        Intent bigFiles = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigFilesPickActivity.class.getName(), bigFiles.getComponent().getClassName());
        assertTrue(bigFiles.getBooleanExtra("formmain", false));

        // The red dot on the device tile shows until the tile is opened once, and is hidden after
        // that.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.red_point_device).getVisibility());
        activity.findViewById(R.id.ll_device).performClick();
        assertEquals(DeviceInfoActivity.class, nextStarted(activity));
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.red_point_device).getVisibility());

        activity.findViewById(R.id.ll_network).performClick();
        assertEquals(WifiMainActivity.class, nextStarted(activity));
    }

    @Test
    public void meTabCountsDaysAndFreedBytesAndOpensSettings() throws Exception {
        // Both saved counts are 1 MiB, so the total freed shown on the me tab is 2.00MB.
        AppPreferences.getInstance().putLong("junk_save", 1024L * 1024);
        AppPreferences.getInstance().putLong("boost_save", 1024L * 1024);
        MainActivity_Tab activity = startAgreed();
        activity.findViewById(R.id.mr_me).performClick();
        String text = ((TextView) activity.findViewById(R.id.tv_junk)).getText().toString();
        assertTrue(text, text.contains("1天") && text.contains("2.00MB"));
        activity.findViewById(R.id.ll_setting).performClick();
        assertEquals(SettingsActivity.class, nextStarted(activity));
        activity.findViewById(R.id.ll_update).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        // The intent from the update entry is fed straight into a PrivacyActivity, to check that
        // it opens the policy text.
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, policy).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.tv_content)).getText().toString().startsWith("隐私政策"));
    }

    @Test
    public void uncaughtExceptionRelaunchesTheMainScreen() {
        startAgreed();
        // Calls the handler installed during startup directly, as a crash on this thread would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity_Tab.class.getName(), restart.getComponent().getClassName());
    }
}
