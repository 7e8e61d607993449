package com.quadarix.bobbleapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.androidnetworking.widget.ANImageView;
import com.quadarix.bobbleapp.R;

/**
 * The campaign's thank-you once the keyboard is enabled: its image (extra "url") and its text
 * (extra "text", HTML); continue opens the home screen.
 */
public class SuccessEnableKeyboardCampaign extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_enable_keyboard_campaign);
        ((ANImageView) findViewById(R.id.iv_campaign_success)).setImageUrl(getIntent().getStringExtra("url"));
        String text = getIntent().getStringExtra("text");
        ((TextView) findViewById(R.id.tv_campaign_success)).setText(HtmlCompat.fromHtml(text == null ? "" : text, HtmlCompat.FROM_HTML_MODE_COMPACT));
        findViewById(R.id.campaign_success_continue).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
