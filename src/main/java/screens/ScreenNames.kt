package screens

/** The app screens that settings rows are shown on. */
object ScreenNames {
    enum class ScreenName { app_onboarding, app_home }
}
