/*
 * Defines a WorkManager worker that flushes the EventLogger's pending events, and builds the
 * periodic request that schedules it. The request runs only while a network is connected and
 * carries the caller's tag, so it can be found or cancelled by that tag. doWork always reports
 * success, so WorkManager never retries a run.
 */
package com.quadarix.bobbleapp.acd;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import analytics.EventLogger;

/**
 * Periodic upload of the logged events, at the interval the app settings give.
 */
public class AcidUploadWorker extends Worker {

    public AcidUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static PeriodicWorkRequest createWorkRequest(String tag, int intervalMinutes) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // WorkManager raises periodic intervals below its 15-minute minimum to that minimum.
        return new PeriodicWorkRequest.Builder(AcidUploadWorker.class, intervalMinutes, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag(tag)
                .build();
    }

    @NonNull
    @Override
    public Result doWork() {
        EventLogger.getInstance().flush();
        return Result.success();
    }
}
