package animation;

import java.util.HashMap;
import java.util.Map;

/**
 * The sticker renders in flight, one per output file: a request for a file that is already being
 * rendered gets that render (run() then adds its listener) instead of a second one writing the
 * same file.
 */
public class AnimationQueue {

    private static AnimationQueue instance;
    private final Map<String, AnimationCallback2> rendering = new HashMap<>();

    public static synchronized AnimationQueue getInstance() {
        if (instance == null) {
            instance = new AnimationQueue();
        }
        return instance;
    }

    public synchronized AnimationCallback2 enqueue(AnimationCallback2 request) {
        AnimationCallback2 current = rendering.get(request.getOutputPath());
        if (current != null) {
            return current;
        }
        rendering.put(request.getOutputPath(), request);
        return request;
    }

    synchronized void remove(AnimationCallback2 request) {
        if (rendering.get(request.getOutputPath()) == request) {
            rendering.remove(request.getOutputPath());
        }
    }
}
