package app.util;

/**
 * Shared constants and the small enums the app stores and passes around; enums kept in the
 * database are stored by their ordinal, so new values go at the end.
 */
public final class AnimationTypes {

    public static final String EXTRA_IMAGE_URI = "extra_image_uri";
    public static final String CLEAR_EVENT = "clearTemplates";

    private AnimationTypes() {
    }

    /** Analytics event importance; ONE is the most important. */
    public enum LogLevel { ONE, TWO, THREE }

    /** Where an animation is rendered for. */
    public enum RenderSource { APP, KEYBOARD, GIF }

    /** Where a played item comes from. */
    public enum Source { APP, KEYBOARD }

    public enum SyncStatus { NOT_SENT, SENT }

    public enum InviteStatus { NOT_INVITED, INVITED, DISMISSED }

    public enum InviteSource { DEFAULT, PHONE }

    public enum ContactType { DEFAULT, PHONE }

    public enum ContentSource { BOBBLE_API, AD_NETWORK }

    public enum AdType { NATIVE, BANNER }

    public enum AdPlacement { APP }

    public enum ImpressionType { DISPLAYED }
}
