/*
 * Shows the system dialog for the permissions in its extra and finishes as soon as a result comes
 * back, whatever was granted; the results are not passed on to the caller.
 */
package com.quadarix.bobbleapp.activities;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/** Asks for the permissions listed in its "request_permission" extra, then closes. */
public class PermissionCheckerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra("request_permission");
        // Request code 1 is not checked when the result arrives, since any result closes the
        // screen.
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
