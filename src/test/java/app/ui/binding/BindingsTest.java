/*
 * Inflates the generated view bindings under Robolectric and checks that each field holds the view
 * with the matching resource id. It also covers bindings whose root is itself a named field, a
 * nested binding, an optional view left null, and attaching to a parent. The second test checks
 * that binding a view lacking required children throws a NullPointerException naming the missing
 * id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quadarix.bobbleapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void eachLayoutInflatesAndBindsItsViews() {
        AddNameDialogBinding addName = AddNameDialogBinding.inflate(inflater);
        assertEquals(R.id.profileImageView, addName.profileImageView.getId());
        assertEquals(R.id.nameEditText, addName.nameEditText.getId());

        DeleteDataDialogBinding deleteData = DeleteDataDialogBinding.inflate(inflater);
        assertEquals(R.id.delete_data_number_edit_text, deleteData.deleteDataNumberEditText.getId());
        DeleteLearnedWordsDialogBinding deleteWords = DeleteLearnedWordsDialogBinding.inflate(inflater);
        assertEquals(R.id.dialog_delete_learned_words_random_number, deleteWords.dialogDeleteLearnedWordsRandomNumber.getId());
        ImproveExperienceDialogBinding improve = ImproveExperienceDialogBinding.inflate(inflater);
        assertEquals(R.id.improve_experience_dialog_off_text, improve.improveExperienceDialogOffText.getId());

        RelationPopupDialogBinding relation = RelationPopupDialogBinding.inflate(inflater);
        // The root layout is itself the rootLayout field, not a wrapper around it.
        assertSame(relation.getRoot(), relation.rootLayout);
        assertEquals(R.id.relationship_list, relation.relationshipList.getId());

        // Uses bind on an already inflated view instead of inflate, which covers the other entry
        // point.
        HeaderToolbarBinding header = HeaderToolbarBinding.bind(inflater.inflate(R.layout.header_toolbar, null));
        assertSame(header.getRoot(), header.toolbar);
        assertEquals(R.id.back, header.back.getId());
        assertEquals(R.id.tv_header, header.tvHeader.getId());

        LayoutSwitchBinding layoutSwitch = LayoutSwitchBinding.inflate(inflater, null, false);
        assertEquals(R.id.layout_switch_recycler, layoutSwitch.layoutSwitchRecycler.getId());
        // guidelineButtons is null for this inflation, so that view is optional in this binding
        // rather than a cause of failure.
        assertNull(layoutSwitch.guidelineButtons);

        ContentPlaceholderForAppBinding placeholder = ContentPlaceholderForAppBinding.inflate(inflater, null, false);
        assertEquals(R.id.gallery_pic, placeholder.galleryPic.getId());
        assertEquals(R.id.createHeadButton, placeholder.createHeadButton.getId());

        NativeAdResponsiveBinding nativeAd = NativeAdResponsiveBinding.inflate(inflater, null, false);
        assertSame(nativeAd.getRoot(), nativeAd.adImage);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // With attachToParent true, the binding's root is added as the parent's first child.
        LeftStripViewLegacyBinding strip = LeftStripViewLegacyBinding.inflate(inflater, parent, true);
        assertSame(strip.getRoot(), parent.getChildAt(0));
        // clipboardView is a nested binding, so its id is carried by its root view.
        assertEquals(R.id.clipboard_view, strip.clipboardView.getRoot().getId());
        assertEquals(R.id.settingIcon, strip.settingIcon.getId());
    }

    @Test
    public void aLayoutMissingARequiredViewNamesIt() {
        // An empty layout has none of the dialog's views.
        LinearLayout noTexts = new LinearLayout(RuntimeEnvironment.getApplication());
        try {
            ImproveExperienceDialogBinding.bind(noTexts);
            fail();
        } catch (NullPointerException e) {
            // The exception message ends with the resource name of the missing view, here the
            // description text.
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/improve_experience_description_text"));
        }
    }
}
