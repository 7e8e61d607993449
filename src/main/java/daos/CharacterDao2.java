/*
 * Room DAO for story_characters rows; inserting and updating are inherited from StoryResourceDao.
 */
package daos;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import models.StoryCharacter;

@Dao
public interface CharacterDao2 extends StoryResourceDao<StoryCharacter> {
    @Query("SELECT * FROM story_characters")
    List<StoryCharacter> getAll();
}
