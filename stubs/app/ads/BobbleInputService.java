/*
 * Stand-in for the native ad row of the ad SDKs (see NativeAdLoader): it would show an ad served
 * by the app's API, which never happens here, so it shows nothing.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AnimationTypes;

public class BobbleInputService extends RecyclerView.ViewHolder {

    public BobbleInputService(Context context, View itemView, AnimationTypes.AdPlacement placement, String screen,
                              ResourceListener listener) {
        super(itemView);
    }

    public void bindNativeAd(NativeAdLoader nativeAdLoader) {
    }
}
