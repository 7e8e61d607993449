package stories;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A story of the day kept in the app's Room database: its rank, its preview image on disk, and
 * whether it was already shown or is available to be pushed.
 */
@Entity(tableName = "stories")
public class StoryData {
    @PrimaryKey
    private long storyId;
    private int priority;
    private String imagePath;
    private boolean shown;
    private boolean available;

    public long getStoryId() {
        return storyId;
    }

    public void setStoryId(long storyId) {
        this.storyId = storyId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
