package daos;

import androidx.room.RoomDatabase;

import models.StoryCharacter;

/** Room implementation of CharacterDao2, kept by hand. */
public final class CharacterDao2_Impl extends StoryResourceDao_Impl<StoryCharacter> implements CharacterDao2 {
    public CharacterDao2_Impl(RoomDatabase __db) {
        super(__db, "story_characters", StoryCharacter::new);
    }
}
