package onboarding

/**
 * The screen and flow names the onboarding events carry.
 */
object OnboardingEventNames {
    enum class Screen { kb_popup }

    enum class Flow { app_onboarding }
}
