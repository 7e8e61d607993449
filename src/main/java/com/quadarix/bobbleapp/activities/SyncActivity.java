package com.quadarix.bobbleapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.syncapi.SyncFromServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The screen shown while the user's data is restored from the cloud: it fetches the keyboard
 * preferences and the profile, and moves on home once the preferences are restored or can't be.
 */
public class SyncActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.sync_in_progress);
        setContentView(text);
        EventBus.getDefault().register(this);
        SyncFromServer.getUserPreferenceFromServer(getApplicationContext());
        SyncFromServer.getUserProfileFromServer(getApplicationContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEvent(String event) {
        if (event.startsWith("onKeyboardCloudSettings")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
