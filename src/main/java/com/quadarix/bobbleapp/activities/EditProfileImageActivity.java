/*
 * Lets the user crop a picked image to a square and rotate it, then saves the crop in the
 * background. onCreate decodes the image from the EXTRA_IMAGE_URI extra and hands it to CropView;
 * rotation replaces the held bitmap with a turned copy. Done passes this activity to a
 * SaveImageTask on a background executor, which reads cropView and appContext directly and
 * finishes the activity with the saved path.
 */
package com.quadarix.bobbleapp.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.imagecropper.CropView;

import app.threads.AppExecutors;

import app.util.AnimationTypes;
import app.util.BitmapEffects;
import app.util.KeyboardHeightProvider;
import app.util.Utils2;

public class EditProfileImageActivity extends AppCompatActivity {
    private Bitmap sourceBitmap;
    /**
     * Package-private, like cropView, so SaveImageTask can reach it.
     */
    Context appContext;

    CropView cropView;

    public Bitmap loadBitmap() {
        Uri imageUri = (Uri) (getIntent().hasExtra(AnimationTypes.EXTRA_IMAGE_URI) ? getIntent().getParcelableExtra(AnimationTypes.EXTRA_IMAGE_URI) : "");
        // Decodes with the real screen width and height as the requested bounds.
        return BitmapEffects.decodeScaledBitmap(imageUri, Utils2.getRealScreenSize(getApplicationContext()).x,
                Utils2.getRealScreenSize(getApplicationContext()).y,
                getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_image);
        appContext = BobbleApp.getInstance().getApplicationContext();
        this.cropView = (CropView) findViewById(R.id.image_cropper);
        // A viewport ratio of 1.0 makes the crop square.
        this.cropView.setViewportRatio(1.0f);
        this.cropView.setViewportOverlayPadding(40);
        this.sourceBitmap = loadBitmap();
        this.cropView.setImageBitmap(this.sourceBitmap);
    }

    public void onDoneTapped(View view) {
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.saveProgressBar);
        // The layout is made unclickable and the progress bar shown before the background save
        // starts.
        parentLayout.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new SaveImageTask(this, progressBar, view));
    }

    public void onRotateTapped(View view) {
        try {
            Matrix rotateMatrix = new Matrix();
            rotateMatrix.postRotate(90.0f);
            // Each turn replaces sourceBitmap, so turns add up: four taps bring the image back to
            // its start.
            this.sourceBitmap = Bitmap.createBitmap(this.sourceBitmap, 0, 0, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), rotateMatrix, true);
            this.cropView.setImageBitmap(this.sourceBitmap);
        } catch (Exception e) {
            // Finishing without a result gives the caller RESULT_CANCELED with no data, which
            // EditProfileActivity ignores.
            onCancelTapped(view);
        }
    }

    public void onCancelTapped(View view) {
        finish();
    }

}
