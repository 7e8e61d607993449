package app.util;

/**
 * The key-press vibration: its mode ("off", "default" or "custom") and the custom duration in ms.
 */
public class VibrationSettings {
    public static void setVibrationMode(String mode, int customDuration, boolean persist) {
        KeyboardSettings.setStringSetting("vibrationMode", mode, persist);
        KeyboardSettings.setIntSetting("customVibrationDuration", customDuration, persist);
    }
}
