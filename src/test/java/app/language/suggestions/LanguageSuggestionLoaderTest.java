/*
 * Robolectric tests of LanguageSuggestionLoader. keyboard() builds a layout from bare key labels,
 * and hint() reads a key's hint label back by its sorted index. This lets a test load suggestions
 * for a word and see which keys got syllable hints. The second test checks MatraUtils alone: a
 * letter combined with each matra, and the code-point test for a matra.
 */
package app.language.suggestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.quadarix.bobbleapp.BobbleApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageSuggestionLoaderTest {

    /** A layout whose sorted keys hold the labels in order. */
    private static Keyboard keyboard(String... labels) {
        List<Key> keys = new ArrayList<>();
        for (String label : labels) {
            keys.add(new Key(label));
        }
        return new Keyboard(0, 0, keys);
    }

    private static String hint(Keyboard keyboard, int index) {
        return keyboard.getLayoutDimenInfo().getSortedKeys().get(index).getHintLabel();
    }

    @Test
    public void afterALetterTheMatraKeysOfTheMatchingLayoutHintItsSyllables() {
        Context context = RuntimeEnvironment.getApplication();
        // A Hindi layout: the probe letter at index 10, matras at 0 and 1.
        Keyboard hindi = keyboard("ा", "ि", "औ", "ै", "ा", "ी", "ू", "ब", "ह", "ग", "क");

        // The hints join the probe letter क with each matra key's own sign, as in का and कि.
        LanguageSuggestionLoader.loadHindi("नमक", hindi, null, context, false);
        assertEquals("का", hint(hindi, 0));
        assertEquals("कि", hint(hindi, 1));
        assertNull("a letter key gets no hint", hint(hindi, 9));

        // the user's language goes in place of a blank word
        BobbleApp.getInstance().getAppSettings().getUserLanguagePref().set("hi");
        LanguageSuggestionLoader.loadHindi("", hindi, null, context, false);
        assertNull("no word clears the hints", hint(hindi, 0));

        LanguageSuggestionLoader.loadBengali("নমক", hindi, null, null, context, false);
        // The Hindi layout is passed on purpose, so a mismatch leaves the hints cleared.
        assertNull("the Bengali probe does not match a Hindi layout", hint(hindi, 0));
    }

    @Test
    public void matrasCombineInOrderAndAreRecognisedByCodePoint() {
        List<String> variants = LanguageSuggestionLoader.MatraUtils.combineWithMatras("क");
        // The bare letter plus 13 combined forms make 14 variants; the bare letter comes first and
        // the virama form last.
        assertEquals(14, variants.size());
        assertEquals(Arrays.asList("क", "का", "कि"), variants.subList(0, 3));
        assertEquals("क्", variants.get(13));
        assertTrue(LanguageSuggestionLoader.MatraUtils.isMatra("ौ".codePointAt(0)));
        assertFalse(LanguageSuggestionLoader.MatraUtils.isMatra("क".codePointAt(0)));
    }
}
