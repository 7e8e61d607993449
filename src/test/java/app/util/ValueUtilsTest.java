/*
 * Pins ValueUtils' null handling: blank checks, list equality and case-insensitive comparisons,
 * each with the null inputs it accepts.
 */
package app.util;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValueUtilsTest {

    @Test
    public void blankRulesTreatNullEmptyWhitespaceAndTheWordNullAlike() {
        // The word "null" in any case counts as blank, alongside null, empty and whitespace-only
        // strings.
        for (String blank : new String[]{null, "", "   ", "null", "NULL"}) {
            assertTrue(blank, ValueUtils.isBlankOrNull(blank));
            assertFalse(blank, ValueUtils.isNotBlank(blank));
        }
        assertFalse(ValueUtils.isBlankOrNull(" a "));
        // "nullable" is not blank, so only the exact word "null" matches, not a string that starts
        // with it.
        assertTrue(ValueUtils.isNotBlank("nullable"));
    }

    @Test
    public void listsEqualCountsNullAsEmptyAndComparesInOrder() {
        // A null list equals an empty one; lists must match in length and in order, and null
        // elements may appear.
        assertTrue(ValueUtils.listsEqual(null, Collections.emptyList()));
        assertTrue(ValueUtils.listsEqual(Arrays.asList("a", null), Arrays.asList("a", null)));
        assertFalse(ValueUtils.listsEqual(Arrays.asList("a", "b"), Arrays.asList("b", "a")));
        assertFalse(ValueUtils.listsEqual(Arrays.asList("a"), Arrays.asList("a", "b")));
    }

    @Test
    public void ignoreCaseComparisonsTreatNullAsUnequal() {
        assertTrue(ValueUtils.equalIgnoreCaseNonNull("Hi", "hI"));
        // Two nulls are not equal here, and notEqualIgnoreCase returns true for them, so the two
        // methods stay opposite for null.
        assertFalse(ValueUtils.equalIgnoreCaseNonNull(null, null));
        assertTrue(ValueUtils.notEqualIgnoreCase(null, null));
        assertFalse(ValueUtils.notEqualIgnoreCase("Hi", "hI"));
    }
}
