/*
 * Looks up a Template by its "templateId" extra, which is 0 when the extra is missing. It shows
 * the template's caption as the title and, in a full-screen ImageView, the bitmap rendered with
 * its cache key.
 */
package com.quadarix.bobbleapp.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.database.Template;

import app.repository.TemplateRepository;
import app.util.BitmapEffects;

/** Opens the story of the "templateId" extra for customising: it shows it as its feed row does. */
public class TemplateCustomizeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        Template template = TemplateRepository.getTemplate(getIntent().getLongExtra("templateId", 0));
        // When no template matches, the screen stays an empty ImageView with the default title.
        if (template != null) {
            setTitle(template.getCaption());
            image.setImageBitmap(BitmapEffects.createTemplateBitmap(this, template, template.getCacheKey()));
        }
    }
}
