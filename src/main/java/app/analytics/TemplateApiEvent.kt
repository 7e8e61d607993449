package app.analytics

/** The outcome of a template (story) request, posted on the EventBus for the story feed. */
class TemplateApiEvent(
    val isSuccess: Boolean,
    val isFailure: Boolean,
    val reason: String?,
    val requestId: String?,
    val count: Int
)
