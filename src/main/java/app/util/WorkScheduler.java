/*
 * Schedules two periodic WorkManager jobs, the background worker and the ACID upload worker, from
 * one task that enqueueAll submits to the common-thread executor. Each job is enqueued only when
 * Utils2.isWorkNotRunning reports true for its unique name, and only when both the WorkManager and
 * the built request are non-null.
 */
package app.util;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.threads.AppExecutors;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.acd.AcidUploadWorker;
import com.quadarix.bobbleapp.services.BackgroundWorker;

import java.util.concurrent.Callable;

public final class WorkScheduler {

    private static void enqueueBackgroundWorker() {
        if (Utils2.isWorkNotRunning("BackgroundWorker_Job")) {
            final PeriodicWorkRequest workRequest = BackgroundWorker.createWorkRequest("BackgroundWorker_Job");
            WorkManager workManager = BobbleApp.getWorkManager();
            if (workManager != null && workRequest != null) {
                // REPLACE cancels any periodic work already under this unique name and enqueues
                // this request in its place.
                workManager.enqueueUniquePeriodicWork("BackgroundWorker_Job", ExistingPeriodicWorkPolicy.REPLACE, workRequest);
            }
        }
    }

    private static void enqueueAcidUploader() {
        if (Utils2.isWorkNotRunning("ACID_UPLOADER_JOB")) {
            // The upload interval is read from app settings at scheduling time and passed as an
            // int to the worker's request builder.
            final PeriodicWorkRequest workRequest = AcidUploadWorker.createWorkRequest("ACID_UPLOADER_JOB", com.quadarix.bobbleapp.BobbleApp.getInstance().getAppSettings().getAcidUploadInterval().get().intValue());
            WorkManager workManager = BobbleApp.getWorkManager();
            if (workManager != null && workRequest != null) {
                workManager.enqueueUniquePeriodicWork("ACID_UPLOADER_JOB", ExistingPeriodicWorkPolicy.REPLACE, workRequest);
            }
        }
    }

    public static void enqueueAll() {
        // The enqueues run off the calling thread, so enqueueAll returns before either job is
        // scheduled.
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable() {
            @Override
            public final Object call() {
                runBackgroundWorker();
                runAcidUploader();
                return null;
            }
        });
    }

    static void runBackgroundWorker() {
        enqueueBackgroundWorker();
    }

    static void runAcidUploader() {
        enqueueAcidUploader();
    }
}
