package app.analytics

/** An event posted on the EventBus: what happened (type) and the id it concerns. */
class AnalyticsEvent {
    @JvmField
    var type: String? = null

    @JvmField
    var id: Long = 0
}
