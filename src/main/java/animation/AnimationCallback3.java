package animation;

import android.graphics.Bitmap;

/**
 * Hears back from an animation render request: the first frame, then the output path (null when
 * the render failed).
 */
public interface AnimationCallback3 {

    void onFirstFrameResult(Bitmap bitmap);

    void onResult(String result, boolean emptyCharacter);

    void setLogData(String characterName, double animationRecordId, double lockedTime, double renderedTime,
                    double totalTime, double totalSize, double avgTimePerFrame);
}
