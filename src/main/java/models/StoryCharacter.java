package models;

import androidx.room.Entity;

/** A character of the stories of the day. */
@Entity(tableName = "story_characters")
public class StoryCharacter extends StoryResource {
}
