package animation;

/**
 * Hears back with the path of an animated big emoji, or null when there is none.
 */
public interface BigMojiCallback {

    void onResult(String path, boolean apiSuccessWithEmptyResultSet);
}
