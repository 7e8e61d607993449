/*
 * Answers whether the device can vibrate, through one instance created when the class loads.
 * hasVibrator looks up the system Vibrator service on each call and returns false when there is no
 * such service.
 */
package com.android.inputmethod.indic;

import android.content.Context;
import android.os.Vibrator;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * Key-press feedback of the keyboard; here only whether the device can vibrate.
 */
public class AudioAndHapticFeedbackManager {
    private static final AudioAndHapticFeedbackManager instance = new AudioAndHapticFeedbackManager();

    public static AudioAndHapticFeedbackManager getInstance() {
        return instance;
    }

    public boolean hasVibrator() {
        Vibrator vibrator = (Vibrator) BobbleApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator();
    }
}
