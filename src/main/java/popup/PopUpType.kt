package popup

/**
 * The feature a keyboard popup (tooltip or unlocked-feature card) is about.
 */
enum class PopUpType {
    POPTEXT,
    LANGUAGE_SWITCH,
    BIGMOJI,
    STICKERS,
    LOCATION_SHARE
}
