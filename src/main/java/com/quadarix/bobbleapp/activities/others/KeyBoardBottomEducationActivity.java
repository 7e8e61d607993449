package com.quadarix.bobbleapp.activities.others;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.R;

/**
 * The hint shown over the system's input method settings: which switch enables the keyboard. A
 * tap closes it.
 */
public class KeyBoardBottomEducationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.bottom_education_hint);
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }
}
