package app.model

/** The call to action a story offers, by its value in the story's ctaType. */
enum class StoryType(val value: String) {
    SHARE_STORY("share_story")
}
