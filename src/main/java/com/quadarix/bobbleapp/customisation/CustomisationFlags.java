package com.quadarix.bobbleapp.customisation;

/**
 * Whether the keyboard's customisation panel is open; the keyboard sets it as it opens and closes
 * the panel.
 */
public class CustomisationFlags {
    public static boolean isCustomisationOpen;
}
