/*
 * Stand-in for the ad / monetisation SDKs (AppNext and the others) that the app switches on after
 * unlock. Those SDKs can't be had here: each named SDK is only an on/off switch; no ad is served
 * and the user counts as unpaid.
 */
package monetisation;

import java.util.HashMap;
import java.util.Map;

public class MonetisationSdk {
    private static final Map<String, MonetisationSdk> sdks = new HashMap<>();
    private boolean enabled;

    public static synchronized MonetisationSdk get(String name) {
        MonetisationSdk sdk = sdks.get(name);
        if (sdk == null) {
            sdk = new MonetisationSdk();
            sdks.put(name, sdk);
        }
        return sdk;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
