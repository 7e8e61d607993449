/*
 * Checks the labels produced by the app's analytics loggers. lastLabel() and queued() from
 * AnalyticsTrackerTest read the latest event of a name or every queued one. The tests cover the
 * fields of single events, the batching of GIF and sticker views by locale and by flush, and which
 * session id each logger picks. tearDown() clears the keyboard session id that one test sets, so
 * it does not leak into the others.
 */
package app.analytics;

import static app.contacts.AnalyticsTrackerTest.lastLabel;
import static app.contacts.AnalyticsTrackerTest.queued;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.AnimationRecord;
import com.quadarix.bobbleapp.database.StickerItem;
import com.quadarix.bobbleapp.services.BobbleInputService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLoggersTest {

    @After
    public void tearDown() {
        BobbleInputService.sUniqueSessionId = "";
    }

    /**
     * A record with only an id and an empty JSON object as its animation data.
     */
    private static AnimationRecord gif(long id) {
        AnimationRecord gif = new AnimationRecord();
        gif.setId(id);
        gif.setAnimationJson("{}");
        return gif;
    }

    @Test
    public void appUpdateModulePrivacyAndPromptEventsCarryTheirFields() throws Exception {
        AppUpdateTracker.trackAppUpdated(6300000L, true);
        JSONObject updated = lastLabel("app_updated");
        assertEquals(6300000L, updated.getLong("previous_app_version"));
        assertTrue(updated.getBoolean("success"));
        assertEquals(0, updated.getLong("is_forceful"));

        ModuleLoadTracker.INSTANCE.trackModelLoad("word_model", "tflite", "failed", "no file");
        JSONObject model = lastLabel("model_load");
        assertEquals("failed", model.getString("status"));
        assertEquals(BobbleApp.sessionId, model.getString("session_id"));

        // Booleans are expected as "1" and "0" strings. A terms-of-service view count of 2 is also
        // expected to mark terms_of_service_viewed as "1".
        new PrivacyTracker().trackPrivacySettingSaved(true, false, 2, 0, 0, 0, 0, 0, true, false, false, false, false, false);
        JSONObject privacy = lastLabel("privacy_setting_saved");
        assertEquals("1", privacy.getString("safe_mode"));
        assertEquals("0", privacy.getString("improve_keyboard_experience"));
        assertEquals(2, privacy.getInt("terms_of_service_view_count"));
        assertEquals("1", privacy.getString("terms_of_service_viewed"));

        PromptTracker.INSTANCE.trackPromptDisplayed("theme", 12, null, 3, "p1", "m1", "party");
        JSONObject prompt = lastLabel("prompt_displayed");
        assertEquals(12, prompt.getInt("theme_id"));
        // the keyboard is closed: the app's own package is reported
        assertEquals("malayalam.keyboard.malayalam.stickers.app", prompt.getString("package_name"));
        assertEquals("party", prompt.getString("keyword"));
    }

    @Test
    public void gifSharesGoAtOnceAndViewsInBatchesOfFivePerLocale() throws Exception {
        AnimationRecord translated = gif(41);
        // A translation map with an "en" key is expected to set is_translated to 1 and
        // translation_locale to "en".
        translated.setTranslationsJson("{\"en\":\"hello\"}");
        StickerEventLogger.INSTANCE.logScreenGif("kb_gif_screen", translated, 1L, "hi there", "gif", "com.whatsapp");
        JSONObject share = lastLabel("gif_shared");
        assertEquals(41, share.getLong("gif_id"));
        assertEquals(1, share.getInt("is_translated"));
        assertEquals("en", share.getString("translation_locale"));
        // otf_text is expected to be empty for this share even though "hi there" was passed.
        assertEquals("", share.getString("otf_text"));
        assertEquals(1, share.getInt("is_recent"));

        // five views under "hi" go as one batch; the flush then passes the emptied "hi" and sends "en"
        BobbleApp.getInstance().getAppSettings().getLanguageLocalePref().set("hi");
        // Batches already queued are counted first, so the checks below are relative to them.
        int batches = queued("gif_viewed").size();
        for (int i = 1; i <= 5; i++) {
            StickerEventLogger.INSTANCE.logGifShownPackStickers(gif(i), 7L, "yo", "com.whatsapp", 20L);
        }
        List<JSONObject> viewed = queued("gif_viewed");
        // The fifth view under "hi" fills a batch of five, which is queued as one event.
        assertEquals(batches + 1, viewed.size());
        assertEquals("kb_suggestion_drawer", viewed.get(batches).getString("screen"));
        JSONArray gifs = new JSONObject(viewed.get(batches).getString("label")).getJSONArray("gifs");
        assertEquals(5, gifs.length());
        assertEquals("yo", gifs.getJSONObject(4).getString("otf_text"));

        BobbleApp.getInstance().getAppSettings().getLanguageLocalePref().set("en");
        // The sixth view is logged under "en" with no package, so it starts a new batch.
        StickerEventLogger.INSTANCE.logGifShownPackStickers(gif(6), 7L, "yo", null, 20L);
        // The flush sends the pending "en" batch, tagged with the package given here.
        StickerEventLogger.INSTANCE.flushAllBatches("com.whatsapp");
        viewed = queued("gif_viewed");
        assertEquals(batches + 2, viewed.size());
        JSONObject flushed = new JSONObject(viewed.get(batches + 1).getString("label"));
        assertEquals(6, flushed.getJSONArray("gifs").getJSONObject(0).getLong("gif_id"));
        assertEquals("com.whatsapp", flushed.getString("viewed_package"));
    }

    @Test
    public void stickerSharesTakeTheOnTheFlyTextAndViewsAreFlushed() throws Exception {
        StickerItem sticker = new StickerItem();
        sticker.setStickerId(900L);
        // The text after "onTheFly" in the sticker name is expected as otf_text, here "Hi".
        sticker.setStickerName("party_onTheFlyHi");
        StickerEventLogger2.INSTANCE.logStickerShown("kb_sticker_screen", sticker, 7L, null, "sticker", "com.whatsapp");
        JSONObject share = lastLabel("sticker_shared");
        assertEquals(900, share.getLong("sticker_id"));
        assertEquals("Hi", share.getString("otf_text"));
        assertEquals("com.whatsapp", share.getString("shared_package"));

        int before = queued("sticker_viewed").size();
        StickerEventLogger2.INSTANCE.logStickerViewed(sticker, 7L, "yo", null, 15L);
        // A single view does not fill a batch; the flush is what queues it.
        StickerEventLogger2.INSTANCE.flushPendingEvents("com.whatsapp");
        List<JSONObject> viewed = queued("sticker_viewed");
        assertEquals(before + 1, viewed.size());
        JSONObject batch = new JSONObject(viewed.get(viewed.size() - 1).getString("label"));
        JSONArray stickers = batch.getJSONArray("stickers");
        // The newest entry of the flushed batch is expected to carry the rendering time that was
        // passed in, 15.
        assertEquals(15, stickers.getJSONObject(stickers.length() - 1).getLong("rendering_time"));
        assertEquals("com.whatsapp", batch.getString("viewed_package"));
    }

    @Test
    public void sessionIdsPreferTheKeyboardSessionWhereItIsOpenElseTheStoredOne() throws Exception {
        // With an empty session id, getOrCreateSessionId() is expected to create one with the
        // "id_" prefix, store it in BobbleApp.sessionId and return the same id on the next call.
        BobbleApp.sessionId = "";
        String created = AppUtils.instance.getOrCreateSessionId();
        assertTrue(created.startsWith("id_"));
        assertEquals(created, BobbleApp.sessionId);
        assertEquals(created, AppUtils.instance.getOrCreateSessionId());

        // While the keyboard session is set, GIF shares from a keyboard screen are expected to use
        // it.
        BobbleInputService.sUniqueSessionId = "kb_7";
        StickerEventLogger.INSTANCE.logScreenGif("kb_gif_screen", gif(1), 7L, "x", "gif", "com.whatsapp");
        assertEquals("kb_7", lastLabel("gif_shared").getString("session_id"));
        // the app's own GIF screen keeps the app session
        StickerEventLogger.INSTANCE.logScreenGif("app_gif_screen", gif(1), 7L, "x", "gif", "com.whatsapp");
        assertEquals(created, lastLabel("gif_shared").getString("session_id"));

        // An app session id that is only the prefix is expected to give way to the keyboard
        // session.
        BobbleApp.sessionId = "id_";
        assertEquals("kb_7", new PrivacyTracker().getSessionId());
        assertEquals("kb_7", ModuleLoadTracker.INSTANCE.resolveSessionId());
        // once seen, an id outlives both sources being cleared
        BobbleInputService.sUniqueSessionId = "";
        assertEquals("kb_7", ModuleLoadTracker.INSTANCE.resolveSessionId());
        // PrivacyTracker is expected to return the keyboard id as it now stands, not a remembered
        // one.
        assertEquals("", new PrivacyTracker().getSessionId());
    }
}
