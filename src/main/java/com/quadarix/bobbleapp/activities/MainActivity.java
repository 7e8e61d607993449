package com.quadarix.bobbleapp.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quadarix.bobbleapp.R;

import app.heads.HeadFragment;
import app.heads.FriendsInviteFragment;
import app.heads.HomeFragment;
import app.heads.StickerFragment;

/**
 * The home screen and its tabs: home, heads, stickers and friends, each holding its fragment once
 * opened. The static fields carry a deep link or referral from the splash to the tab that
 * consumes it.
 */
public class MainActivity extends AppCompatActivity {
    public static final String EXTRA_TAB = "tab";

    public static String deepLinkTarget = "";
    public static long deepLinkPackId = 0;
    public static String referralUserId = "";
    public static String referralHeadId = "";
    public static String referralLink = "";
    public static long highlightedSuggestionId = 0;

    /** Keeps a deep link for the tab that consumes it and returns that tab: "stickers" for sticker and store targets (with the pack id), else "home". */
    public static String routeDeepLink(String target, long packId) {
        boolean stickers = target.startsWith("sticker") || target.endsWith("store");
        deepLinkTarget = target;
        if (stickers) {
            deepLinkPackId = packId;
        }
        return stickers ? "stickers" : "home";
    }

    private ViewGroup tabs;
    private String selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = (ViewGroup) findViewById(R.id.main_tab_home).getParent();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setOnClickListener(v -> openTab((String) v.getTag()));
        }
        String tab = savedInstanceState != null ? savedInstanceState.getString(EXTRA_TAB) : null;
        if (tab == null) {
            tab = getIntent().getStringExtra(EXTRA_TAB);
        }
        openTab(tab != null ? tab : "home");
    }

    public void openTab(String tab) {
        selectedTab = tab;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView view = (TextView) tabs.getChildAt(i);
            view.setSelected(tab.equals(view.getTag()));
            if (view.isSelected()) {
                setTitle(view.getText());
            }
        }
        FragmentManager fragments = getSupportFragmentManager();
        FragmentTransaction transaction = fragments.beginTransaction();
        for (Fragment other : fragments.getFragments()) {
            if (!tab.equals(other.getTag())) {
                transaction.hide(other);
            }
        }
        Fragment fragment = fragments.findFragmentByTag(tab);
        if (fragment != null) {
            transaction.show(fragment);
        } else if ((fragment = newTabFragment(tab)) != null) {
            transaction.add(R.id.main_tab_content, fragment, tab);
        }
        transaction.commitNow();
    }

    /** The fragment a tab holds; a tab without one shows only its label. */
    private static Fragment newTabFragment(String tab) {
        switch (tab) {
            case "home":
                return new HomeFragment();
            case "heads":
                return new HeadFragment();
            case "stickers":
                return new StickerFragment();
            case "friends":
                return new FriendsInviteFragment();
            default:
                return null;
        }
    }

    public String getSelectedTab() {
        return selectedTab;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_TAB, selectedTab);
    }
}
