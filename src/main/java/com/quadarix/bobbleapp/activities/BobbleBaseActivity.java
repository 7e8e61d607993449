package com.quadarix.bobbleapp.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's own screens. */
public class BobbleBaseActivity extends AppCompatActivity {
}
