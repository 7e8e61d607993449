/*
 * Room DAO for story_accessories rows; inserting and updating are inherited from StoryResourceDao.
 */
package daos;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import models.StoryAccessory;

@Dao
public interface AccessoryDao extends StoryResourceDao<StoryAccessory> {
    @Query("SELECT * FROM story_accessories")
    List<StoryAccessory> getAll();
}
