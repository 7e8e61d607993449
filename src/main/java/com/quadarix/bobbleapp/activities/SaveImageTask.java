/*
 * Crops and saves the chosen image off the main thread for EditProfileImageActivity, then returns
 * to the main thread to finish it. On success the saved path goes back as the "profileImagePath"
 * extra with RESULT_OK; on any exception the progress bar is hidden and the activity is cancelled.
 */
package com.quadarix.bobbleapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import java.util.concurrent.Callable;

import app.threads.AppExecutors;

import app.util.ImageSaver;

class SaveImageTask implements Callable {

    final EditProfileImageActivity activity;
    final ProgressBar progressBar;
    final View view;


    SaveImageTask(EditProfileImageActivity activity, ProgressBar progressBar, View view) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.view = view;
    }

    @Override
    public Object call() {
        try {
            Bitmap croppedBitmap = activity.cropView.getCroppedBitmap();
            // Always saved under the fixed name "temp_user_profile", so EditProfileActivity may
            // get back the path its profile already points to.
            String result = ImageSaver.saveBitmap(activity.appContext, croppedBitmap, "temp_user_profile");
            // Activity result and view changes are posted to the main thread instead of being made
            // from this worker.
            AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new DeliverResult(result));
        } catch (Exception e) {
            AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new HandleFailure());
        }
        // Callers get null; the outcome comes back only through the posted runnables.
        return null;
    }

    // Returns the saved image path to the calling activity.
    class DeliverResult implements Runnable {
        private final String result;

        DeliverResult(String result) {
            this.result = result;
        }

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.putExtra("profileImagePath", result);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    class HandleFailure implements Runnable {

        @Override
        public void run() {
            // The progress bar is hidden only here; on success the activity is closed instead.
            progressBar.setVisibility(View.GONE);
            activity.onCancelTapped(view);
        }
    }
}
