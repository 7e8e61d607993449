/* Stand-in for a native ad served by the ad SDKs (see NativeAdLoader): none is ever served. */
package app.ads;

public interface NativeAd {
    String getTitle();

    String getPreviewResourceType();

    String getRecommendationIdentifier();

    String getSource();
}
