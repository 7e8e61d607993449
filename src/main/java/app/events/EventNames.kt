package app.events

/** The screens analytics events are logged for. */
object EventNames {
    enum class AnalyticsEvent { app_home_stories }
}
