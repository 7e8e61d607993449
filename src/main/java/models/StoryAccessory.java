package models;

import androidx.room.Entity;

/** A accessory of the stories of the day. */
@Entity(tableName = "story_accessories")
public class StoryAccessory extends StoryResource {
}
