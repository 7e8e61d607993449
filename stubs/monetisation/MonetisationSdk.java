/*
 * Stand-in for the ad / monetisation SDKs (AppNext and the others) that the app switches on after
 * unlock. Those SDKs can't be had here: switching a named SDK on does nothing; no ad is served
 * and the user counts as unpaid.
 */
package monetisation;

import android.os.Handler;
import android.os.Looper;

public class MonetisationSdk {

    public static MonetisationSdk get(String name) {
        return new MonetisationSdk();
    }

    public void setEnabled(boolean enabled) {
    }

    /** No native ad is served: onFailure runs later on the main thread, as an ad server's answer would. */
    public void loadNativeAd(String placement, Runnable onFailure) {
        new Handler(Looper.getMainLooper()).post(onFailure);
    }
}
