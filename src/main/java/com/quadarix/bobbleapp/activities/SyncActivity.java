package com.quadarix.bobbleapp.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.R;

/**
 * The screen shown while the user's data is restored from the cloud.
 */
public class SyncActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.sync_in_progress);
        setContentView(text);
    }
}
