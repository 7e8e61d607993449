package animation;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadarix.bobbleapp.database.AnimationRecord;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import app.threads.AppExecutors;
import app.util.AnimationTypes;

/**
 * A request to render an animation record with a head and text into outputPath: run() starts an
 * AnimationRenderTask on the disk pool, which reads its inputs here and reports back here; the
 * listeners hear the first result (the path, or null) once, on the main thread.
 */
public class AnimationCallback {

    public enum OutputFormat {ANIMATION_GIF, ANIMATION_WEBP, ANIMATION_WEBM}

    public final String packageName;
    private final String outputPath;
    private final AnimationRecord animationRecord;
    private final String text;
    private final BobbleHead bobbleHead;
    private final AnimationTypes.RenderSource source;
    private final Context context;
    private final boolean surfaceScaling;
    private final OutputFormat outputFormat;
    private final List<AnimationCallback3> listeners = new ArrayList<>();
    private Future<?> future;
    private boolean finished;
    private String result;

    /**
     * The id, caption source and watermark flag only name the request (the render takes the
     * watermark from the record). A null outputFormat means GIF; WEBP keeps the alpha channel.
     */
    public AnimationCallback(Long animationId, long captionSource, String outputPath, AnimationRecord animationRecord,
                             String text, BobbleHead bobbleHead, AnimationTypes.RenderSource source, Context context,
                             String packageName, boolean watermarkEnabled, Boolean surfaceScaling, OutputFormat outputFormat) {
        this.outputPath = outputPath;
        this.animationRecord = animationRecord;
        this.text = text;
        this.bobbleHead = bobbleHead;
        this.source = source;
        this.context = context;
        this.packageName = packageName;
        this.surfaceScaling = Boolean.TRUE.equals(surfaceScaling);
        this.outputFormat = outputFormat == null ? OutputFormat.ANIMATION_GIF : outputFormat;
    }

    /**
     * Starts the render once (later calls only add their listener) and returns its future, which
     * can cancel it. Call it on a thread with a Looper: the task binds its Handler there.
     */
    public synchronized Future<?> run(AnimationCallback3 listener) {
        if (finished) {
            post(listener, result);
            return future;
        }
        listeners.add(listener);
        if (future == null) {
            future = submit();
        }
        return future;
    }

    Future<?> submit() {
        return AppExecutors.getInstance().getExecutors().getDiskExecutor().submit(new AnimationRenderTask(this));
    }

    void finish(String path) {
        List<AnimationCallback3> waiting;
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            result = path;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (AnimationCallback3 listener : waiting) {
            post(listener, path);
        }
    }

    private static void post(final AnimationCallback3 listener, final String path) {
        AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(() -> listener.onResult(path, false));
    }

    public BobbleHead getBobbleHead() {
        return bobbleHead;
    }

    public AnimationRecord getAnimationRecord() {
        return animationRecord;
    }

    public String getText() {
        return text;
    }

    public AnimationTypes.RenderSource getSource() {
        return source;
    }

    public Context getContext() {
        return context;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public OutputFormat getOutputFormat() {
        return outputFormat;
    }

    public boolean isAlphaChannel() {
        return outputFormat == OutputFormat.ANIMATION_WEBP;
    }

    public boolean hasFontAnimation() {
        return animationRecord != null && animationRecord.hasFontAnimation;
    }

    public boolean needsSurfaceScaling() {
        return surfaceScaling;
    }

    public synchronized boolean isCancelRequested() {
        return future != null && future.isCancelled();
    }

    public void setRenderingState(boolean rendered) {
        // Nothing reads the rendering state in this build.
    }

    public void onFrameReady(final Bitmap frame) {
        final List<AnimationCallback3> waiting;
        synchronized (this) {
            waiting = new ArrayList<>(listeners);
        }
        AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(() -> {
            for (AnimationCallback3 listener : waiting) {
                listener.onFirstFrameResult(frame);
            }
        });
    }

    public void onResult(String path, String statusJson, long renderTime, long firstFrameTime, long renderStartTime,
                         long decodeTime, long encodeTime, long initTime) {
        finish(path);
    }

    public void onRenderComplete(String path, String statusJson, long renderTime, long firstFrameTime,
                                 long renderStartTime, long decodeTime, long encodeTime, long initTime, boolean usePalette) {
        finish(path);
    }
}
