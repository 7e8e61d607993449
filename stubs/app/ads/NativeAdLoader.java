/*
 * Stand-in for the native ad loader over the ad SDKs, which can't be had here: a request starts
 * and ends with the "no ad" of monetisation/MonetisationSdk, so no ad is ever served.
 */
package app.ads;

import app.util.AnimationTypes;
import monetisation.MonetisationSdk;

public class NativeAdLoader {

    /** Reports the start, then the failure that the ads SDK stand-in answers. */
    public void requestAd(long contentId, String placementName, String screen, String keyword, AnimationTypes.AdPlacement placement,
                          AdListener listener, boolean isNative, boolean preload, boolean cache) {
        listener.onAdLoadStart(this, AnimationTypes.AdType.NATIVE);
        MonetisationSdk.get("AppNext").loadNativeAd(placementName,
                () -> listener.onAdLoadFailure(this, AnimationTypes.AdType.NATIVE));
    }

    public void reset() {
    }

    /** No ad is loaded. */
    public NativeAd getNativeAd() {
        return null;
    }

    /** Ads would come from an ad network, never from the app's API. */
    public AnimationTypes.ContentSource getAdSource() {
        return AnimationTypes.ContentSource.AD_NETWORK;
    }

    public long getContentId() {
        return -1;
    }

    public void trackAdEvent(String source, String format, long contentId, String title, AnimationTypes.ImpressionType type,
                             String resourceType, String recommendationId, String keyword, String adSource) {
    }
}
