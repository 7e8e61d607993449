package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class ValueUtils {
    /**
     * This is the exact negation of equalIgnoreCaseNonNull: any null argument makes it true, even
     * two nulls.
     */
    public static boolean notEqualIgnoreCase(final String string, final String s) {
        return isNull(string) || isNull(s) || !string.equalsIgnoreCase(s);
    }
    
    public static boolean equalIgnoreCaseNonNull(final String string, final String s) {
        return string != null && s != null && string.equalsIgnoreCase(s);
    }
    
    /**
     * Null and empty lists count as equal. Otherwise elements must match pairwise in order, and a
     * null element equals only null.
     */
    public static boolean listsEqual(final List<String> list, final List<String> list2) {
    	if (list == list2) {
            return true;
        }
    	
        if (isListEmpty(list) && isListEmpty(list2)) {
            return true;
        }
        
        if (list != null && list2 != null && list.size() == list2.size()) {
            for (int i = 0; i < list.size(); ++i) {
                if (!objectsEqual(list.get(i), list2.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean objectsEqual(final Object o, final Object o2) {
    	return o == o2 || (o != null && o.equals(o2));
    }

    public static boolean isBlankOrNull(final String str) {
        // The text "null" in any case counts as blank, matching isNotBlank.
        return str == null || str.trim().isEmpty() || str.equalsIgnoreCase("null");
    }

    public static boolean isListEmpty(final List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean negate(final boolean b) {
        return !b;
    }

    public static boolean identity(boolean value) {
        return value == true ? true : false;
    }

    public static boolean isNotNull(final Object obj) {
        return obj != null;
    }

    public static boolean isNull(final Object obj) {
        return obj == null;
    }
    
    /**
     * Checks a string for non-null/blank-ness
     * @param string String literal to be checked
     * @return true if String is non-null, not blank and not "null". Null, blank and "null" Strings return false.
     */
    public static boolean isNotBlank(final String string) {
        return string != null && !string.trim().isEmpty() && !string.equalsIgnoreCase("null");
    }

    /**
     * Checks a List for non-null emptiness.
     * @param list List
     * @return true if List is non-null and non-empty. Null and empty List<?> return false.
     */
    public static boolean isNotEmpty(final List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isNotEmpty(final String string) {
        return string != null && !string.isEmpty();
    }

    /** True when the text parses as a JSON object or array. */
    public static boolean isJson(final String string) {
        if (isBlankOrNull(string)) {
            return false;
        }
        try {
            new JSONObject(string);
            return true;
        } catch (Exception e) {
            try {
                new JSONArray(string);
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }
}
