/*
 * Robolectric tests of the CPU cooler: CpuActivity scans running apps into a RecyclerView, a row
 * opens CpuInfoDialog, and cool-down stops checked apps, slides rows out and opens
 * CoolResultActivity_New, which a launch within three minutes opens directly. Other tests cover
 * leaving mid-animation, CustomItemAnimator edge cases, repeated resume, AppProcessInfo equality,
 * the row level and warning from importance, and MaskedDrawable pixels. runApps is shared with the
 * battery tests. setUp clears the AppPreferences and RepeatGuard statics and pauses the
 * choreographer, so animation frames only come as the looper clock is advanced.
 */
package com.lorvono.cpu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvono.notification.NotificationCleanerActivity;
import com.xingqi.qlxzs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import unnamed.AppPreferences;
import unnamed.CustomItemAnimator;
import unnamed.RepeatGuard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerTest {
    private Application app;

    /** Installs non-system apps that run a service each. */
    public static void runApps(Application app, String... packages) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = "App " + pkg.substring(pkg.lastIndexOf('.') + 1);
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = new ComponentName(pkg, pkg + ".Work");
            service.process = pkg;
            services.add(service);
        }
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(services);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(RepeatGuard.class, "lastValue", 0);
        // The scan animation restarts until the list shows: frames must wait for the clock.
        ShadowChoreographer.setPaused(true);
        // With a 16 ms frame delay, each second of idling yields about 62 frames.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * Only rows currently laid out are searched, by their R.id.name text; if none matches, the
     * test fails here instead of getting null.
     */
    private View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void coolDownStopsCheckedAppsAndOpensResult() {
        runApps(app, "com.test.hot", "com.test.warm");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only starts an intent from the given activity; the test takes that intent back
        // and builds CpuActivity from it.
        CpuActivity.launch(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CpuActivity.class.getName(), started.getComponent().getClassName());

        CpuActivity cpu = Robolectric.buildActivity(CpuActivity.class, started).setup().get();
        RecyclerView list = cpu.findViewById(R.id.recyclerView);
        // Waits for the rows to show and slide in; then they can be recycled again.
        for (int i = 0; i < 10 && (list.getChildCount() < 2 || list.getItemAnimator().isRunning()); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(list.getChildViewHolder(row(list, "App hot")).isRecyclable());

        // A row opens the dialog with that app's facts.
        ((ViewGroup) row(list, "App hot").findViewById(R.id.ripple)).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CpuInfoDialog);
        assertEquals("App hot", ((TextView) dialog.findViewById(R.id.cpu_app_title)).getText().toString());
        dialog.findViewById(R.id.ic_close).performClick();

        // Uncheck "warm"; only "hot" is stopped (the stop step runs on API 23 and below).
        row(list, "App warm").findViewById(R.id.cpu_checkbox).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        int sdk = Build.VERSION.SDK_INT;
        // The finally puts the real SDK_INT back even if the click throws, so later code sees the
        // true level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            cpu.findViewById(R.id.tv_cooldown).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        // Only the checked app was stopped.
        assertEquals("com.test.hot", shadowOf(am).getBackgroundPackage());

        Intent result = null;
        // Polls in one-second steps, up to ten, until the result screen has been started.
        for (int i = 0; i < 10 && result == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            result = shadowOf(cpu).getNextStartedActivity();
        }
        assertEquals(CoolResultActivity_New.class.getName(), result.getComponent().getClassName());
        // The appName extra carries both package names, the unchecked one included.
        assertTrue(result.getStringArrayListExtra("appName").containsAll(Arrays.asList("com.test.hot", "com.test.warm")));
        assertTrue(cpu.isFinishing());
        // Checked and unchecked rows alike leave the list.
        assertEquals(0, list.getChildCount());
        CoolResultActivity_New cooled = Robolectric.buildActivity(CoolResultActivity_New.class, result).setup().get();
        cooled.findViewById(R.id.open_func_notification).performClick();
        assertEquals(NotificationCleanerActivity.class.getName(),
                shadowOf(cooled).getNextStartedActivity().getComponent().getClassName());

        // Within 3 minutes the cooler goes straight to the result.
        CpuActivity.launch(home);
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(CoolResultActivity_New.class.getName(), again.getComponent().getClassName());
        // The direct launch carries animAction 100.
        assertEquals(100, again.getIntExtra("animAction", 0));
    }

    @Test
    public void leavingDuringTheSlideOutOpensNoResult() {
        runApps(app, "com.test.hot");
        ActivityController<CpuActivity> controller = Robolectric.buildActivity(CpuActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        for (int i = 0; i < 10 && (list.getChildCount() < 1 || list.getItemAnimator().isRunning()); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        controller.get().findViewById(R.id.tv_cooldown).performClick();
        // Leaves once the row has begun to slide out.
        for (int i = 0; i < 60 && list.getChildAt(0).getTranslationX() == 0; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds after the activity is destroyed mid-slide, nothing has been started.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void listAnimatorEndsChangesAndRemovesRowsItNeverAdded() {
        runApps(app, "com.test.hot");
        CpuActivity cpu = Robolectric.buildActivity(CpuActivity.class).setup().get();
        RecyclerView list = cpu.findViewById(R.id.recyclerView);
        for (int i = 0; i < 10 && (list.getChildCount() < 1 || list.getItemAnimator().isRunning()); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // A change animation on the only row must finish and leave a single child.
        list.getAdapter().notifyItemChanged(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, list.getChildCount());

        // A checked row that was never bound or slid in carries no position tag.
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        ((CheckBox) holder.itemView.findViewById(R.id.cpu_checkbox)).setChecked(true);
        CustomItemAnimator animator = new CustomItemAnimator(cpu);
        // The holder comes straight from onCreateViewHolder and is checked by hand, so the
        // animator removes a row that no bind or slide-in ever touched.
        animator.animateRemove(holder);
        // runPendingAnimations starts the queued removal; the loop then waits up to five seconds
        // for it to end.
        animator.runPendingAnimations();
        for (int i = 0; i < 5 && animator.isRunning(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertFalse(animator.isRunning());
    }

    @Test
    public void resumedTwiceLeavesNoAnimationRunningAfterDestroy() {
        TestScheduler clock = new TestScheduler();
        // With a TestScheduler as the computation scheduler, timed RxJava work waits for
        // advanceTimeBy, so anything scheduled during the two resumes is only released after the
        // activity is destroyed.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            ActivityController<CpuActivity> controller = Robolectric.buildActivity(CpuActivity.class).setup();
            // setup resumes once and this resumes again, before pausing, stopping and destroying.
            controller.pause().resume().pause().stop().destroy();
            View twinkle = controller.get().findViewById(R.id.fl_twinkle);
            View scan = controller.get().findViewById(R.id.csv_main);
            int height = twinkle.getLayoutParams().height;
            // The twinkle height is recorded and the scan view's invalidation flag cleared before
            // the held work is released.
            shadowOf(scan).clearWasInvalidated();
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            // For four seconds the height must stay the same and the scan view must never be
            // redrawn, so no animation is still running after destroy.
            for (int i = 0; i < 4; i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertEquals(height, twinkle.getLayoutParams().height);
            }
            assertFalse(shadowOf(scan).wasInvalidated());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void equalProcessesAreOneEntryInASet() {
        AppProcessInfo a = new AppProcessInfo(), b = new AppProcessInfo();
        a.packageName = b.packageName = "com.test.hot";
        // Two instances with the same packageName, and every other field left at its default,
        // count as one set entry.
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    }

    @Test
    public void rowLevelFollowsUsageAndWarningIsClearedOnRebind() {
        CpuActivity cpu = Robolectric.buildActivity(CpuActivity.class).setup().get();
        RecyclerView list = cpu.findViewById(R.id.recyclerView);
        CpuAppAdapter adapter = (CpuAppAdapter) list.getAdapter();
        AppProcessInfo info = new AppProcessInfo();
        info.processName = "com.test.hot";
        info.appName = "Hot";
        // Importance 22 shows level "5" with the warning; importance 12 shows "3", hides the
        // warning and sets priority to 3 on the info.
        info.importance = 22;
        CpuAppAdapter.CpuViewHolder holder = (CpuAppAdapter.CpuViewHolder) adapter.onCreateViewHolder(list, 0);
        // The item is added after the holder is created and bound by a direct call, so no layout
        // pass is involved.
        adapter.addItems(Arrays.asList(info));
        adapter.onBindViewHolder(holder, 0);
        assertEquals("5", ((TextView) holder.itemView.findViewById(R.id.level)).getText().toString());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.icon_warning).getVisibility());

        info.importance = 12;
        // Rebinding the same holder must clear the warning left by the first bind.
        adapter.onBindViewHolder(holder, 0);
        assertEquals("3", ((TextView) holder.itemView.findViewById(R.id.level)).getText().toString());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.icon_warning).getVisibility());
        assertEquals(3, info.priority);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void maskedDrawableTintsOnlyWhereTheMaskIsOpaqueAndDrawsItsContentOnTop() {
        Bitmap mask = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Only pixel (1,1) of the mask is opaque; the rest stays fully transparent.
        mask.setPixel(1, 1, Color.BLACK);
        ColorDrawable content = new ColorDrawable(Color.BLUE);
        // With the content invisible, only the tint reaches the bitmap: red at (1,1), nothing at
        // (0,0).
        content.setAlpha(0);
        Bitmap out = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        new MaskedDrawable(content, mask).draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(1, 1));
        assertEquals(Color.TRANSPARENT, out.getPixel(0, 0));
        // The second draw reuses the same bitmap; with the content opaque, blue covers (3,3), a
        // pixel the mask leaves out, so the content is drawn over the full bounds on top.
        content.setAlpha(255);
        new MaskedDrawable(content, mask).draw(new Canvas(out));
        assertEquals(Color.BLUE, out.getPixel(3, 3));
    }
}
