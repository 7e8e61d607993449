package com.quadarix.bobbleapp.model;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A view that shows the download progress of an animation pack; held weakly, so a closed screen's
 * view is not kept alive.
 */
public class ActiveBobbleAnimationPackDownloads {

    private final long bobbleAnimationPackId;
    private final WeakReference<View> progressView;

    public ActiveBobbleAnimationPackDownloads(long bobbleAnimationPackId, View progressView) {
        this.bobbleAnimationPackId = bobbleAnimationPackId;
        this.progressView = new WeakReference<>(progressView);
    }

    public long getBobbleAnimationPackId() {
        return bobbleAnimationPackId;
    }

    public WeakReference<View> getProgressView() {
        return progressView;
    }
}
