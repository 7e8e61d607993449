package com.quadarix.bobbleapp.services;

/**
 * The keyboard's input service, with the member the analytics loggers read: the id of the current
 * keyboard session ("" while none is open).
 */
public class BobbleInputService {
    public static String sUniqueSessionId = "";
}
