/*
 * Hosts the sticker panel in a pager page, with a text box whose text is laid over the stickers
 * and a floating head icon that opens a head chooser or the head-creation flow. Each onCreateView
 * resets the per-view flags, inflates the binding and wires listeners. The panel is set up once
 * per view: at creation if the page is visible or the stickers tab is selected, otherwise on
 * onPageShown. Setup uses the deep-link pack id and target stored on MainActivity, then resets
 * them so they act only once. A single action button either applies typed text or clears it,
 * depending on isDeleteMode.
 */
package app.heads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.custom.KeyEventListenerEditText;
import com.quadarix.bobblesdk.content.ui.sdk.BobbleContentUiSDK;
import com.quadarix.bobblesdk.content.ui.sdk.BobbleStickerView;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon;
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK;

import app.ui.binding.FragmentStickersBinding;

import app.analytics.AppUtils;

import app.util.AppVersionUtils;
import app.util.HeadChooserUtils;
import app.util.AnalyticsKeys;
import app.util.AnimationTypes;

import app.tordarix.PackItemFactory;
import app.tordarix.LoginListener;

import tracking.EventLogger;
import tracking.EventNames;

import pager.LifecycleListener;

public class StickerFragment extends Fragment implements LifecycleListener, KeyEventListenerEditText.ActionUpListener, LoginListener {

    private FragmentStickersBinding binding;
    /**
     * Kept across view recreations; openStickerPanel sets a fresh factory and deep-link bundle
     * before each setup.
     */
    private final BobbleStickerView.SessionBuilder sessionBuilder = new BobbleStickerView.SessionBuilder();
    /**
     * Ensures the sticker view is set up at most once per inflated binding; resetState clears it
     * for each new view.
     */
    private boolean stickersLoaded = false;
    /**
     * Lets a view that is created while the page is already showing still open the panel.
     */
    private boolean visible = false;
    /**
     * True means the action button clears text or is hidden; false means a click will apply the
     * typed text.
     */
    private boolean isDeleteMode = true;
    private final String screenName = AnalyticsKeys.appStickerScreen;
    /**
     * Set by resetState for each new view; logHomeStickerOpen logs only when this is set and the
     * panel is loaded.
     */
    private boolean analyticsPending = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation so the binding and flags left from an earlier view are discarded.
        resetState();
        binding = FragmentStickersBinding.inflate(inflater, container, false);
        bindListeners();
        // Either condition opens the panel now; otherwise setup waits for onPageShown.
        if (visible || isStickersTabOpen()) {
            openStickerPanel();
        }
        bindHeadPanelListener();
        return binding.getRoot();
    }

    @Override
    public void onPageShown() {
        visible = true;
        openStickerPanel();
        // Runs after openStickerPanel, so stickersLoaded is already true when a view exists.
        logHomeStickerOpen();
    }

    @Override
    public void onPageHidden() {
        visible = false;
    }

    @Override
    public void onActionUp() {
    }


    private void bindHeadPanelListener() {
        binding.headIcon.setOnHeadPanelOpenListener(new HeadFloatingIcon.HeadFloatingIconListener() {
            @Override
            public void onOpenChooseHeadPanel() {
                binding.headIcon.setVisibility(View.GONE);
                openChooseHeadPanel();
            }

            @Override
            public void onLaunchTorviRelFlow() {
                openTorviRel();
            }
        });
    }

    private void bindListeners() {
        binding.otfInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The first edit in delete mode switches the button to the apply arrow; later
                // edits in apply mode change nothing.
                if (isDeleteMode) {
                    showOtfMode();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        binding.actionButton.setOnClickListener(this::onActionButtonClick);
        binding.stickerView.setPackIdChangedListener(new BobbleStickerView.PackIdChangedListener() {
            @Override
            public void onPackIdChanged(int b) {
                binding.headIcon.updateEventParams(false, screenName, b);
                // A pack id of -1 hides the pack info; any other id shows it.
                if (b == -1) {
                    binding.packInfo.setVisibility(View.GONE);
                } else {
                    binding.packInfo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onHeadIconVisibilityChanged(int i) {
                // The sticker view's visibility constant is passed straight to the head icon.
                binding.headIcon.setVisibility(i);
            }
        });
    }

    private void showDeleteMode() {
        isDeleteMode = true;
        binding.actionButton.setVisibility(View.VISIBLE);
        binding.actionButton.setBackgroundResource(R.drawable.delete);
    }

    private void showOtfMode() {
        isDeleteMode = false;
        binding.actionButton.setVisibility(View.VISIBLE);
        binding.actionButton.setBackgroundResource(R.drawable.otf_arrow);
    }

    private void hideActionButton() {
        isDeleteMode = true;
        binding.actionButton.setVisibility(View.GONE);
    }

    /**
     * For example, typing "hi " shows the arrow; a click sends "hi" (trimmed) to the sticker view
     * and shows the delete icon; a second click clears the box and the overlay and hides the
     * button.
     */
    private void onActionButtonClick(View view) {
        if (isDeleteMode) {
            binding.otfInput.setText("");
            binding.stickerView.setOtfText("");
            hideActionButton();
        } else {
            Editable text = binding.otfInput.getText();
            if (text != null) {
                binding.stickerView.setOtfText(text.toString().trim());
            }
            showDeleteMode();
            // The keyboard is hidden only after text is applied, not after clearing.
            AppVersionUtils.hideKeyboard(requireContext(), binding.getRoot());
        }
    }


    private void openStickerPanel() {
        // The binding is null before onCreateView, so an early onPageShown does nothing and setup
        // happens when the view is created.
        if (!stickersLoaded && binding != null) {
            PackItemFactory factory = new PackItemFactory(this, AnimationTypes.RenderSource.APP, "stickers", requireContext().getPackageName(), screenName);
            sessionBuilder.setPackItemFactory(factory);

            // The stored pack id is cast to int, then reset to 0 so a later setup does not open
            // the same pack again.
            Bundle deeplinkBundle = new BobbleStickerView.DeepLinkBuilder().withPackId((int) MainActivity.deepLinkPackId).toBundle();
            sessionBuilder.setDeepLinkBundle(deeplinkBundle);
            sessionBuilder.setAutoLoad(true);
            MainActivity.deepLinkPackId = 0;

            binding.stickerView.setup(sessionBuilder);
            stickersLoaded = true;
            // A "store" target opens the store once and is then cleared the same way.
            if ("store".equals(MainActivity.deepLinkTarget)) {
                BobbleContentUiSDK.INSTANCE.openBobbleStore(requireContext());
                MainActivity.deepLinkTarget = "";
            }
        }
    }

    /**
     * Does nothing before the view exists.
     */
    public void reloadStickers() {
        if (binding != null) {
            binding.stickerView.reload();
        }
    }

    private void logHomeStickerOpen() {
        if (analyticsPending) {
            if (stickersLoaded) {
                EventLogger.instance.logScreenOpened(EventNames.AnalyticsEvent.app_home_sticker.name(), AppUtils.instance.getOrCreateSessionId());
            }
        }
    }

    private void openChooseHeadPanel() {
        // The head icon was hidden when the chooser opened; closing the chooser shows it again.
        HeadChooserUtils.showHeadChooser(requireContext(), screenName, binding.stickerView.getTordaRixId(), new ChooseHeadView.ChooseHeadViewListener() {
            @Override
            public void closeChooseHeadUi() {
                binding.headIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void openCameraView() {
                openTorviRel();
            }
        });
    }

    private void openTorviRel() {
        BobbleHeadSDK.INSTANCE.getHeadCreator().newBuilder(requireContext()).setScreenName(screenName).setKeyboardView(false)
                .startActivity();
    }


    private void resetState() {
        stickersLoaded = false;
        binding = null;
        isDeleteMode = true;
        analyticsPending = true;
    }

    public boolean hasStickerPack() {
        // Returns false until a view has been created.
        return binding != null && binding.stickerView.hasStickerPack();
    }

    private boolean isStickersTabOpen() {
        FragmentActivity activity = getActivity();
        // Only a MainActivity host can report the selected tab; any other host counts as not being
        // on the stickers tab.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            return "stickers".equals(mainActivity.getSelectedTab());
        }
        return false;
    }

    @Override
    public void login() {
        Context context = getContext();
        // Returns without logging when the fragment is detached, since there is no context to
        // start the activity from.
        if (context == null) {
            return;
        }
        EventLogger.instance.logLoginClicked(EventNames.AnalyticsEvent.app_home_sticker.name(), AppUtils.instance.getOrCreateSessionId());
        Intent intent = new Intent(context, CloudLoginActivity.class);
        context.startActivity(intent);
    }
}
