/*
 * Stand-in for the keyboard's AppNext ad cache: the ad SDKs can't be had here (see
 * monetisation.MonetisationSdk), so no ads are cached and no ad category has a request identifier.
 */
package com.android.inputmethod.keyboard.appnext;

import java.util.HashMap;
import java.util.Map;

/** The request identifier of the cached ads of each ad category. */
public class AppNextCachedAds {
    private static final AppNextCachedAds instance = new AppNextCachedAds();

    private final Map<String, String> identifier = new HashMap<>();

    public static AppNextCachedAds getInstance() {
        return instance;
    }

    public Map<String, String> getIdentifier() {
        return identifier;
    }
}
