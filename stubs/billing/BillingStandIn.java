// Stands in for the app store's billing service (subscriptions), which can't be had here: it
// answers that the user has no subscription. Only a test's own call may set another answer.
package billing;

public final class BillingStandIn {

    private static boolean subscribed;

    private BillingStandIn() {
    }

    public static boolean isSubscribed() {
        return subscribed;
    }

    /** For tests: what the billing service answers from now on. */
    public static void setSubscribedForTest(boolean value) {
        subscribed = value;
    }
}
