/*
 * Shows the home screen: three social links that open external pages, and a horizontal banner
 * strip whose clicks start permission requests, custom-theme creation or head creation. Banners
 * are re-read from BannerRepository when the view is built and again on every resume, so the strip
 * hides as soon as the list is empty. Theme creation is a two-step result chain: the gallery pick
 * returns under request code 0 and launches CustomThemeActivity under request code 1. The result
 * of that second step applies the theme, updates the keyboard and app state, and posts a
 * ThemeChangedEvent. The Context cached in onAttach is used by most helpers.
 */
package app.heads;

import app.prefs.ScreenMetricsStore;
import app.prefs.SuperAppManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CustomThemeActivity;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK;

import app.analytics.ThemeChangedEvent;

import app.util.AppVersionUtils;
import app.util.PermissionUtils;
import app.util.Utils2;
import app.util.AnimationTypes;

import java.util.List;

import banners.Banner;
import banners.BannerAdapter;
import banners.BannerRepository;

import app.contacts.AnalyticsTracker;
import app.contacts.ThemeManager;

import recycler.RecyclerUtils;

import pager.LifecycleListener;

public class HomeFragment extends Fragment implements LifecycleListener, BannerAdapter.BannerListener {


    /**
     * Set in onAttach and used for the layout manager, adapter, permission checks, folder setup
     * and the picker.
     */
    private Context context;
    private RecyclerView bannerRecycler;
    private BannerAdapter bannerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPageShown() {
        //no-op
    }

    @Override
    public void onPageHidden() {
        //no-op
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        LinearLayout socialIcons = view.findViewById(R.id.socialIcons);
        // Made visible here, whatever the layout's default visibility is.
        socialIcons.setVisibility(View.VISIBLE);
        final AppCompatTextView tvFacebook = view.findViewById(R.id.tv_facebook);
        tvFacebook.setText(getResources().getString(R.string.facebook));
        final AppCompatTextView tvInstagram = view.findViewById(R.id.tv_instagram);
        tvInstagram.setText(getResources().getString(R.string.instagram));
        final AppCompatTextView tvTwitter = view.findViewById(R.id.tv_twitter);
        tvTwitter.setText(getResources().getString(R.string.twitter));
        // Each label handles its own click through a method reference.
        tvInstagram.setOnClickListener(this::openInstagram);
        tvFacebook.setOnClickListener(this::onFacebookClick);
        tvTwitter.setOnClickListener(this::openTwitter);

        // The lookup can return null, so adapter setup is skipped and refreshBanners checks before
        // touching the strip.
        bannerRecycler = view.findViewById(R.id.homeBannerRecyler);
        if (bannerRecycler != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            bannerRecycler.setLayoutManager(layoutManager);
            bannerAdapter = new BannerAdapter(context, this);
            bannerRecycler.setAdapter(bannerAdapter);
            RecyclerUtils.setScrollMode(bannerRecycler, 1);
        }
        // Filled right away so the strip has content on first display, before onResume runs.
        refreshBanners();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on every resume picks up banner list changes made while the fragment was in
        // the background.
        refreshBanners();
    }

    /**
     * A non-empty list shows the strip and hands the list to the adapter; an empty list hides it
     * with GONE so it takes no space. A non-null adapter implies the recycler was found, so the
     * visible branch checks only the adapter.
     */
    private void refreshBanners() {
        List<Banner> banners = BannerRepository.getBanners();
        if (banners.size() > 0) {
            if (bannerAdapter != null) {
                bannerRecycler.setVisibility(View.VISIBLE);
                bannerAdapter.setBanners(banners);
            }
        } else if (bannerRecycler != null) {
            bannerRecycler.setVisibility(View.GONE);
        }
    }

    private void openInstagram(View view){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_account/")));
    }

    private void onFacebookClick(View view){
        openFacebookPage();
    }

    private void openFacebookPage(){
        // If the network's own app is installed, its deep link is tried first; if starting it
        // throws, or the app is absent, the web URL is opened instead.
        if(AppVersionUtils.isAppInstalled(BobbleApp.getInstance().getApplicationContext(), "com.facebook.katana")){
            try{
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://page/000000000000000")));
            }
            catch (Exception e){
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.fb.me/exampleaccount")));
            }
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.fb.me/exampleaccount")));
        }
    }

    private void openTwitter(View view){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account")));
    }

    @Override
    public void onBannerClick(Banner banner) {
        // Clicks arriving while the fragment is not added are ignored, since getActivity would be
        // null then.
        if (!isAdded()) {
            return;
        }
        // The banner id selects the action; any type not listed falls to the no-op default.
        switch (BannerRepository.getBannerType(banner.getId())) {
            case BANNER_TYPE_CONTACT_PERMISSION:
                PermissionUtils.requestContactPermission(getActivity());
                break;
            case BANNER_TYPE_LOCATION_PERMISSION:
                PermissionUtils.requestLocationPermission(getActivity());
                break;
            case BANNER_TYPE_THEME_CREATION:
                // Without storage access only the permission is requested, and the user must tap
                // the banner again to continue.
                if (!Utils2.canAccessStorage(context)) {
                    Utils2.requestStoragePermission(context);
                } else {
                    Utils2.initFolders("external", context);
                    openGalleryPicker();
                    // The pending flag is set and then saved, so it persists while the picker is
                    // open.
                    ScreenMetricsStore.getInstance().setThemeCreationPending(true);
                    ScreenMetricsStore.getInstance().save();
                }
                break;
            case BANNER_TYPE_HEAD_CREATION:
                BobbleHeadSDK.INSTANCE.getHeadCreator().newBuilder(context).setScreenName("Home screen")
                        .setKeyboardView(false).startActivity();
                break;
            default: //no-op
        }
    }

    private void openGalleryPicker() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        // When no installed app handles an image pick, a toast is shown instead of opening the
        // chooser.
        if (galleryIntent.resolveActivity(context.getPackageManager()) != null) {
            // request code 0: image picked from the gallery
            startActivityForResult(
                    Intent.createChooser(galleryIntent, getString(R.string.select_app)),
                    0);
        } else {
            Toast.makeText(
                    context,
                    "No app found to open",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored even when it is RESULT_OK, so a pick without an image
        // never reaches CustomThemeActivity.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            Uri imageUri = data.getData();
            if (imageUri != null) {
                Intent intent = new Intent(getActivity(), CustomThemeActivity.class);
                intent.setData(imageUri);
                intent.putExtra("from", 2);
                // request code 1: custom theme created from the chosen image
                startActivityForResult(intent, 1);
                // The timestamp is in whole seconds: 1,700,000,000,123 ms becomes 1,700,000,000.
                AnalyticsTracker.getInstance().logEvent("Themes tab home screen", "Custom theme image chosen",
                        "custom_theme_image_chosen", "gallery", System.currentTimeMillis() / 1000,
                        AnimationTypes.LogLevel.THREE);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Feature subscriptions are dropped before the new theme is read and applied.
            ThemeManager.getInstance().getSubscriptions().unsubscribeToAllFeatureSubscriptions();
            String theme_Json = data.getStringExtra("customTheme");

            // The theme arrives as JSON in the customTheme extra; when that extra is missing, Gson
            // returns null, so the apply and keyboard steps are skipped.
            Theme theme = BobbleApp.getInstance().getGson()
                    .fromJson(theme_Json, new com.google.gson.reflect.TypeToken<Theme>() {
                    }.getType());
            if (theme != null) {
                ThemeManager.getInstance().applyCustomTheme(context, theme.getThemeId());
                KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
                // KeyboardSwitcher.getInstance can return null here, so the keyboard is updated
                // only when an instance exists.
                if (keyboardSwitcher != null) {
                    keyboardSwitcher.updateOnThemeChange();
                }
            }

            // The refresh flag is set before refresh is called. This step and the event run
            // whether or not the theme parsed, so listeners can receive a null theme.
            SuperAppManager.getInstance().setRefreshRequired(true);
            SuperAppManager.getInstance().refresh();

            ThemeChangedEvent themeChangedEvent = new ThemeChangedEvent();
            themeChangedEvent.setTheme(theme);
            EventBus.getDefault().post(themeChangedEvent);
        }
    }

}
