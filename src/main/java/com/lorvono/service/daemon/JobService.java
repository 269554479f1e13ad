/*
 * Keeps ControlService running through the platform job scheduler. schedule registers one
 * persisted periodic job, and onStartJob and onStopJob both relaunch the service. The static
 * scheduled flag starts true and is cleared by the first schedule call, so later calls in the same
 * process return at once; onStopJob also reports it back.
 */
package com.lorvono.service.daemon;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lorvono.service.ControlService;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobService extends android.app.job.JobService {

    /**
     * Static, so it lives as long as the process. It is cleared before the scheduler call, so a
     * call that throws is not tried again.
     */
    private static boolean scheduled = true;

    @Override
    public boolean onStartJob(JobParameters params) {
        ControlService.launch(this);
        // The launch is the whole job, so false tells the system the work is finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        ControlService.launch(this);
        // The scheduled flag decides whether the system should reschedule a stopped job.
        return scheduled;
    }

    public static void schedule(Context context) {
        if (!scheduled) {
            return;
        }
        try {
            scheduled = false;
            ComponentName component = new ComponentName(context, JobService.class);
            // A fixed id, so scheduling again replaces this job rather than adding a second one.
            int jobId = 1;
            JobInfo.Builder builder = new JobInfo.Builder(jobId, component);
            long periodMillis = 60000;
            builder.setPeriodic(periodMillis);
            // Persisting keeps the job registered across device reboots.
            builder.setPersisted(true);
            JobScheduler scheduler = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE));
            scheduler.schedule(builder.build());
        } catch (Exception e) {
            // Any failure, such as a missing scheduler service, is only logged.
            Log.e(JobService.class.getSimpleName(), e.getMessage(), e);
        }
    }
}
