/*
 * Reuses the base request's run-once and listener bookkeeping and changes two steps: submit sends
 * the render to the secondary pool, and finish first clears this request's AnimationQueue entry.
 * The remaining methods map the names that GifAnimationRunnable calls onto the base ones, so the
 * result, the cancel check and the first frame travel the same way as for the older job.
 */
package animation;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadarix.bobbleapp.database.AnimationRecord;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.util.concurrent.Future;

import app.threads.AppExecutors;
import app.util.AnimationTypes;

/**
 * The request of the newer render job: run() starts a GifAnimationRunnable on the secondary pool,
 * which reads and reports under the names below. Queued through AnimationQueue.
 */
public class AnimationCallback2 extends AnimationCallback {

    /** The finger action only names the request, like the id and caption source. */
    public AnimationCallback2(Long animationId, long captionSource, String outputPath, AnimationRecord animation,
                              String text, BobbleHead bobbleHead, AnimationTypes.RenderSource renderSource, Context context,
                              String packageName, boolean watermarkEnabled, OutputFormat outputFormat,
                              boolean highResolution, String fingerAction) {
        // highResolution becomes the base's surface scaling flag, so isHighResolution and
        // needsSurfaceScaling read the same value.
        super(animationId, captionSource, outputPath, animation, text, bobbleHead, renderSource, context,
                packageName, watermarkEnabled, highResolution, outputFormat);
    }

    @Override
    Future<?> submit() {
        return AppExecutors.getInstance().getExecutors().getSecondaryExecutor().submit(new GifAnimationRunnable(this));
    }

    @Override
    void finish(String path) {
        // The queue entry goes before the listeners hear the result, so a request enqueued after
        // this point starts a new render instead of joining this finished one; remove leaves alone
        // an entry that maps to another request.
        AnimationQueue.getInstance().remove(this);
        super.finish(path);
    }

    public AnimationRecord getAnimation() {
        return getAnimationRecord();
    }

    public AnimationTypes.RenderSource getRenderSource() {
        return getSource();
    }

    public boolean isHighResolution() {
        return needsSurfaceScaling();
    }

    public boolean isCancelled() {
        return isCancelRequested();
    }

    public void setRenderFinished(boolean finished) {
        setRenderingState(finished);
    }

    public void onFirstFrameReady(Bitmap frame) {
        onFrameReady(frame);
    }

    public void onFailure(String path, String statusJson, long renderTime, long prepTime, long loadTime,
                          long bufferTime, long encodeTime, long initTime) {
        // Failure and success both end in finish(path), where only the first call counts; the
        // status and timings are not used.
        onResult(path, statusJson, renderTime, prepTime, loadTime, bufferTime, encodeTime, initTime);
    }

    public void onSuccess(String path, String statusJson, long renderTime, long prepTime, long loadTime,
                          long bufferTime, long encodeTime, long initTime, boolean shouldSendCache) {
        // shouldSendCache goes in as the usePalette argument.
        onRenderComplete(path, statusJson, renderTime, prepTime, loadTime, bufferTime, encodeTime, initTime, shouldSendCache);
    }
}
