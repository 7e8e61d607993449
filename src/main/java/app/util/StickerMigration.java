/*
 * For each category, loads its enabled, not hidden stickers other than the use_for_fly type,
 * sorted by stored position, and renumbers them 0, 1, 2 in that order. Only stickers whose
 * position changed are written back.
 */
package app.util;

import android.content.Context;

import com.quadarix.bobbleapp.database.StickerCategory;
import com.quadarix.bobbleapp.database.StickerDao;
import com.quadarix.bobbleapp.database.StickerItem;

import java.util.List;

import app.repository.StickerCategoryRepository;
import app.repository.StickerRepository;

/**
 * Last step of the legacy sticker migration: after stickers moved between categories, the visible
 * stickers of each category get consecutive positions again, in their stored order.
 */
public final class StickerMigration {

    public static void migrate(Context context) {
        for (StickerCategory category : StickerCategoryRepository.getAllCategories()) {
            // Chained where conditions are combined with AND; disabled, hidden and use_for_fly
            // stickers are left out and keep their old positions untouched.
            List<StickerItem> stickers =
                    StickerRepository.getDao()
                            .queryBuilder()
                            .where(StickerDao.Properties.Type.notEq("use_for_fly"))
                            .where(StickerDao.Properties.CategoryId.eq(category.getId()))
                            .where(StickerDao.Properties.Enabled.eq(true))
                            .where(StickerDao.Properties.Hidden.eq(false))
                            .orderAsc(StickerDao.Properties.Position)
                            .list();
            for (int i = 0; i < stickers.size(); i++) {
                // Positions 0, 1, 7 become 0, 1, 2, and only the third sticker is updated;
                // positions 2, 5, 9 cause all three to be written.
                if (stickers.get(i).getPosition() != i) {
                    stickers.get(i).setPosition(i);
                    StickerRepository.updateSticker(stickers.get(i));
                }
            }
        }
    }

    private StickerMigration() {}
}
