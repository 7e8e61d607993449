/*
 * Callbacks for the start, success and failure of a NativeAdLoader request, each given the loader
 * and the ad type.
 */
package app.ads;

import app.util.AnimationTypes;

/** Told how a NativeAdLoader's request goes. */
public interface AdListener {
    void onAdLoadStart(NativeAdLoader nativeAdLoader, AnimationTypes.AdType adType);

    void onAdLoadSuccess(NativeAdLoader nativeAdLoader, AnimationTypes.AdType adType);

    void onAdLoadFailure(NativeAdLoader nativeAdLoader, AnimationTypes.AdType adType);
}
