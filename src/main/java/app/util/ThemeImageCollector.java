/*
 * Gathers the image URLs a Theme defines for individual keyboard keys into a new map keyed by
 * name. Any field that ValueUtils.isNotBlank rejects is skipped, so the map holds only the URLs
 * that are present.
 */
package app.util;

import com.quadarix.bobbleapp.model.Theme;

import java.util.HashMap;

public class ThemeImageCollector {

    /**
     * A null theme throws NullPointerException at the first field access; each call returns a new
     * map, so callers may change it freely.
     */
    public static HashMap<String, String> collectThemeImageUrls(Theme theme) {
        HashMap<String, String> urls = new HashMap<>();

        if (ValueUtils.isNotBlank(theme.keyBackgroundImageURL)) {
            urls.put("keyBackgroundImageURL", theme.keyBackgroundImageURL);
        }
        if (ValueUtils.isNotBlank(theme.spaceKeyBackgroundImageURL)) {
            urls.put("spaceKeyBackgroundImageURL", theme.spaceKeyBackgroundImageURL);
        }
        if (ValueUtils.isNotBlank(theme.spaceKeyLogoImageURL)) {
            urls.put("spaceKeyLogoImageURL", theme.spaceKeyLogoImageURL);
        }
        if (ValueUtils.isNotBlank(theme.functionalLanguageSwitcherKeyBackgroundImageURL)) {
            // Two keys differ from their field names: the language switcher image is stored as
            // languagesIconImageURL and the emoji panel image below as functionalEmojiIconURL, so
            // consumers must look them up by these names.
            urls.put("languagesIconImageURL", theme.functionalLanguageSwitcherKeyBackgroundImageURL);
        }
        if (ValueUtils.isNotBlank(theme.functionalEmojiPanelKeyBackgroundImageURL)) {
            urls.put("functionalEmojiIconURL", theme.functionalEmojiPanelKeyBackgroundImageURL);
        }
        if (ValueUtils.isNotBlank(theme.backspaceKeyBackgroundImageURL)) {
            urls.put("backspaceKeyBackgroundImageURL", theme.backspaceKeyBackgroundImageURL);
        }
        if (ValueUtils.isNotBlank(theme.enterKeyBackgroundImageURL)) {
            urls.put("enterKeyBackgroundImageURL", theme.enterKeyBackgroundImageURL);
        }
        if (ValueUtils.isNotBlank(theme.shiftKeyBackgroundImageURL)) {
            urls.put("shiftKeyBackgroundImageURL", theme.shiftKeyBackgroundImageURL);
        }
        if (ValueUtils.isNotBlank(theme.functionalKeyBackgroundImageURL)) {
            urls.put("functionalKeyBackgroundImageURL", theme.functionalKeyBackgroundImageURL);
        }

        return urls;
    }
}
