package cloudlogin

/**
 * Where a login prompt was shown or tapped.
 */
object EventNames {
    enum class AnalyticsEvent { app_home_head, app_home_my_stats }
}
