/*
 * Hosts SettingsKeyboardPersonalization in a FrameLayout built in code; the container gets a fixed
 * id so the fragment manager can put the fragment back into it after the activity is recreated.
 */
package com.quadarix.bobbleapp.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.fragment.SettingsKeyboardPersonalization;

/**
 * The keyboard personalisation settings on a screen of their own.
 */
public class KeyboardPersonalizationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.keyboard_personalization_container);
        setContentView(container);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.keyboard_personalization_container, new SettingsKeyboardPersonalization())
                    .commit();
        }
    }
}
