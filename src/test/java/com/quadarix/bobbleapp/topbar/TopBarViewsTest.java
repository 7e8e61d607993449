/*
 * Robolectric tests for the keyboard's top-bar pieces, built on a fresh activity whose content is
 * a plain FrameLayout. setUp replaces the suggestion strip's listener with a stub, so each popup
 * request can be inspected and given real content. It also stores and selects a dark theme with id
 * 900, which is why an untouched setting icon starts from its dark drawable. Analytics events are
 * read back through the queued helper from the analytics tests. Drawables are identified by the
 * resource they were inflated from, not by pixels.
 */
package com.quadarix.bobbleapp.topbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.services.BobbleInputService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import static app.contacts.AnalyticsTrackerTest.queued;
import popup.SotdSource;
import typing.AppSettingsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopBarViewsTest {

    private Activity activity;
    private FrameLayout bar;
    /**
     * Filled by the stub listener with one entry per popup request: index 0 holds the anchor
     * view's tag and index 1 the source side, so a test can tell which view asked and from where.
     */
    private final List<Object[]> popupRequests = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new FrameLayout(activity);
        activity.setContentView(bar);
        // the keyboard's strip listener: the popup shows the view's tag
        KeyboardSwitcher.getInstance().getSuggestionStrip().stripViewListsner = (anchor, source) -> {
            popupRequests.add(new Object[]{anchor.getTag(), source});
            TextView content = new TextView(activity);
            content.setText(String.valueOf(anchor.getTag()));
            return content;
        };
        // A theme list with one non-light entry, selected by its id, gives every view a known
        // theme, so drawable assertions do not depend on the app's default theme.
        BobbleApp.getInstance().getAppSettings().themesJson().set(
                "[{\"themeId\":900,\"isLightTheme\":false,\"bobbleBar\":\"#112233\"}]");
        BobbleApp.getInstance().getAppSettings().themeIdSelected().set(900);
    }

    @Test
    public void leftStripShowsTheCopiedClipAndItsTapOpensTheClipboardPopup() throws Exception {
        LeftStripViewN strip = new LeftStripViewN(activity, Robolectric.buildAttributeSet().build());
        // Attaching the strip puts it in the activity's view tree, where its clipboard chip can
        // anchor a popup. The setting icon reference is kept to check that it trades visibility
        // with the chip.
        bar.addView(strip);
        View settingIcon = strip.getSettingIcon();
        assertEquals(R.drawable.ic_cust_setting_dark, createdFrom(strip.getSettingIcon().getDrawable()));

        // The chip reads its text from the input service's shared clipboard info, so the text must
        // be set before the chip is made visible. The wasShown flag then records that it was
        // displayed.
        BobbleInputService.clipboardInfo.clipboardText = "see you at 6";
        strip.setClipboardViewVisibility(true);
        assertTrue(strip.isClipboardVisible());
        assertEquals(View.GONE, settingIcon.getVisibility());
        assertTrue(BobbleInputService.clipboardInfo.wasShown);
        View chip = strip.findViewById(R.id.clipboard_view);
        assertEquals("see you at 6", ((TextView) chip.findViewById(R.id.text)).getText().toString());
        // The label "12" matches the length of "see you at 6": 3 + 1 + 3 + 1 + 2 + 1 + 1 = 12
        // characters.
        assertEquals("12", queued("copied_clip_on_top_row").get(0).getString("label"));

        // Tapping the chip asks for a popup tagged CLIPBOARD_VIEW from the left side, and the chip
        // then gives its place back to the setting icon.
        chip.performClick();
        assertEquals("CLIPBOARD_VIEW", popupRequests.get(0)[0]);
        assertEquals(SotdSource.LEFT, popupRequests.get(0)[1]);
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(strip.isClipboardVisible());
        assertEquals(View.VISIBLE, settingIcon.getVisibility());
    }

    @Test
    public void settingIconFollowsTheKeyboardState() {
        LeftStripViewN strip = new LeftStripViewN(activity, Robolectric.buildAttributeSet().build());
        // The activated drawable replaces the dark default, and updateTheme with true as its first
        // argument switches to the light icon.
        strip.showSettingActivated();
        assertEquals(R.drawable.ic_cust_setting_activated, createdFrom(strip.getSettingIcon().getDrawable()));
        strip.updateTheme(true, 0);
        assertEquals(R.drawable.ic_cust_setting_light, createdFrom(strip.getSettingIcon().getDrawable()));
        assertNull(strip.getIndicSwitch());

        InputAttributes password = new InputAttributes();
        password.mIsPasswordField = true;
        // An ordinary field leaves the setting icon visible, a password field hides it, and
        // refreshSettingIcon brings it back afterwards.
        strip.hideForSecureField(new InputAttributes());
        assertEquals(View.VISIBLE, strip.getSettingIcon().getVisibility());
        strip.hideForSecureField(password);
        assertEquals(View.GONE, strip.getSettingIcon().getVisibility());
        strip.refreshSettingIcon();
        assertEquals(View.VISIBLE, strip.getSettingIcon().getVisibility());
    }

    @Test
    public void stickerIconStatesAndTaps() throws Exception {
        // A null attribute set is enough here. The icon's first child is the image whose
        // selection, drawable and animation show the icon's mode.
        StickerIcon icon = new StickerIcon(activity, null);
        bar.addView(icon);
        View image = icon.getChildAt(0);

        // Normal state marks the image selected and gives the icon a background.
        icon.setNormalState();
        assertTrue(image.isSelected());
        assertTrue(icon.getBackground() != null);

        // The typed text is read from AppSettingsProvider, so it must be set before the call. With
        // five characters, the activated state shows the activated drawable and starts the pulse
        // animation.
        AppSettingsProvider.getInstance().inputText = "hello";
        icon.setActivatedState();
        assertEquals(R.drawable.sticker_icon_activated, createdFrom(((android.widget.ImageView) image).getDrawable()));
        assertTrue(image.getAnimation() != null);

        // 49 characters or more fall back to the normal state, which stops the pulse
        AppSettingsProvider.getInstance().inputText = new String(new char[49]).replace('\0', 'a');
        icon.setActivatedState();
        assertEquals(R.drawable.ic_sticker_icon, createdFrom(((android.widget.ImageView) image).getDrawable()));
        assertNull(image.getAnimation());

        // After the fall back to normal state, a tap asks for the stickers popup from the right
        // side.
        image.performClick();
        assertEquals(IconType.STICKERS, popupRequests.get(0)[0]);
        assertEquals(SotdSource.RIGHT, popupRequests.get(0)[1]);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // Cancel state clears the selection and the background. A tap then logs the cross-clicked
        // event with language code and source instead of asking for a popup, so popupRequests
        // keeps its single entry.
        icon.setCancelState(true);
        assertFalse(image.isSelected());
        assertNull(icon.getBackground());
        icon.setBackgroundTint(0xFF00FF00);
        image.performClick();
        JSONObject event = queued("sticker_icon_cross_clicked").get(0);
        assertEquals("ml", event.getString("language_code"));
        assertEquals("app", event.getString("source"));
        assertEquals(1, popupRequests.size());
    }

    @Test
    public void rotateAnimationIsNewEachTimeAndSpinsForever() {
        // Each invoke builds a new RotateAnimation, so two views never share one running instance.
        // It repeats without end, each cycle lasting 700 ms.
        RotateAnimation first = RotateAnimationFactory.INSTANCE.invoke();
        assertNotSame(first, RotateAnimationFactory.INSTANCE.invoke());
        assertEquals(Animation.INFINITE, first.getRepeatCount());
        assertEquals(700, first.getDuration());
    }

    /**
     * Looks up, through Robolectric's shadow, the resource id a drawable was inflated from, so
     * tests can compare icons against R.drawable ids.
     */
    private static int createdFrom(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

}
