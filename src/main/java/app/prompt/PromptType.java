package app.prompt;

/**
 * The keyboard prompts, in no particular order; PromptEligibility decides which one is shown.
 */
public enum PromptType {
    NONE,
    QUICK_SEARCH_PROMPT,
    NEW_LOGIN_PROMPTS,
    SUPER_APP_PROMPT,
    SMART_SHORTCUTS_PROMPT,
    SELTEDOR_PROMPT,
    CUSTOMISE_TOP_BAR,
    QUICK_REPLY_PROMPT,
    YEARLY_REVIEW_PROMPT,
    STORY_OF_THE_DAY_PROMPT,
    EXPRESSION_STATS_PROMPT,
    FONT_INVITE_PROMPT,
    LANGUAGE_INVITE_PROMPT,
    CONTENT_INVITE_PROMPT,
    THEME_INVITE_PROMPT,
    SETTINGS_PROMPT
}
