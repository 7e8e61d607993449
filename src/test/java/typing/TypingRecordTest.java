/*
 * Checks that TypingRecord.toJson writes its constructor values and its character records under
 * fixed keys, and omits a field that was never set.
 */
package typing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TypingRecordTest {

    /** A typing event serialises its fields and key presses; unset fields are left out. */
    @Test
    public void typingEventSerialisesItsFieldsAndKeyPresses() throws Exception {
        // The null argument leaves a field unset; toJson is expected to drop it rather than write
        // a JSON null.
        TypingRecord record = new TypingRecord("helo", "hello", "autocorrect", false, null, 640);
        // Two key presses with millisecond timestamps 120 apart; the second one is read back
        // below.
        record.setCharacters(new CopyOnWriteArrayList<>(Arrays.asList(new CharacterRecord("h", 1000L), new CharacterRecord("e", 1120L))));

        JSONObject json = record.toJson();
        assertEquals("helo", json.getString("in"));
        assertEquals("hello", json.getString("out"));
        assertEquals("autocorrect", json.getString("type"));
        assertFalse(json.getBoolean("rejected"));
        assertEquals(640, json.getInt("keyboardHeight"));
        // has() is true even for a stored JSON null, so this passes only if the key is absent.
        assertFalse(json.has("orientation"));
        assertEquals("e", json.getJSONArray("characters").getJSONObject(1).getString("character"));
        assertEquals(1120L, json.getJSONArray("characters").getJSONObject(1).getLong("timestamp"));
    }
}
