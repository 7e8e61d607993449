package listeners;

/**
 * Taps on the stats cards that lead to other screens.
 */
public interface ExpressionViewInterface {
    void onLoginTap();

    void onUserSyncTap();

    void onEditProfileTap();
}
