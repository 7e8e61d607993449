package com.quadarix.bobblesdk.content.ui.activities;

import android.app.FragmentManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.content.TordaRix;

import com.quadarix.bobblesdk.content.ui.R;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;

import store.StickerPackDetailFragment;
import store.StoreContentFragment;
import store.TrendingSearchFragment;

/**
 * The sticker store: a search box over the store's pack list. While the box has focus and no text,
 * the trending searches show in place of the list. A pack's details open over the whole screen,
 * and back closes them.
 */
public class BobbleStoreActivity extends AppCompatActivity {

    private static final String SOURCE_TRENDING = "trending_search";
    private static final String SOURCE_TYPED = "search_bar";

    private StoreContentFragment storeFragment;
    private EditText searchBox;
    private View trendingContainer;
    private View listContainer;
    private String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bobble_store);
        searchBox = findViewById(R.id.store_search_box);
        trendingContainer = findViewById(R.id.store_trending_container);
        listContainer = findViewById(R.id.store_list_container);

        FragmentManager fragments = getFragmentManager();
        storeFragment = (StoreContentFragment) fragments.findFragmentById(R.id.store_list_container);
        if (storeFragment == null) {
            storeFragment = new StoreContentFragment();
            fragments.beginTransaction()
                    .add(R.id.store_list_container, storeFragment)
                    .add(R.id.store_trending_container, new TrendingSearchFragment())
                    .commit();
        }

        searchBox.setOnFocusChangeListener((view, hasFocus) -> showTrendingOrList());
        searchBox.setOnEditorActionListener((view, actionId, event) -> {
            search(searchBox.getText().toString().trim(), SOURCE_TYPED);
            return true;
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Clearing the box after a search brings back the whole list.
                if (text.length() == 0 && !query.isEmpty()) {
                    search("", SOURCE_TYPED);
                }
                showTrendingOrList();
            }
        });
    }

    private void showTrendingOrList() {
        boolean trending = searchBox.hasFocus() && searchBox.getText().length() == 0;
        trendingContainer.setVisibility(trending ? View.VISIBLE : View.GONE);
        listContainer.setVisibility(trending ? View.GONE : View.VISIBLE);
    }

    private void search(String query, String source) {
        this.query = query;
        storeFragment.setSearchQuery(query, source);
    }

    /** A tapped trending term: it fills the search box and the list shows its packs. */
    public void performSearch(String term) {
        searchBox.setText(term);
        searchBox.clearFocus();
        search(term, SOURCE_TRENDING);
    }

    /**
     * Opens the pack's details; index is the pack's place in the list, position the tapped
     * banner's row, which the details' download events carry back to the list.
     */
    public void openPackDetails(TordaRix pack, int index, int position) {
        StickerPackDetailFragment details = new StickerPackDetailFragment();
        details.setPack(pack);
        Bundle args = new Bundle();
        args.putString(StickerPackDetailFragment.KEY_CURRENT_IMAGE, pack.getBanner());
        args.putInt(StickerPackDetailFragment.KEY_BANNER_POSITION, position);
        details.setArguments(args);
        getFragmentManager().beginTransaction()
                .add(android.R.id.content, details)
                .addToBackStack(null)
                .commit();
    }

    public void onNoInternetDuringSearch() {
        GeneralUtils.showToast(this, getString(R.string.no_internet));
    }
}
