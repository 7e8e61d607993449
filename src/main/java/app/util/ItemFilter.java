/*
 * Appends each active record from the first list to the second, only when the filter preference is
 * on; otherwise the second list stays unchanged.
 */
package app.util;

import app.prefs.BobblePreferences;

import com.quadarix.bobbleapp.database.AnimationPackRecord;

import java.util.List;

public class ItemFilter {
    public static void copyMatchingItems(List<AnimationPackRecord> list, List<AnimationPackRecord> list2, BobblePreferences bobblePreferences) {
        if (bobblePreferences.getFilterPreference().get().booleanValue()) {
            for (AnimationPackRecord next : list) {
                if (next.isActive()) {
                    list2.add(next);
                }
            }
        }
    }
}
