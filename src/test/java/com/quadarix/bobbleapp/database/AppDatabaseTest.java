/*
 * Checks the entity store reached through DaoMaster sessions under Robolectric. The first test
 * links a character to a face by id and reads both back in a second session. The second test
 * filters invite suggestions by phone id with a notIn where-clause.
 */
package com.quadarix.bobbleapp.database;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {

    private DaoMaster daoMaster;

    @Before
    public void openDatabase() {
        // Runs before each test, so every test has its own DaoMaster, and all sessions made from
        // it share this one writable database.
        daoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb());
    }

    @Test
    public void storedCharacterComesBackWithItsFaceInANewSession() {
        AppDatabase session = daoMaster.newSession();
        Face face = new Face();
        face.setLocalImage("/faces/7.png");
        face.setLocalS2Image(Collections.singletonMap("smile", "/faces/7_smile.png"));
        // The face is inserted first because the row id it returns is what links the character to
        // it through setFaceId.
        long faceId = session.getFaceDao().insert(face);
        Character character = new Character();
        character.setName("Mascot");
        character.setFaceId(faceId);
        long characterId = session.getCharacterDao().insert(character);

        // Loading through a brand-new session makes the character come from the database, so the
        // assertions show that the name, the face relation and the map-valued S2 image field all
        // survive storage.
        Character loaded = daoMaster.newSession().getCharacterDao().load(characterId);

        assertEquals("Mascot", loaded.getName());
        assertEquals("/faces/7.png", loaded.getFace().getLocalImage());
        assertEquals("/faces/7_smile.png", loaded.getFace().getLocalS2Image().get("smile"));
    }

    @Test
    public void inviteSuggestionsNotInTheListAreTheStaleOnes() {
        InviteConnectionSuggestionDao dao = daoMaster.newSession().getInviteConnectionSuggestionDao();
        // Three suggestions a, b and c are stored, and excluding a and c with notIn must leave
        // exactly b, the one absent from the list.
        for (String phoneId : Arrays.asList("a", "b", "c")) {
            KeyboardSessionManager suggestion = new KeyboardSessionManager();
            suggestion.setPhoneId(phoneId);
            dao.insert(suggestion);
        }

        List<KeyboardSessionManager> stale = dao.queryBuilder()
                .where(InviteConnectionSuggestionDao.Properties.PhoneId.notIn(Arrays.asList("a", "c"))).list();

        assertEquals(1, stale.size());
        assertEquals("b", stale.get(0).getPhoneId());
    }
}
