package com.quadarix.bobbleapp.services;

import android.inputmethodservice.InputMethodService;

import java.util.HashMap;
import java.util.List;

/**
 * The keyboard's input method service, the app's input method (manifest, res/xml/method.xml);
 * the keyboard education screen checks for this class among the enabled input methods. Its
 * static members are what the app's code reads: the id of the current keyboard session ("" while
 * none is open) and the state it shares with the keyboard's views.
 */
public class BobbleInputService extends InputMethodService {
    public static String sUniqueSessionId = "";

    /** Whether the key backgrounds keep their aspect ratio when keys are recalibrated. */
    public static boolean isKeyRecalibrationSupported;

    /** The last text copied while the keyboard was up, for the top bar's clipboard chip. */
    public static final ClipboardInfo clipboardInfo = new ClipboardInfo();

    /** Keyword to the emojis mapped with it, in the keyboard's order of preference. */
    public static final HashMap<String, List<String>> emojiMappings = new HashMap<>();

    public static class ClipboardInfo {
        public String clipboardText;
        public boolean wasShown;
    }
}
