package store;

import static app.contacts.AnalyticsTrackerTest.lastLabel;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.TestServer;
import com.quadarix.bobblesdk.content.room.ContentRoomDB;
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK;
import com.quadarix.bobblesdk.content.ui.R;
import com.quadarix.bobblesdk.content.ui.activities.BobbleStoreActivity;
import com.quadarix.bobblesdk.content.ui.sdk.BobbleContentUiSDK;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.views.BobbleErrorView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.content.TordaRix;
import app.content.adapter.StorePacksAdapter;
import app.content3.RxBusHolder;
import appserver.AppServer;
import events.StickerPackEvent;
import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import repository.StickerRepositoryImpl;

/** The sticker store: its list, search and trending searches, pack details and their analytics. */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File data;
    private String base;
    private final List<ActivityController<BobbleStoreActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder();
        base = AppServer.start(data);
        TestServer.clearFileProviderRoots();
        clearStoredPacks();
    }

    private static void clearStoredPacks() {
        Completable.fromAction(() -> ContentRoomDB.Companion.getDatabase().clearAllTables())
                .subscribeOn(Schedulers.io()).blockingAwait();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<BobbleStoreActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        AppServer.stop();
        TestServer.clearFileProviderRoots();
    }

    /**
     * Lets the worker threads, the main looper and the frames run until the condition holds (at
     * most 10 s).
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The server's data file for a path under the content API. */
    private File apiFile(String path) {
        File file = new File(data, HttpUrl.get(BobbleCoreSDK.crossAppInterface.baseUrl()).encodedPath() + path);
        file.getParentFile().mkdirs();
        return file;
    }

    private void givePack(int id, String name, String extra) throws Exception {
        Files.writeString(apiFile("/stickerPacks/" + id + "/pack").toPath(),
                "{\"id\":" + id + ",\"name\":\"" + name + "\"" + extra + "}");
    }

    private BobbleStoreActivity openStore() {
        ActivityController<BobbleStoreActivity> controller = Robolectric.buildActivity(BobbleStoreActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    private static RecyclerView list(BobbleStoreActivity store) {
        return store.findViewById(R.id.recyclerView_store);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowName(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.store_pack_name)).getText().toString();
    }

    private static List<Integer> storedPackIds() {
        List<Integer> ids = new ArrayList<>();
        for (TordaRix pack : new StickerRepositoryImpl().fetchCachedPacks(null).blockingGet()) {
            ids.add(pack.getId());
        }
        return ids;
    }

    @Test
    public void storeListsPagesOfTenThenStoredPacksFirstAndDownloadsAPack() throws Exception {
        for (int id = 1; id <= 12; id++) {
            givePack(id, "Pack " + id, "");
        }
        BobbleStoreActivity store = openStore();
        RecyclerView list = list(store);
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        List<Object> events = new ArrayList<>();
        Disposable bus = RxBusHolder.INSTANCE.getBus().toObservable().subscribe(events::add);
        list.scrollToPosition(2);
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        row(list, 2).findViewById(R.id.store_pack_download).performClick();
        waitFor(() -> events.size() == 3);
        bus.dispose();
        assertEquals(StickerPackEvent.DOWNLOADING, ((StickerPackEvent) events.get(0)).getStatus());
        assertEquals(3, ((TordaRix) events.get(1)).getId());
        assertEquals(StickerPackEvent.DOWNLOADED, ((StickerPackEvent) events.get(2)).getStatus());
        assertEquals(List.of(3), storedPackIds());
        Button download = row(list, 2).findViewById(R.id.store_pack_download);
        assertEquals("Downloaded", download.getText().toString());
        assertEquals(3, lastLabel("sticker_pack_downloaded").getInt("pack_id"));

        // opened again, the stored pack comes first, still downloaded, and page 0 fills in the rest
        RecyclerView again = list(openStore());
        waitFor(() -> again.getAdapter().getItemCount() == 10);
        assertEquals("Pack 3", rowName(again, 0));
        assertEquals("Pack 1", rowName(again, 1));
        assertTrue(!((Button) row(again, 0).findViewById(R.id.store_pack_download)).isEnabled());
    }

    @Test
    public void emptyOfflineAndFailingStoresShowTheirState() throws Exception {
        BobbleStoreActivity empty = openStore();
        BobbleErrorView error = empty.findViewById(R.id.store_list_container).findViewById(R.id.error_view);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No sticker packs found", ((TextView) error.getChildAt(1)).getText().toString());

        // a page the server fails on: the list keeps what it has and a toast tells of the error
        givePack(1, "Pack 1", "");
        new StickerRepositoryImpl().downloadPack(new StickerRepositoryImpl().fetchPacks(0, 10, "", "en_US").blockingGet().get(0)).blockingAwait();
        Files.writeString(apiFile("/stickerPacks/2/pack").toPath(), "not json");
        RecyclerView list = list(openStore());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((StorePacksAdapter) list.getAdapter()).getPositionOf(1));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        clearStoredPacks();
        BobbleErrorView offline = openStore().findViewById(R.id.store_list_container).findViewById(R.id.error_view);
        waitFor(() -> offline.getVisibility() == View.VISIBLE);
        assertEquals("No internet connection", ((TextView) offline.getChildAt(1)).getText().toString());
    }

    @Test
    public void trendingTermSearchesAndClearingRestoresTheList() throws Exception {
        givePack(1, "Cricket fever", "");
        givePack(2, "Love", ",\"description\":\"hearts\"");
        givePack(3, "World cup", ",\"description\":\"cricket world\"");
        Files.writeString(apiFile("/stickerPackStore/trends/en_US").toPath(), "{\"trends\":[\"cricket\",\"hearts\"]}");
        Files.writeString(apiFile("/stickerPackStore/trends/hi_IN").toPath(), "{\"trends\":[\"diwali\"]}");
        BobbleStoreActivity store = openStore();
        RecyclerView list = list(store);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        EditText searchBox = store.findViewById(R.id.store_search_box);
        searchBox.requestFocus();
        RecyclerView trends = store.findViewById(R.id.trendingSearchesRecyclerView);
        assertEquals(View.VISIBLE, store.findViewById(R.id.store_trending_container).getVisibility());
        waitFor(() -> trends.getAdapter() != null && trends.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, trends.getAdapter().getItemCount());
        TextView cricket = (TextView) trends.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("cricket", cricket.getText().toString());

        cricket.performClick();
        assertEquals("cricket", searchBox.getText().toString());
        assertEquals(View.VISIBLE, store.findViewById(R.id.store_list_container).getVisibility());
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Cricket fever", rowName(list, 0));
        assertEquals("World cup", rowName(list, 1));
        JSONObject searched = lastLabel("sticker_pack_searched");
        assertEquals("cricket", searched.getString("text"));
        assertEquals("trending_search", searched.getString("text_source"));

        searchBox.setText("");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.scrollToPosition(2);
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("World cup", rowName(list, 2));
    }

    @Test
    public void packDetailShowsItsGridDownloadsFollowsItsEventsAndSharesTheBanner() throws Exception {
        byte[] banner = "banner image".getBytes(StandardCharsets.UTF_8);
        new File(data, "banners").mkdirs();
        Files.write(new File(data, "banners/5.png").toPath(), banner);
        givePack(5, "Party", ",\"bannerUri\":\"" + base + "/banners/5.png\",\"description\":\"For parties\","
                + "\"shareURL\":\"https://stickers.example/p/5\"");
        Files.writeString(apiFile("/stickerPacks/5/stickers").toPath(),
                "{\"stickers\":[{\"id\":51},{\"id\":52},{\"id\":53},{\"id\":54}]}");
        BobbleStoreActivity store = openStore();
        RecyclerView list = list(store);
        // row 0 is the loading row until the packs come
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && list.getAdapter().getItemViewType(0) == 0);

        row(list, 0).findViewById(R.id.store_pack_banner).performClick();
        assertEquals(5, lastLabel("sticker_pack_banner_clicked").getInt("pack_id"));
        waitFor(() -> store.findViewById(R.id.recyclerView) != null);
        RecyclerView grid = store.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(6, grid.getAdapter().getItemCount());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        assertArrayEquals(new int[]{9, 3, 3, 3, 3, 9}, new int[]{spans.getSpanSize(0), spans.getSpanSize(1),
                spans.getSpanSize(2), spans.getSpanSize(3), spans.getSpanSize(4), spans.getSpanSize(5)});
        View header = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Party", ((TextView) header.findViewById(R.id.stickerPackName)).getText().toString());
        assertEquals("4 stickers", ((TextView) header.findViewById(R.id.stickerPackSize)).getText().toString());

        grid.scrollToPosition(5);
        waitFor(() -> grid.findViewHolderForAdapterPosition(5) != null);
        // another pack's event leaves the download button; the pack's own download hides it
        RxBusHolder.INSTANCE.getBus().send(new StickerPackEvent(true, 6, StickerPackEvent.DOWNLOADED, 1));
        shadowOf(Looper.getMainLooper()).idle();
        Button download = grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.downloadButton);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        waitFor(() -> storedPackIds().contains(5)
                && grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.downloadButton).getVisibility() == View.GONE);

        grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.previewButton).performClick();
        waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
        Intent share = shadowOf(store).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out the Party sticker pack: https://stickers.example/p/5", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(BobbleStaticContentSDK.INSTANCE.getFileProviderAuthority(), stream.getAuthority());
        assertArrayEquals(banner, Files.readAllBytes(new File(BobbleContentUiSDK.INSTANCE.rootDir, "sharing/Party.png").toPath()));
    }

    @Test
    public void storeEventsAreLoggedWithTheirFields() throws Exception {
        stickers.analytics.StickerPackAnalytics analytics = stickers.analytics.StickerPackAnalytics.INSTANCE;
        analytics.logBannerDisplayed(4, "love", "search_bar");
        JSONObject displayed = lastLabel("sticker_pack_banner_displayed");
        assertEquals(4, displayed.getInt("pack_id"));
        assertEquals("love", displayed.getString("text"));
        assertEquals("search_bar", displayed.getString("text_source"));

        analytics.logSearched("love", null);
        assertEquals("", lastLabel("sticker_pack_searched").getString("text_source"));

        analytics.logIconClicked(7, "en_US", "kb_sticker_screen", true, null);
        JSONObject icon = lastLabel("sticker_pack_icon_clicked");
        assertEquals(7, icon.getInt("pack_id"));
        assertEquals("en_US", icon.getString("locale"));
        assertEquals("", icon.getString("otf_text"));
        assertTrue(icon.has("package_name"));

        analytics.logPackViewed(7, "en_US", "app_sticker_screen", null, "hi");
        JSONObject viewed = lastLabel("sticker_pack_viewed");
        assertEquals("hi", viewed.getString("otf_text"));
        assertTrue(!viewed.has("package_name"));

        analytics.logPackDeleted(8, "app_sticker_screen", false);
        assertEquals(8, lastLabel("sticker_pack_deleted").getInt("pack_id"));
        analytics.logStoreIconClicked("app_sticker_screen", false);
        assertTrue(lastLabel("sticker_pack_store_icon_clicked").has("package_name"));
    }
}
