/*
 * Shows the trending search terms for the device locale, fetched once the view exists. Tapping a
 * term asks the hosting store activity to run that search. The repository is built in onCreate and
 * the views in onCreateView, and loadTrendingSearches, called from onViewCreated, uses both. The
 * fetch subscription is disposed in onDestroy.
 */
package store;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.content.adapter.TrendingSearchAdapter;

import com.quadarix.bobblesdk.content.ui.R;
import com.quadarix.bobblesdk.content.ui.activities.BobbleStoreActivity;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.core.views.BobbleErrorView;
import com.quadarix.bobblesdk.core.views.CommonEmptyRecyclerView;
import com.quadarix.bobblesdk.core.views.ThemedProgressBar;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import repository.StickerRepository;
import repository.StickerRepositoryImpl;

public class TrendingSearchFragment extends Fragment implements TrendingSearchAdapter.Listener {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private CommonEmptyRecyclerView recyclerView;
    private BobbleErrorView errorView;
    private ThemedProgressBar progressBar;
    private TextView headingText;
    private StickerRepository repository;
    /**
     * Set in onAttach and used only to read the locale.
     */
    private Context context;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new StickerRepositoryImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_bobble_content_store_search, container, false);

        recyclerView = view.findViewById(R.id.trendingSearchesRecyclerView);
        headingText = view.findViewById(R.id.trendingSearchesHeadingText);
        // The list gets no adapter until the trending terms arrive.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        errorView = view.findViewById(R.id.error_view);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadTrendingSearches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public void onTrendingClick(@org.jetbrains.annotations.NotNull String trendingItemString) {
        // Taps that arrive after the fragment has left its activity are ignored.
        BobbleStoreActivity activity = (BobbleStoreActivity) getActivity();
        if (activity != null && isAdded()) {
            activity.performSearch(trendingItemString);
        }
    }

    /**
     * Shows progress, then fetches on the io scheduler and handles the result on the main thread.
     * Each success builds a new adapter from the returned strings.
     */
    void loadTrendingSearches() {
        progressBar.setVisibility(View.VISIBLE);
        // The locale stays null when not attached, and is passed to the repository as is.
        String deviceLocale = null;
        if (context != null) {
            deviceLocale = ContextUtils.INSTANCE.getLocale(context).toString();
        }
        repository.fetchTrendingSearches(deviceLocale)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added so onDestroy can cancel a fetch still in flight.
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<String> strings) {
                        progressBar.setVisibility(View.GONE);
                        // The response can arrive after the view or the fragment is gone, and
                        // getString needs the fragment attached.
                        if (headingText != null && recyclerView != null && isAdded()) {
                            headingText.setText(getString(R.string.trending_search));
                            TrendingSearchAdapter adapter = new TrendingSearchAdapter(strings);
                            adapter.setListener(TrendingSearchFragment.this);
                            recyclerView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        BLog.printStackTrace(throwable);
                        // Every failure shows the same no-internet message.
                        showError();
                    }

                });
    }

    /**
     * The title is always the no-internet text, whatever the failure was.
     */
    public void showError() {
        progressBar.setVisibility(View.GONE);
        errorView.setTitleText(R.string.no_internet);
        recyclerView.setEmptyView(errorView);
    }
}
