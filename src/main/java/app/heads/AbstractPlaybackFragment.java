/*
 * Base for fragments that play an animation: subclasses supply the path, source, duration and the
 * real play toggle, while startPlayback and stopPlayback call that toggle first and then record
 * the state in the local flag.
 */
package app.heads;

import app.util.AnimationTypes;

public abstract class AbstractPlaybackFragment extends BaseFragment {
    private boolean enabled = false;
    private boolean playing = false;

    public abstract void onPrepare();
    public abstract void setPath(String path);
    public abstract void setSource(AnimationTypes.Source source);
    public abstract long getDuration();
    public abstract void setPlaying(boolean playing);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void startPlayback() {
        setPlaying(true);
        playing = true;
    }

    public void stopPlayback() {
        setPlaying(false);
        playing = false;
    }
}
