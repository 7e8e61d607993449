package com.quadarix.bobbleapp.topbar

/**
 * The icons of the keyboard's top bar.
 */
enum class IconType {
    FONT, VOICE, SUPER_APP, CLIPBOARD, YOU_MOJI, LOCATION, SOTD, STICKERS
}
