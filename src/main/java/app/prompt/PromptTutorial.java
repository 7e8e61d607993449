package app.prompt;

/**
 * The keyboard tutorials that PromptEligibility may choose instead of a prompt.
 */
public enum PromptTutorial {
    LANGUAGE_SWITCH_TUTORIAL,
    EMOJI_AS_STICKER_TUTORIAL,
    VOICE_TUTORIAL
}
