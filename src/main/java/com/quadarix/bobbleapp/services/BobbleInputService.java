package com.quadarix.bobbleapp.services;

import android.inputmethodservice.InputMethodService;

/**
 * The keyboard's input-method service: the state it shares with the keyboard's views.
 */
public class BobbleInputService extends InputMethodService {

    /** Whether the key backgrounds keep their aspect ratio when keys are recalibrated. */
    public static boolean isKeyRecalibrationSupported;

    /** The last text copied while the keyboard was up, for the top bar's clipboard chip. */
    public static final ClipboardInfo clipboardInfo = new ClipboardInfo();

    public static class ClipboardInfo {
        public String clipboardText;
        public boolean wasShown;
    }
}
