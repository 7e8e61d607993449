package app.listener

import stories.StoryData

/** Told when a story's call to action is tapped, with the story's shared image file if any. */
interface CtaListener {
    fun onCtaClicked(storyData: StoryData?, filePath: String?)
}
