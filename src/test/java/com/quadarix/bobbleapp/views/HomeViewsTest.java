package com.quadarix.bobbleapp.views;

import static com.quadarix.bobbleapp.TestServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.SelectionPromptDetails;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;

import keyboard.KeyboardManager;
import popup.PopUpType;

/** The prompt chip, the unlocked-feature card and the social media views. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void selectionPromptShowsTheKeyboardLanguagesTextInItsColoursAndItsLogo() throws Exception {
        LayoutsModel hindi = new LayoutsModel();
        hindi.setLanguageCode("hi");
        KeyboardManager.getInstance().applyLayouts(Collections.singletonList(hindi), true);
        File logo = folder.newFile("logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelectionPromptDetails details = new SelectionPromptDetails();
        details.setText(Map.of("en", "Try a theme", "hi", "थीम आज़माएँ"));
        details.setTextColor("FF0000");
        details.setBackgroundColor("#00FF00");
        details.setMaxTextLines(5);
        details.setLogoURL(logo.getPath());

        SelectionPromptView prompt = new SelectionPromptView(activity, null);
        prompt.setSelectionPromptDetails(details);
        TextView text = prompt.findViewById(R.id.text);
        assertEquals("थीम आज़माएँ", text.getText().toString());
        assertEquals(1, text.getMaxLines());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) prompt.getBackground()).getColor());
        ImageView icon = prompt.findViewById(R.id.icon);
        waitFor(() -> icon.getDrawable() != null);
    }

    @Test
    public void unlockedCardNamesTheFeatureAndShowsItsEmoji() throws Exception {
        UnlockFeatureView card = new UnlockFeatureView(activity, null);
        card.setView(PopUpType.STICKERS);
        assertEquals(activity.getString(R.string.sticker_and_gif), ((TextView) card.findViewById(R.id.feature_text)).getText().toString());
        ImageView image = card.findViewById(R.id.feature_image);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(500, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(activity.getString(R.string.you_just_unlocked), ((TextView) card.findViewById(R.id.unlocked_text)).getText().toString());
    }
}
