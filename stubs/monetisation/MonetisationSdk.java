/*
 * Stand-in for the ad / monetisation SDKs (AppNext and the others) that the app switches on after
 * unlock. Those SDKs can't be had here: switching a named SDK on does nothing; no ad is served
 * and the user counts as unpaid.
 */
package monetisation;

public class MonetisationSdk {

    public static MonetisationSdk get(String name) {
        return new MonetisationSdk();
    }

    public void setEnabled(boolean enabled) {
    }
}
