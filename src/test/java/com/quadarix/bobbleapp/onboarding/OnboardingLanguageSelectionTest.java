/*
 * Exercises the onboarding language picker view. Each test stores three layouts in
 * LayoutRepository, shows the view in a bare activity and taps its RecyclerView of language
 * buttons, whose last item is an add button. Confirming saves the chosen layouts into
 * KeyboardManager, hides the view and calls the listener's onLanguagesSelected. The tests poll for
 * that callback with waitFor on the heard list rather than asserting right after the click. The
 * checks also cover dictionary download work queued with WorkManager and analytics labels.
 */
package com.quadarix.bobbleapp.onboarding;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.contacts.AnalyticsTrackerTest;
import app.layouts.LayoutRepository;
import keyboard.KeyboardManager;
import layoutdb.LayoutDatabase;

@RunWith(RobolectricTestRunner.class)
public class OnboardingLanguageSelectionTest {

    /**
     * Records listener callbacks in the order they arrive, as "add" or "selected"; JUnit makes a
     * new test instance per test, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Clears LayoutDatabase and applies an empty layout list so layouts from an earlier test
     * cannot leak in. It then stores layouts 1 to 3 with matching language ids, codes l1 to l3,
     * short names EN, हि and த, and dictionary URLs dict_1.zip to dict_3.zip.
     */
    private OnboardingLanguageSelectionView showView() {
        LayoutDatabase.reset();
        KeyboardManager.getInstance().applyLayouts(Collections.<LayoutsModel>emptyList(), true);
        String[] names = {"EN", "हि", "த"};
        for (int i = 0; i < names.length; i++) {
            LayoutsModel layout = new LayoutsModel();
            layout.setId(i + 1);
            layout.setLanguageId(i + 1);
            layout.setLanguageCode("l" + (i + 1));
            layout.setShortName(names[i]);
            layout.setDictionaryURL("https://cdn.example/dict_" + (i + 1) + ".zip");
            LayoutRepository.getInstance().updateLayout(layout);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnboardingLanguageSelectionView view = new OnboardingLanguageSelectionView(activity, null);
        view.setPackageName("com.chat.example");
        view.setListener(new OnboardingLanguageSelectionView.OnLanguageSelectionListener() {
            @Override
            public void onAddLanguages() {
                heard.add("add");
            }

            @Override
            public void onLanguagesSelected() {
                heard.add("selected");
            }
        });
        // Idling after setContentView lets the RecyclerView bind its rows so item() can find them.
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * Returns the language button inside the row at position; throws if that row is not bound.
     */
    private static View item(OnboardingLanguageSelectionView view, int position) {
        RecyclerView list = view.findViewById(R.id.recyclerViewLanguageButton);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.language_button_view);
    }

    @Test
    public void savingTheTappedLanguagesAppliesTheirLayoutsAndRequestsTheirDownloads() throws Exception {
        OnboardingLanguageSelectionView view = showView();
        RecyclerView list = view.findViewById(R.id.recyclerViewLanguageButton);
        assertEquals("three languages and add", 4, list.getAdapter().getItemCount());
        assertEquals("हि", ((android.widget.Button) item(view, 1)).getText().toString());

        // Position 1 is the layout with id 2, shown as हि.
        item(view, 1).performClick();
        ShadowLooper.idleMainLooper();
        view.findViewById(R.id.language_button_confirm).performClick();

        waitFor(() -> heard.contains("selected"));
        assertEquals(View.GONE, view.getVisibility());
        // the first language is always among them
        assertEquals(2, KeyboardManager.getInstance().getLayouts().size());
        // Layouts are held in id order 1, 2, and the current layout is id 1, the first one.
        assertEquals(1, KeyboardManager.getInstance().getLayouts().get(0).getId());
        assertEquals(2, KeyboardManager.getInstance().getLayouts().get(1).getId());
        assertEquals(1, KeyboardManager.getInstance().getCurrentLayout().getId());
        // The unique work name is TYPE_DICTIONARY_ followed by the layout's dictionary URL, so a
        // non-empty result shows the download for layout 2 was queued.
        assertFalse(WorkManager.getInstance(view.getContext()).getWorkInfosForUniqueWork("TYPE_DICTIONARY_https://cdn.example/dict_2.zip").get().isEmpty());
        JSONObject label = AnalyticsTrackerTest.lastLabel("clicked_confirm_on_language_selection");
        assertEquals("com.chat.example", label.getString("package"));
        // layout_selected lists the ids of the saved layouts in order, and package is the value
        // given to setPackageName.
        assertEquals("[1,2]", label.getJSONArray("layout_selected").toString());
    }

    @Test
    public void theFirstLanguageStaysSelectedAndAddCallsTheListener() throws Exception {
        OnboardingLanguageSelectionView view = showView();
        // Tapping position 0 does not unselect the first language, while the two taps on position
        // 2 select and then unselect it, so only layout 1 remains for the confirm below.
        item(view, 0).performClick();
        item(view, 2).performClick();
        ShadowLooper.idleMainLooper();
        item(view, 2).performClick();
        ShadowLooper.idleMainLooper();

        // Position 3 is the add button: it calls only onAddLanguages, before any confirm, and
        // queues a clicked_add_languages event with action onboarding.
        item(view, 3).performClick();
        assertEquals(List.of("add"), heard);
        assertEquals("onboarding", AnalyticsTrackerTest.queued("clicked_add_languages").get(0).getString("action"));

        view.findViewById(R.id.language_button_confirm).performClick();
        waitFor(() -> heard.contains("selected"));
        assertEquals(1, KeyboardManager.getInstance().getLayouts().size());
        assertEquals(1, KeyboardManager.getInstance().getLayouts().get(0).getId());
    }
}
