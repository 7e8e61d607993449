/*
 * Drives the keyboard's clipboard and shortcuts panel under Robolectric. Each test builds a
 * ShortcutView with a Theme parsed from JSON and a ShortcutsInterface stub that records typed
 * texts and keyboard-icon taps, and lays the panel out at 480×800. It then clicks rows and tabs
 * and checks the rows shown, their colours, and what ClipboardPrefs or ShortcutRepository hold
 * afterwards. show must run before any lookup, and layout is repeated after each change so the
 * RecyclerView rebinds its children before texts reads them.
 */
package com.android.inputmethod.keyboard.clipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface;
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs;
import com.android.inputmethod.keyboard.clipboard.utill.SwipeToDeleteItem;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.ShortcutToWord;
import com.quadarix.bobbleapp.model.Theme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.repository.ShortcutRepository;

import static app.contacts.AnalyticsTrackerTest.queued;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortcutViewTest {

    /**
     * Clip lifetime handed to ShortcutView, in milliseconds; the expiry test backdates one clip by
     * two of these so it is past the limit while the other is not.
     */
    private static final long ONE_HOUR = 3_600_000L;

    private Activity activity;
    private ClipboardManager clipboardManager;
    /**
     * Texts the panel sent through onTextSelected, in call order, so a test can see exactly which
     * rows were typed.
     */
    private final List<String> typed = new ArrayList<>();
    private int keyboardIconTaps;
    /**
     * The stub keyboard only records calls, so the assertions see exactly what the panel handed to
     * the keyboard and nothing more.
     */
    private final ShortcutsInterface keyboard = new ShortcutsInterface() {
        @Override
        public void onKeyboardIconFromCustomViewsClick() {
            keyboardIconTaps++;
        }

        @Override
        public void onTextSelected(String text) {
            typed.add(text);
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views can be attached
        // and measured.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's in-process clipboard; clips set on it are what the panel reads.
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void clipboardTabListsCopiedTextsAndTypesDeletesThem() {
        // One clip is set before the panel is built and another after it, and the expected list
        // shows both, newest first.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", "first copy"));
        ShortcutView panel = show(theme(true));
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", "second copy"));
        layout(panel);

        RecyclerView list = list(panel);
        assertEquals(java.util.Arrays.asList("second copy", "first copy"), texts(list));
        // A light theme is expected to paint the list with light_theme_bg.
        assertEquals(ContextCompat.getColor(activity, R.color.light_theme_bg), ((ColorDrawable) list.getBackground()).getColor());

        // Position 1 holds the older clip; clicking it must type that text and nothing else.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Collections.singletonList("first copy"), typed);

        // a swipe, as the list's ItemTouchHelper hands it on
        new SwipeToDeleteItem(panel).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        layout(panel);
        // After row 0 is swiped away, only the older clip stays, both on screen and in
        // ClipboardPrefs.
        assertEquals(Collections.singletonList("first copy"), texts(list));
        assertEquals(1, ClipboardPrefs.getInstance().getClips().size());
    }

    @Test
    public void leavingForTheKeyboardDropsExpiredClips() throws Exception {
        // Two stored clips, one made now and one two hours old; with a one-hour limit only the
        // first should survive.
        ClipboardPrefs.getInstance().setClips(java.util.Arrays.asList(
                new ClipboardPrefs.Clip("fresh", System.currentTimeMillis()),
                new ClipboardPrefs.Clip("stale", System.currentTimeMillis() - 2 * ONE_HOUR)));
        ShortcutView panel = show(theme(false));
        // Both are still listed while the panel is open, so the stale clip is expected to go only
        // when the keyboard tab is tapped.
        assertEquals(2, texts(list(panel)).size());
        assertEquals(ContextCompat.getColor(activity, R.color.dark_theme_bg), ((ColorDrawable) list(panel).getBackground()).getColor());

        // Tapping the tab must call the keyboard once, queue a keyboard_icon event whose label is
        // 1, and drop the stale clip.
        tab(panel, "keyboard").performClick();
        assertEquals(1, keyboardIconTaps);
        assertEquals("1", queued("keyboard_icon").get(0).getString("label"));
        assertEquals(1, ClipboardPrefs.getInstance().getClips().size());
        assertEquals("fresh", ClipboardPrefs.getInstance().getClips().get(0).getText());
    }

    @Test
    public void clipboardOffShowsTheOffMessageInTheThemeColours() throws Exception {
        // With the clipboard disabled before show, the panel is expected to show ll_clipboardOff.
        ClipboardPrefs.getInstance().setClipboardEnabled(false);
        ShortcutView panel = show(theme(false));
        View off = panel.findViewById(R.id.ll_clipboardOff);
        TextView heading = off.findViewById(R.id.tv_clipboardDisableHeading);
        assertEquals(activity.getString(R.string.bobble_clipboard_is_off), heading.getText().toString());
        // The heading takes keyTextColor from the theme JSON, #FAFAFA.
        assertEquals(Color.parseColor("#FAFAFA"), heading.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.dark_theme_bg), ((ColorDrawable) off.getBackground()).getColor());
        // Showing the off view queues exactly one clipboard_off_view event.
        assertEquals(1, queued("clipboard_off_view").size());
    }

    @Test
    public void shortcutsTabListsTypesAndDeletesShortcuts() {
        // Two shortcuts are stored before the panel opens; the list is expected in insertion order
        // and shows the expansions, not the short forms.
        ShortcutRepository.getInstance().addShortcut("brb", "be right back");
        ShortcutRepository.getInstance().addShortcut("omw", "on my way");
        ShortcutView panel = show(theme(true));
        tab(panel, "shortcuts").performClick();
        layout(panel);

        RecyclerView list = list(panel);
        assertEquals(java.util.Arrays.asList("be right back", "on my way"), texts(list));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Collections.singletonList("on my way"), typed);

        // A long click opens deletePopUpView instead of typing; confirming it deletes that row's
        // shortcut and hides the pop-up.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(View.VISIBLE, panel.deletePopUpView.getVisibility());
        panel.deletePopUpView.findViewById(R.id.delete_shortcut_confirm).performClick();
        layout(panel);
        assertEquals(View.GONE, panel.deletePopUpView.getVisibility());
        assertEquals(Collections.singletonList("on my way"), texts(list));
        // Only omw is left in the repository, so the deletion reached storage and not just the
        // adapter.
        List<ShortcutToWord> stored = ShortcutRepository.getInstance().loadShortcuts();
        assertEquals(1, stored.size());
        assertEquals("omw", stored.get(0).getShortcut());
    }

    /**
     * Builds and attaches the panel; initListeners runs before setContentView, so tab and row
     * clicks are wired before the first layout.
     */
    private ShortcutView show(Theme theme) {
        ShortcutView panel = new ShortcutView(activity, ONE_HOUR, theme, keyboard);
        panel.initListeners();
        activity.setContentView(panel);
        layout(panel);
        return panel;
    }

    private static void layout(View view) {
        // Runs the work the panel posted to the main looper, then forces an exact 480×800 measure
        // and layout so RecyclerView creates children for the visible rows.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Builds a Theme through the app's Gson from JSON with two fields, so only isLightTheme and
     * keyTextColor are set and every other field is left as Gson leaves absent ones.
     */
    private static Theme theme(boolean light) {
        return BobbleApp.getInstance().getGson().fromJson(
                "{\"isLightTheme\":" + light + ",\"keyTextColor\":\"#FAFAFA\"}", Theme.class);
    }

    private static View tab(ShortcutView panel, String tag) {
        // Tabs sit under switchButton and are told apart by view tag, for example "keyboard" or
        // "shortcuts".
        return panel.findViewById(R.id.switchButton).findViewWithTag(tag);
    }

    private static RecyclerView list(ShortcutView panel) {
        // The list is taken to be container's first child; the cast fails if another view comes
        // first.
        ViewGroup container = panel.findViewById(R.id.container);
        return (RecyclerView) container.getChildAt(0);
    }

    /**
     * Reads the laid-out row views in child order, not adapter data, and each row must be a
     * TextView; rows that are not laid out are missed, so layout has to run first.
     */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
