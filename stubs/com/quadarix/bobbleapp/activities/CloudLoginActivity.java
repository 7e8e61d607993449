// Stands in for the sign-in screen that the splash opens when a login is required (cloud login:
// a sign-in service, which isn't rebuilt here). It only says so; the user stays not signed in.
package com.quadarix.bobbleapp.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.R;

public class CloudLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.login_unavailable);
        setContentView(text);
    }
}
