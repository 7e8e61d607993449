/*
 * Gives static access to stored characters through the DAO taken from the application database on
 * each call, with no state held here.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Character;
import com.quadarix.bobbleapp.database.CharacterDao;

import java.util.Date;
import java.util.List;

public class CharacterRepository {

    public static CharacterDao getDao() {
        return BobbleApp.getInstance().getAppDatabase().getCharacterDao();
    }

    public static void saveCharacter(Character character) {
        // The update time is stamped just before the write, so every save refreshes it, whether
        // the row is new or replaced.
        character.setUpdatedAt(new Date());
        getDao().insertOrReplace(character);
    }

    public static Character getCharacter(Long id) {
        return getDao().load(id);
    }

    public static List<Character> getAllCharacters() {
        return getDao().loadAll();
    }

    public static boolean hasAnyCharacters() {
        // Runs a row count, so a single stored character makes this true.
        return getDao().count() > 0;
    }

    public static void removeById(long id) {
        getDao().deleteByKey(id);
    }
}
