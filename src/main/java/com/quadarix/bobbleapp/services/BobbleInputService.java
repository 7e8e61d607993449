package com.quadarix.bobbleapp.services;

import android.inputmethodservice.InputMethodService;

/**
 * The keyboard's input method service, the app's input method (manifest, res/xml/method.xml);
 * the keyboard education screen checks for this class among the enabled input methods. The
 * analytics loggers read the id of the current keyboard session ("" while none is open).
 */
public class BobbleInputService extends InputMethodService {
    public static String sUniqueSessionId = "";
}
