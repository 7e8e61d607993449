package stories;

import android.graphics.Bitmap;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A story of the day kept in the app's Room database: its rank, its preview image on disk, and
 * whether it was already shown or is available to be pushed; the URLs of its story file, assets
 * and raw zip with the local paths they were downloaded to, and its media URL and call to action.
 */
@Entity(tableName = "stories")
public class StoryData {
    @PrimaryKey
    private long storyId;
    private int priority;
    private String imagePath;
    private boolean shown;
    private boolean available;
    private String storyFileUrl;
    private String assetsUrl;
    private String rawUrl;
    private String assetsPath;
    private String rawPath;
    @ColumnInfo(defaultValue = "0")
    private boolean needsRawDownload;
    private String url;
    private String ctaText;
    private String ctaType;
    private transient Bitmap shareBitmap;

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

    public String getStoryFileUrl() {
        return storyFileUrl;
    }

    public void setStoryFileUrl(String storyFileUrl) {
        this.storyFileUrl = storyFileUrl;
    }

    /** The downloaded story file is the story's image. */
    public String getStoryFilePath() {
        return imagePath;
    }

    public void setStoryFilePath(String storyFilePath) {
        this.imagePath = storyFilePath;
    }

    public String getAssetsUrl() {
        return assetsUrl;
    }

    public void setAssetsUrl(String assetsUrl) {
        this.assetsUrl = assetsUrl;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public void setRawUrl(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    public String getRawPath() {
        return rawPath;
    }

    public void setRawPath(String rawPath) {
        this.rawPath = rawPath;
    }

    public boolean getNeedsRawDownload() {
        return needsRawDownload;
    }

    public void setNeedsRawDownload(boolean needsRawDownload) {
        this.needsRawDownload = needsRawDownload;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public String getCtaType() {
        return ctaType;
    }

    public void setCtaType(String ctaType) {
        this.ctaType = ctaType;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }
}
