package com.quadarix.bobbleapp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.imagecropper.CropView;
import com.quadarix.bobbleapp.model.Theme;

import java.util.ArrayList;
import java.util.List;

import app.heads.ImageCropFragment;
import app.prefs.BobblePreferences;
import app.util.BitmapEffects;
import app.util.ImageSaver;

/**
 * Custom theme creation from the picked image (the intent's data). Its crop step,
 * ImageCropFragment, picks the part of the image for the keyboard's background; "Next" saves that
 * part, stores a new image theme with it among the user's themes and returns the theme as JSON in
 * the "customTheme" extra.
 */
public class CustomThemeActivity extends AppCompatActivity implements ImageCropFragment.CropFragmentListener {
    private Bitmap image;
    private Bundle crop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        image = BitmapEffects.decodeScaledBitmap(getIntent().getData(), 1080, 1080, this);
        if (image == null) {
            finish();
            return;
        }
        ImageCropFragment fragment = (ImageCropFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new ImageCropFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
        fragment.setBitmap(image);
    }

    @Override
    public void onCropResult(Bundle bundle) {
        crop = bundle;
    }

    @Override
    public void onNextClick() {
        Bitmap background = crop == null ? image : Bitmap.createBitmap(image, crop.getInt(CropView.LEFT),
                crop.getInt(CropView.TOP), crop.getInt(CropView.WIDTH), crop.getInt(CropView.HEIGHT));
        BobblePreferences settings = BobbleApp.getInstance().getAppSettings();
        Gson gson = BobbleApp.getInstance().getGson();
        // Custom theme ids count down from the stored counter, as the theme upgrade gives them.
        Theme theme = new Theme();
        theme.setThemeId(settings.customThemeCounter().get() - 1);
        settings.customThemeCounter().set(theme.getThemeId());
        String path = ImageSaver.getFilePath(this, "custom_theme" + theme.getThemeId() + ".png", "resources", "themes");
        ImageSaver.saveBitmap(background, path);
        theme.setThemeType("image");
        theme.setThemeName("customTheme");
        theme.setStoredThemeBackgroundImage(path);
        theme.setThemePreviewImage(path);

        List<Theme> themes = gson.fromJson(settings.themesJson().get(), new TypeToken<List<Theme>>() {}.getType());
        themes = themes == null ? new ArrayList<>() : themes;
        themes.add(theme);
        settings.themesJson().set(gson.toJson(themes));

        setResult(RESULT_OK, new Intent().putExtra("customTheme", gson.toJson(theme)));
        finish();
    }
}
