/*
 * Stores display settings, counters and cached JSON for the yearly review, typing stats and
 * story-of-the-day cards in one private preference file, reached through a lazily built single
 * instance. Every setter stages its value on one static editor shared by all callers, and every
 * getter reads the stored file, so a staged value is visible only after an apply, and any apply
 * also writes whatever other setters staged. Some setters apply at once; others rely on a later
 * apply. Text getters return language-keyed JSON strings, and the card and fact lists are parsed
 * with Gson from stored JSON or a built-in default.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.stats.ModelClasses.ExpressionStatCard;
import com.quadarix.bobbleapp.stats.ModelClasses.TypingSummary;

import app.util.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class StatsPrefs {

    /**
     * Set on the first getInstance call; the constructor also fills the static prefs and editor
     * fields below.
     */
    private static StatsPrefs instance;
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    @SuppressLint("CommitPrefEdits")
    private StatsPrefs() {
        prefs = BobbleApp.getInstance().
                getSharedPrefs(BobbleApp.getInstance(), "yearly_stat_prefs", Context.MODE_PRIVATE);

        // edit() is called only once, so every setter writes into this same editor and its staged
        // changes accumulate until apply.
        editor = prefs.edit();
    }

    /**
     * Synchronized so concurrent first calls create only one instance and one editor.
     */
    public static synchronized StatsPrefs getInstance() {
        if (instance==null){
            instance = new StatsPrefs();
        }
        return instance;
    }

    /**
     * Writes every change staged on the shared editor, from any setter, not only the caller's.
     */
    public void apply(){
        if(editor != null){
            Logger.debug("YearlyReviewPrefs","Prefs Apply");
            editor.apply();

        }

    }

    //YearlyReview

    public void setYearlyReviewBgColor(String bg_color){
        // Colour values are hex strings such as #8059c0 and are stored as given, unchecked.
        editor.putString("yearly_review_bg_color", bg_color);
    }
    public String getYearlyReviewBgColor(){
        return prefs.getString("yearly_review_bg_color", "#8059c0");
    }

    public void setYearlyReviewEnabled(boolean yearly_review_enabled){
        editor.putBoolean("yearly_review_enable", yearly_review_enabled);
    }
    public boolean isYearlyReviewEnabled(){
        return  prefs.getBoolean("yearly_review_enable", false);
    }

    public void setYearlyReviewText(String text){
        editor.putString("yearly_review_text", text);
    }
    public String getYearlyReviewText(){
        // The default is a JSON object mapping a language code to the prompt text; callers receive
        // the raw JSON string, not the text itself.
        return prefs.getString("yearly_review_text", "{\n"
                + "\t\t\"en\": \"How you expressed yourself in 2020?\uD83D\uDDD3\"}");
    }

    public void setYearlyReviewBtnText(String text){
        editor.putString("yearly_review_btn_text", text);
    }
    public String getYearlyReviewBtnText(){
        return prefs.getString("yearly_review_btn_text", "{\n" + "\t\t\"en\": \"View\"}");
    }

    public void setYearlyReviewBtnTextColor(String text_color){
        editor.putString("yearly_review_btn_text_color", text_color);
    }
    public String getYearlyReviewBtnTextColor(){
        return prefs.getString("yearly_review_btn_text_color", "#8059c0");
    }

    public void setYearlyReviewTextColor(String text_color){
        editor.putString("yearly_review_text_color", text_color);
    }
    public String getYearlyReviewTextColor(){
        return prefs.getString("yearly_review_text_color", "#FFFFFF");
    }

    /**
     * The max count is stored for callers to compare with the shown-session count; nothing here
     * enforces it.
     */
    public void setYearlyReviewShownSessionMaxCount(int yearly_review_session_max_count){
        editor.putInt("yearly_review_shown_session_max_count", yearly_review_session_max_count);
    }
    public int getYearlyReviewShownSessionMaxCount(){
        return prefs.getInt("yearly_review_shown_session_max_count", 3);
    }

    /**
     * Reads the stored count and stages count+1 without applying, so two calls with no apply
     * between them stage the same value: a stored 2 gives 3 both times.
     */
    public void incrementYearlyReviewShownSessionCount(){
       editor.putInt("yearly_review_shown_session_count", getYearlyReviewShownSessionCount() + 1);
    }
    /**
     * Returns 0 until an increment has been applied.
     */
    public int getYearlyReviewShownSessionCount(){
        return prefs.getInt("yearly_review_shown_session_count", 0);
    }

    //Typing Stats

    public void setTypingStatsBgColor(String bg_color){
        editor.putString("typing_stats_bg_color", bg_color);
    }
    public String getTypingStatsBgColor(){
        return prefs.getString("typing_stats_bg_color", "#8059c0");
    }

    public void setTypingStatsEnabled(boolean typing_stats_enabled){
        editor.putBoolean("typing_stats_enable", typing_stats_enabled);
    }
    public boolean isTypingStatsEnabled(){
        return prefs.getBoolean("typing_stats_enable", false);
    }

    public void setTypingStatsText(String text){
        editor.putString("typing_stats_text", text);
    }
    public String getTypingStatsText(){
        return prefs.getString("typing_stats_text", "{\n" + "\t\t\"en\": \"Discover about yourself\uD83D\uDE01\uD83D" +
                "\uDE0D\uD83D\uDE1C\"}");
    }

    public void setTypingStatsBtnText(String text){
        editor.putString("typing_stats_btn_text", text);
    }
    public String getTypingStatsBtnText(){
        return prefs.getString("typing_stats_btn_text", "{\n" + "\t\t\"en\": \"Let's GO\"}");
    }

    public void setTypingStatsBtnTextColor(String text_color){
        editor.putString("typing_stats_btn_text_color", text_color);
    }
    public String getTypingStatsBtnTextColor(){
        return prefs.getString("typing_stats_btn_text_color", "#8059c0");
    }

    public void setTypingStatsTextColor(String text_color){
        editor.putString("typing_stats_text_color", text_color);
    }
    public String getTypingStatsTextColor(){
        return prefs.getString("typing_stats_text_color", "#FFFFFF");
    }

    public void setTypingStatsShownSessionMaxCount(int session_max_count){
        editor.putInt("typing_stats_shown_session_max_count", session_max_count);
    }
    public int getTypingStatsShownSessionMaxCount(){
        return  prefs.getInt("typing_stats_shown_session_max_count", 3);
    }

    /**
     * Private, so the count changes only through the increment below, which applies each step.
     */
    private void setTypingStatsShownSessionCount(int session_count){
        editor.putInt("typing_stats_shown_session_count", session_count);
        apply();
    }

    /**
     * Unlike the yearly and story increments, this one applies at once, so back-to-back calls
     * count correctly: a stored 1 becomes 2, then 3.
     */
    public void incrementTypingStatsShownSessionCount(){
        setTypingStatsShownSessionCount(getTypingStatsShownSessionCount() + 1);
    }

    public int getTypingStatsShownSessionCount(){
        return prefs.getInt("typing_stats_shown_session_count", 0);
    }

    public void setTypingStatsShownSession(int session_count) {
        editor.putInt("typing_stats_shown_session", session_count);
        apply();
    }

    public int getTypingStatsShownSession() {
        return prefs.getInt("typing_stats_shown_session", 0);
    }

    public void setYearlyReviewShownSession(int shownSession) {
        editor.putInt("yearly_review_shown_session", shownSession);
        apply();
    }

    public int getYearlyReviewShownSession() {
        return prefs.getInt("yearly_review_shown_session", 0);
    }

    /**
     * Caches the string as given and applies at once; the getter returns an empty string when
     * nothing is cached.
     */
    public void setMyStats(String myStats) {
        editor.putString("my_stats", myStats);
        apply();
    }
    public String getMyStats(){
        return prefs.getString("my_stats", "");
    }

    public void setStickerData(String stickerData) {
        editor.putString("sticker_data", stickerData);
        apply();
    }

    public String getStickerData() {
        return prefs.getString("sticker_data", "");
    }

    /**
     * Each sticker id gets its own key, so id 42 uses sticker_stats_42; an id with nothing stored
     * returns an empty string.
     */
    public void setStickerStats(String stickerStats, long stickerId) {
        editor.putString("sticker_stats_" + stickerId, stickerStats);
        apply();
    }

    public String getStickerStats(long stickerId) {
        return prefs.getString("sticker_stats_" + stickerId, "");
    }

    public boolean canShowMyStats(){
        return prefs.getBoolean("can_show_my_stats", false);
    }

    /**
     * Stages raw JSON that getYearlyCards parses later; it must be a JSON array of card objects
     * for that parse to succeed.
     */
    public void setYearlyCard(String yearlCard){
        editor.putString("yearly_card", yearlCard);
    }

    /**
     * Parses the stored yearly_card JSON, or the built-in four-card default when none is stored,
     * into ExpressionStatCard objects.
     */
    public List<ExpressionStatCard> getYearlyCards(){
        List<ExpressionStatCard> expressionStatCardList;

        Gson gson = new Gson();
        Type type;

        // Built-in fallback list; each card has a type, a language-keyed title, an optional
        // description and a background image address, and empty or null fields are allowed.
        String  yearlyCardsJson = "[\n"
                + "  {\n"
                + "    \"type\": \"year_review\",\n"
                + "    \"title\": {\n"
                + "      \"en\": \"2020: Kwerty & Me\"\n"
                + "    },\n"
                + "    \"description\": {\n"
                + "      \"en\": \"See how you expressed yourself in 2020\"\n"
                + "    },\n"
                + "    \"backgroundImageURL\": \"https://assets.cdn.example/configs/my-keyboard-expression-stats/year-review-stats-bg.png\"\n"
                + "  },\n"
                + "  {\n"
                + "    \"type\": \"mood_index\",\n"
                + "    \"title\": {\n"
                + "      \"en\": \"What's My Mood Today?\",\n"
                + "      \"hi\": \"आज मेरा मूड कैसा है?\",\n"
                + "      \"bn\": \"আজ আমার মুড কি?\",\n"
                + "      \"ml\": \"\u0d07\u0d28\u0d4d\u0d28\u0d4d \u0d0e\u0d7b\u0d31\u0d46 \u0d2e\u0d42\u0d21\u0d4d \u0d0e\u0d28\u0d4d\u0d24\u0d3e\u0d23\u0d4d?\",\n"
                + "      \"mr\": \"आज माझे मूड काय आहे?\"\n"
                + "    },\n"
                + "    \"description\": null,\n"
                + "    \"backgroundImageURL\": \"https://assets.cdn.example/configs/my-keyboard-expression-stats/what-my-mood-stats-bg.png\"\n"
                + "  },\n"
                + "  {\n"
                + "    \"type\": \"cloud_login\",\n"
                + "    \"title\": {\n"
                + "      \"en\": \"Log In\"\n"
                + "    },\n"
                + "    \"description\": {\n"
                + "      \"en\": \"Log in to sync your heads, themes, settings & dictionary\"\n"
                + "    },\n"
                + "    \"backgroundImageURL\": \"\"\n"
                + "  },\n"
                + "  {\n"
                + "    \"type\": \"user_profile\",\n"
                + "    \"title\": {\n"
                + "    \"en\": \"Edit Profile\"\n"
                + "  },\n"
                + "    \"description\": {\n"
                + "      \"en\": \"Syncing  your heads, themes, settings & dictionary\"\n"
                + "    },\n"
                + "    \"backgroundImageURL\": \"\"\n"
                + "  }\n"
                + "]";

        // A stored value replaces the default list outright; the two are never merged.
        yearlyCardsJson = prefs.getString("yearly_card",yearlyCardsJson);

        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop
        // from a plain List.class, so Gson builds ExpressionStatCard items rather than maps.
        type = new TypeToken<List<ExpressionStatCard>>() {
        }.getType();

        // Malformed stored JSON makes Gson throw JsonSyntaxException here, and the method does not
        // catch it.
        expressionStatCardList = gson.fromJson(yearlyCardsJson, type);
        return expressionStatCardList;
    }

    public void setCardSize(int size){
        editor.putInt("card_size", size);
    }

    /**
     * With nothing stored the empty string reaches Gson, which returns null for empty input, so
     * callers get null rather than an empty summary.
     */
    public TypingSummary getTypingSummary() {
        String typingSummary = prefs.getString("typing_summary", "");
        TypingSummary typingSummaryModel;
        Gson gson = new Gson();
        typingSummaryModel = gson.fromJson(typingSummary, TypingSummary.class);
        return typingSummaryModel;
    }

    /**
     * Calls editor.apply directly, skipping the logging apply, but still writes everything else
     * staged on the shared editor.
     */
    public void setExpressionStatPrompt(boolean show) {
        editor.putBoolean("expression_stat_prompt", show);
        editor.apply();
    }

    public boolean isExpressionStatPrompt() {
        return prefs.getBoolean("expression_stat_prompt", true);
    }

    public void setStoryNotificationEnabled(boolean enabled) {
        editor.putBoolean("story_of_the_day_notification_enable", enabled);
    }

    public void setStoryPromptEnabled(boolean enabled) {
        editor.putBoolean("story_of_the_day_prompt_enable", enabled);
    }

    public boolean isStoryPromptEnabled() {
        return prefs.getBoolean("story_of_the_day_prompt_enable", false);
    }

    /**
     * Applies at once, unlike the sibling story prompt and notification setters.
     */
    public void setStoryEnabled(boolean enabled) {
        editor.putBoolean("story_of_the_day_enable", enabled);
        apply();
    }

    public boolean isStoryEnabled() {
        return prefs.getBoolean("story_of_the_day_enable", false);
    }

    /**
     * Same read-then-stage pattern as the yearly counter: repeated calls need an apply between
     * them to count up.
     */
    public void incrementStoryShownSessionCount() {
        editor.putInt("story_of_the_day_shown_session_count", getStoryShownSessionCount() + 1);
    }

    public void setStoryShownSession(int session) {
        editor.putInt("story_of_the_day_shown_session", session);
    }

    public void setStoryDailyMaxCount(int count) {
        editor.putInt("story_of_the_day_daily_max_count", count);
    }

    public int getStoryDailyMaxCount() {
        return prefs.getInt("story_of_the_day_daily_max_count", 1);
    }

    public int getStoryTodayShownCount() {
        return prefs.getInt("story_of_the_day_today_shown_count", 0);
    }

    public void incrementStoryTodayShownCount() {
        editor.putInt("story_of_the_day_today_shown_count", getStoryTodayShownCount() + 1);
    }

    /**
     * Stores 1 rather than 0, so a following increment yields 2.
     */
    public void resetStoryTodayShownCount() {
        editor.putInt("story_of_the_day_today_shown_count", 1);
    }

    public int getStoryTotalShownCount() {
        return prefs.getInt("story_of_the_day_total_shown_count", 0);
    }

    /**
     * The total is untouched by the daily reset above, which only writes the today count.
     */
    public void incrementStoryTotalShownCount() {
        editor.putInt("story_of_the_day_total_shown_count", getStoryTotalShownCount() + 1);
    }

    public int getStoryShownSession() {
        return prefs.getInt("story_of_the_day_shown_session", 0);
    }

    public int getStoryAutoDisableMaxCount() {
        return prefs.getInt("story_of_the_day_auto_disable_max_count", 3);
    }

    public void setStoryAutoDisableMaxCount(int count) {
        editor.putInt("story_of_the_day_auto_disable_max_count", count);
    }

    public int getStoryShownSessionCount() {
        return prefs.getInt("story_of_the_day_shown_session_count", 0);
    }

    /**
     * Applied at once so the index persists; it defaults to 0, the first position.
     */
    public void setStoryLastVisitedIndex(int index) {
        editor.putInt("story_of_the_day_last_visited_index", index);
        apply();
    }

    public int getStoryLastVisitedIndex() {
        return prefs.getInt("story_of_the_day_last_visited_index", 0);
    }

    public void setStoryText(String text) {
        editor.putString("story_of_the_day_text", text);
    }

    /**
     * The default has the same language-keyed JSON shape as the yearly and typing texts.
     */
    public String getStoryText() {
        return prefs.getString("story_of_the_day_text", "{"
                + "\n"
                + "\t\t\"en\": \"Get trending stories & status!\uD83D\uDE0D\"}");
    }

    public void setStoryBgColor(String bgColor) {
        editor.putString("story_of_the_day_bg_color", bgColor);
    }

    public String getStoryBgColor() {
        return prefs.getString("story_of_the_day_bg_color", "#8059c0");
    }

    public void setStoryBtnText(String text) {
        editor.putString("story_of_the_day_btn_text", text);
    }

    public String getStoryBtnText() {
        return prefs.getString("story_of_the_day_btn_text", "{\n" + "\t\t\"en\": \"View\"}");
    }

    public void setStoryBtnTextColor(String btnTextColor) {
        editor.putString("story_of_the_day_btn_text_color", btnTextColor);
    }

    public String getStoryBtnTextColor() {
        return prefs.getString("story_of_the_day_btn_text_color", "#8059c0");
    }

    public void setStoryTextColor(String textColor) {
        editor.putString("story_of_the_day_text_color", textColor);
    }

    public String getStoryTextColor() {
        return prefs.getString("story_of_the_day_text_color", "#FFFFFF");
    }

    public void setStoryStartHour(String hour) {
        editor.putString("story_of_the_day_start_hour", hour);
    }

    /**
     * Start and end hours are strings in HH:mm form by default, 06:30 and 21:55, and are not
     * parsed here.
     */
    public String getStoryStartHour() {
        return prefs.getString("story_of_the_day_start_hour", "06:30");
    }

    public void setStoryEndHour(String hour) {
        editor.putString("story_of_the_day_end_hour", hour);
    }

    public String getStoryEndHour() {
        return prefs.getString("story_of_the_day_end_hour", "21:55");
    }

    public void setStoryShowDate(String date) {
        editor.putString("story_of_the_day_show_date", date);
    }

    public String getStoryShowDate() {
        return prefs.getString("story_of_the_day_show_date", "");
    }

    /**
     * This and the three long setters below apply immediately, so the last display time, interval
     * and API times persist even if no later apply runs.
     */
    public void setStoryLastNotificationDisplay(long storyLastNotificationDisplay) {
        editor.putLong("story_of_the_day_last_notification_display", storyLastNotificationDisplay);
        apply();
    }

    public long getStoryLastNotificationDisplay() {
        return prefs.getLong("story_of_the_day_last_notification_display", 0);
    }

    public void setStoryNotificationDisplayInterval(long storyFrequency) {
        editor.putLong("story_of_the_day_notification_display_interval", storyFrequency);
        apply();
    }

    public long getStoryNotificationDisplayInterval() {
        return prefs.getLong("story_of_the_day_notification_display_interval", 172800);
    }

    public void setStoryLastApiTime(long storyLastApiTime) {
        editor.putLong("story_of_the_day_last_api_time", storyLastApiTime);
        apply();
    }

    public long getStoryLastApiTime() {
        return prefs.getLong("story_of_the_day_last_api_time", 0);
    }

    public void setStoryCallInterval(long storyCallInterval) {
        editor.putLong("story_of_the_day_call_interval", storyCallInterval);
        apply();
    }

    public long getStoryCallInterval() {
        return prefs.getLong("story_of_the_day_call_interval", 21600);
    }

    /**
     * Stores the raw response as received and applies at once; an empty string means nothing is
     * cached.
     */
    public void setStoryResponse(String response) {
        editor.putString("story_of_the_day_response", response);
        apply();
    }

    public String getStoryResponse() {
        return prefs.getString("story_of_the_day_response", "");
    }

    /**
     * Stored and returned unchanged as one string; empty when unset.
     */
    public String getStoryStatePackages() {
        return prefs.getString("story_of_the_day_state_notification_packages", "");
    }

    public void setStoryStatePackages(String packages) {
        editor.putString("story_of_the_day_state_notification_packages", packages);
        apply();
    }

    /**
     * Keys are suffixed with the package name, so each package keeps its own title and message; a
     * package with nothing stored returns an empty string.
     */
    public void setStoryNotificationTitle(String packageName, String title) {
        editor.putString("story_of_the_day_notification_title_" + packageName, title);
    }

    public String getStoryNotificationTitle(String packageName) {
        return prefs.getString("story_of_the_day_notification_title_" + packageName, "");
    }

    public void setStoryNotificationMessage(String packageName, String message) {
        editor.putString("story_of_the_day_notification_message_" + packageName, message);
    }

    public String getStoryNotificationMessage(String packageName) {
        return prefs.getString("story_of_the_day_notification_message_" + packageName, "");
    }

    public void setStoryOrder(String storyOrder) {
        editor.putString("story_order", storyOrder);
    }

    public String getStoryOrder() {
        return prefs.getString("story_order", "");
    }

    /**
     * Applies immediately, as does the last-active-time setter below.
     */
    public void setStoryCount(int storyCount) {
        editor.putInt("story_of_the_day_count", storyCount);
        apply();
    }

    public void setLastActiveTime(long time) {
        editor.putLong("last_active_time", time);
        apply();
    }

    public void setRandomFacts(String randomFacts) {
        editor.putString("random_facts", randomFacts);
    }

    /**
     * Returns a list of maps from language code to fact text, parsed from stored random_facts JSON
     * or from the three-fact default.
     */
    public List<HashMap<String, String>> getRandomFacts() {
        List<HashMap<String, String>> randomFacts;

        Gson gson = new Gson();
        Type type;

        String  randomFactJson = "[{"
                + "\"en\":\"23 billion text messages are sent each day worldwide"+"\n"+"\"},"
                + "{\"en\":\"The average adult spends a total of 23 hours a week texting\""+ "},"
                + "{\"en\":\"Most people are likely to reply to a text within 90 seconds\""+ "}"
                + "]";

        // As with the yearly cards, a stored value replaces the default outright.
        randomFactJson = prefs.getString("random_facts",randomFactJson);

        type = new TypeToken<List<HashMap<String,String>>>() {
        }.getType();

        // An empty string stored under random_facts makes Gson return null, so callers would get
        // null instead of a list.
        randomFacts = gson.fromJson(randomFactJson, type);
        return randomFacts;
    }

}
