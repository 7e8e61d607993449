package com.quadarix.bobbleapp.services;

/**
 * The keyboard's input service, with the members the app's code reads: the id of the current
 * keyboard session ("" while none is open) and the state it shares with the keyboard's views.
 */
public class BobbleInputService {
    public static String sUniqueSessionId = "";

    /** Whether the key backgrounds keep their aspect ratio when keys are recalibrated. */
    public static boolean isKeyRecalibrationSupported;

    /** The last text copied while the keyboard was up, for the top bar's clipboard chip. */
    public static final ClipboardInfo clipboardInfo = new ClipboardInfo();

    public static class ClipboardInfo {
        public String clipboardText;
        public boolean wasShown;
    }
}
