/*
 * Saves and loads sticker characters by id in the app database; saving sets the update time to
 * now, then inserts the row or replaces one with the same key.
 */
package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.StickerCharacterDao;
import com.quadarix.bobbleapp.database.StickerCharacter;

import java.util.Date;

public class StickerCharacterRepository {

    public static void saveCharacter(StickerCharacter character) {
        character.setUpdatedAt(new Date());
        StickerCharacterDao dao = getDao();
        dao.insertOrReplace(character);
    }

    public static StickerCharacterDao getDao(){
       return BobbleApp.getInstance().getAppDatabase().getStickerCharacterDao();
    }

    public static StickerCharacter getCharacter(long id) {
        StickerCharacterDao dao = getDao();
        return dao.load(id);
    }
}
