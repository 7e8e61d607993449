package com.quadarix.bobbleapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.R;

/**
 * What to do with a head (extras characterId and headSection): rename it, delete it or change
 * whose head it is. The chosen action comes back as the result intent's action, with the extras.
 */
public class HeadActionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_actions);
        ViewGroup actions = findViewById(R.id.head_actions);
        for (int i = 0; i < actions.getChildCount(); i++) {
            actions.getChildAt(i).setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent((String) v.getTag()).putExtras(getIntent()));
                finish();
            });
        }
    }
}
