package daos;

import androidx.room.RoomDatabase;

import models.StoryAccessory;

/** Room implementation of AccessoryDao, kept by hand. */
public final class AccessoryDao_Impl extends StoryResourceDao_Impl<StoryAccessory> implements AccessoryDao {
    public AccessoryDao_Impl(RoomDatabase __db) {
        super(__db, "story_accessories", StoryAccessory::new);
    }
}
