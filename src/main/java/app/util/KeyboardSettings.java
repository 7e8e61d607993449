/*
 * Reads and writes named keyboard settings through the SettingsStore singleton. Each getter checks
 * the session value first, then the persisted one, then a hard-coded SettingKeys default. It
 * throws InvalidParameterException when neither store holds the name and the name has no default.
 * Setters write to the persisted or the session store according to a flag, and string writes for
 * vibrationMode are dropped on devices without a vibrator. DirtyPrefs is kept apart: hasSetting
 * and resetSettings touch only it.
 */
package app.util;

import app.prefs.DirtyPrefs;
import app.prefs.SettingKeys;
import app.prefs.SettingsStore;

import android.content.res.Resources;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.quadarix.bobbleapp.R;

import java.security.InvalidParameterException;

public class KeyboardSettings {
    /**
     * The default switch runs only when both stores return null, so a name stored earlier is
     * returned even if it has no default here; for example, an unset "keySound" yields
     * DEFAULT_KEY_SOUND, while an unset unknown name throws.
     */
    public static boolean getBooleanSetting(String name) {
        SettingsStore instance = SettingsStore.getInstance();
        Boolean value;
        if ((value = instance.getSessionBoolean(name)) != null) {
            return value;
        } else if ((value = instance.getPersistedBoolean(name)) != null) {
            return value;
        } else {

            String key = name;
            switch (key) {
                case "keySound":
                    return SettingKeys.DEFAULT_KEY_SOUND;
                case "keyBorderEnabled":
                    return SettingKeys.DEFAULT_KEY_BORDER_ENABLED;
                case "keyPopupEnabled":
                    return SettingKeys.DEFAULT_KEY_POPUP_ENABLED;
                case "drivingModeEnabled":
                    return SettingKeys.DEFAULT_DRIVING_MODE_ENABLED;
                case "topKeyEnabled":
                    return SettingKeys.DEFAULT_TOP_KEY_ENABLED;
                default: {
                    throw new InvalidParameterException("Invalid key specified");
                }
            }
        }
    }
    
    /**
     * Follows the same session, persisted, default order as getBooleanSetting;
     * customVibrationDuration is the only name with a default.
     */
    public static int getIntSetting(String name) {
        SettingsStore instance = SettingsStore.getInstance();
        Integer value;
        if ((value = instance.getSessionInt(name)) != null) {
            return value;
        } else if ((value = instance.getPersistedInt(name)) != null) {
            return value;
        } else {
            String key = name;
            switch(key) {
                case "customVibrationDuration":
                    return SettingKeys.DEFAULT_CUSTOM_VIBRATION_DURATION;
                default: {
                    throw new InvalidParameterException("Invalid key specified");
                }
            }
        }
    }
    
    /**
     * Lowercases the code before matching, so "HI" and "hi" both get hindi_sentence_separator,
     * while any unlisted code such as "en" gets sentence_separator; a null locale throws
     * NullPointerException.
     */
    public static int getSentenceSeparator(String locale, Resources resources) {
        String language = locale.toLowerCase();
        switch (language) {
            case "hi":
            case "bn":
            case "sa":
            case "sd":
            case "sn":
            case "as":
            case "bho":
            case "kok":
            case "brx":
            case "mai":
            case "mwr":
            case "doi":
            case "ne":
            case "or":
            case "pa":
            case "sat":
            case "raj":
            case "mr": {
                return resources.getInteger(R.integer.hindi_sentence_separator);
            }
            default: {
                return resources.getInteger(R.integer.sentence_separator);
            }
        }
    }
    
    public static String getStringSetting(String name) {
        SettingsStore instance = SettingsStore.getInstance();
        String value;
        if ((value = instance.getSessionString(name)) != null) {
            return value;
        } else if ((value = instance.getPersistedString(name)) != null) {
            return value;
        } else {
            String key = name;
            switch (key) {
                case "emojiNumberMode": {
                    return SettingKeys.DEFAULT_EMOJI_NUMBER_MODE;
                }
                case "vibrationMode": {
                    // The default depends on the hardware: without a vibrator an unset
                    // vibrationMode reads as "off", though a stored session or persisted value
                    // still wins.
                    return isVibrationAvailable("vibrationMode") ?
                            SettingKeys.DEFAULT_KEY_VIBRATION_MODE : "off";
                }
                
                default: {
                    throw new InvalidParameterException("Invalid key specified");
                }
            }
        }
    }

    /**
     * Answers from DirtyPrefs, not SettingsStore, so it can disagree with whether a getter finds a
     * stored value.
     */
    public static boolean hasSetting(String key) {
        return DirtyPrefs.getInstance().isDirty(key);
    }

    /**
     * Returns false only for "vibrationMode" on a device with no vibrator; every other name counts
     * as available.
     */
    private static boolean isVibrationAvailable(String mode) {
        String key = mode;
        switch(key) {
            case "vibrationMode": {
                return AudioAndHapticFeedbackManager.getInstance().hasVibrator();
            }
            
            default: {
                return true;
            }
        }
    }

    /**
     * getBooleanSetting reads the session store before the persisted one, so a persisted write
     * shows through only while no session value is set.
     */
    public static void setBooleanSetting(String name, boolean value, boolean isPersist) {
        SettingsStore instance = SettingsStore.getInstance();
        if (isPersist) {
            instance.persistBoolean(name, value);
        } else {
            instance.setSessionBoolean(name, value);
        }
    }
    
    public static void setIntSetting(String name, int value, boolean isPersist) {
        SettingsStore instance = SettingsStore.getInstance();
        if (isPersist) {
            instance.persistInt(name, value);
        } else {
            instance.setSessionInt(name, value);
        }
    }
    
    public static void setStringSetting(String name, final String value, final boolean isPersist) {
        SettingsStore instance = SettingsStore.getInstance();
        // Writes to vibrationMode are dropped silently when no vibrator exists, so the setting
        // keeps reading "off" unless a value was stored earlier; other names always pass.
        if (!isVibrationAvailable(name)) {
            return;
        }
        if (isPersist) {
            instance.persistString(name, value);
        } else {
            instance.setSessionString(name, value);
        }
    }

    /**
     * Empties SettingsStore's session into its persisted values, so the values set for the
     * session are kept. resetSettings below clears only DirtyPrefs and leaves stored values in
     * place.
     */
    public static void clearStore() {
        SettingsStore.getInstance().clear();
    }

    public static void resetSettings() {
        DirtyPrefs.getInstance().clear();
    }
}
