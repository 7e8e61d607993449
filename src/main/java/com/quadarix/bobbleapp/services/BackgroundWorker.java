/*
 * WorkManager job that asks ApiClient to fetch the user config once a day, only while a network
 * connection is available. createWorkRequest builds the periodic request, which takes effect only
 * after the caller enqueues it, and doWork is what WorkManager runs each period.
 */
package com.quadarix.bobbleapp.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.network.ApiClient;

/**
 * Periodic background job: refreshes the user config from the server.
 */
public class BackgroundWorker extends Worker {

    public BackgroundWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static PeriodicWorkRequest createWorkRequest(String tag) {
        // CONNECTED accepts any working network, metered or not; without one, the run waits until
        // a network is available.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        return new PeriodicWorkRequest.Builder(BackgroundWorker.class, 1, TimeUnit.DAYS)
                .setConstraints(constraints)
                .addTag(tag)
                .build();
    }

    @NonNull
    @Override
    public Result doWork() {
        ApiClient.fetchUserConfig(getApplicationContext(), false, false);
        // Success is reported regardless of what fetchUserConfig did, so WorkManager schedules no
        // retry and simply waits for the next period.
        return Result.success();
    }
}
