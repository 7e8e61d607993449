package com.android.inputmethod.keyboard;

/**
 * Tracks the keyboard's pointers; the views that draw key presses and the timers it drives are
 * handed to it.
 */
public class PointerTracker {

    /** Draws what a pointer does: key presses, previews, gesture trails. */
    public interface DrawingProxy {
        void invalidateKey(Key key);

        void showKeyPreview(Key key);

        void dismissKeyPreview(Key key);

        void showSlidingKeyInputPreview(PointerTracker tracker);

        void dismissSlidingKeyInputPreview();

        void showGestureTrail(PointerTracker tracker, boolean showsFloatingPreviewText);
    }

    /** The typing, repeat, long-press, double-tap and batch-input timers. */
    public interface TimerProxy {
        void startTypingStateTimer(Key typedKey);

        boolean isTypingState();

        void startKeyRepeatTimerOf(PointerTracker tracker, int repeatCount, int delay);

        void startLongPressTimerOf(PointerTracker tracker, int delay);

        void cancelKeyTimersOf(PointerTracker tracker);

        void cancelLongPressTimerOf(PointerTracker tracker);

        void startUpdateBatchInputTimer(PointerTracker tracker);

        void startDoubleTapShiftKeyTimer();

        void cancelDoubleTapShiftKeyTimer();

        boolean isInDoubleTapShiftKeyTimeout();

        void cancelUpdateBatchInputTimer(PointerTracker tracker);

        void cancelLongPressShiftKeyTimers();

        void cancelAllUpdateBatchInputTimers();
    }

    private static DrawingProxy sOverlayDrawingProxy;

    /** The overlay that draws the pressed key over the keyboard. */
    public static void setsOverlayDrawingProxy(DrawingProxy drawingProxy) {
        sOverlayDrawingProxy = drawingProxy;
    }

    /** A pointer went down on the key: it is pressed, and the overlay draws it so. */
    public static void onPress(Key key) {
        key.onPressed();
        if (sOverlayDrawingProxy != null) {
            sOverlayDrawingProxy.invalidateKey(key);
        }
    }
}
