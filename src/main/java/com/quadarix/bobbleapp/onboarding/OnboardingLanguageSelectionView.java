/*
 * Onboarding screen that shows LanguageButtonAdapter in a three-column grid and applies the user's
 * choice. The confirm button takes the selected and unselected layout ids from the adapter. It
 * queries the unselected ids and then the selected ids off the main thread, and applies the second
 * query's layouts to the keyboard. On success it marks onboarding languages as done, tells the
 * listener, hides itself and requests downloads. Subscriptions are held in a CompositeDisposable
 * that is cleared on detach.
 */
package com.quadarix.bobbleapp.onboarding;

import app.prefs.CharacterStore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import onboarding.OnboardingAnalytics;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import keyboard.KeyboardManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.layouts.LayoutRepository;

import app.util.Logger;
import app.util.AnalyticsLogger;

public class OnboardingLanguageSelectionView extends RelativeLayout {

    private String packageName;
    private OnLanguageSelectionListener listener;
    private Context context;
    private ProgressBar progressBar;
    /**
     * Created as a field so it already exists when the constructors call initView and attach it to
     * the list.
     */
    private final LanguageButtonAdapter adapter = new LanguageButtonAdapter();
    RecyclerView languageList;
    CompositeDisposable disposables = new CompositeDisposable();
    private List<Long> pendingLanguageIds = new ArrayList<>();

    public interface OnLanguageSelectionListener {
        /**
         * Called when the user taps the add languages item.
         */
        void onAddLanguages();

        /**
         * This will be called when the languages have been applied successfully.
         */
        void onLanguagesSelected();
    }

    public OnboardingLanguageSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Does nothing, not even log the event, unless a listener has been set.
     */
    private void confirmAddLanguages() {
        if (listener != null) {
            AnalyticsLogger.logAddLanguages(adapter.getSelectedLanguageIds(), "onboarding");
            listener.onAddLanguages();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Disposes any layout fetch still running, so its callbacks do not touch this view after
        // it leaves the window. clear() leaves the container usable if the view is attached again.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    private void saveSelectedLanguages() {
        final List<Long> languageSelection = adapter.getSelectedLanguageIds();
        // With the first position locked as selected, this is empty only when the adapter has no
        // languages.
        if (languageSelection.size() <= 0)
            return;

        fetchAndApplyLanguages(adapter.getUnselectedLanguageIds(), languageSelection);
        // Logged as soon as the fetch is started, before its outcome is known. The package name is
        // null unless setPackageName was called.
        OnboardingAnalytics.logLanguageSelection(getPackageName(), languageSelection);
    }


    /**
     * First queries layouts for the rejected ids, then flatMap swaps in the query for the
     * selected ids b. The work runs on the IO scheduler and the callbacks on the main thread.
     */
    private void fetchAndApplyLanguages(List<Long> rejected, List<Long> b) {

        LayoutRepository.getInstance().fetchLayouts(rejected, false)
                .flatMap(l -> fetchLayouts(b, l))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSuccess(final List<LayoutsModel> layoutsModelList) {

                        // Runs on the main thread. The list here is the result of the selected-id
                        // query, which is the one flatMap passes on.
                        KeyboardManager.getInstance().applyLayouts(layoutsModelList, false);
                        CharacterStore.getInstance().setOnboardingLanguagesSelected(true);
                        if (listener != null) {
                            listener.onLanguagesSelected();
                        }
                        // The view hides itself after notifying the listener, whether the result
                        // is a success or an error.
                        OnboardingLanguageSelectionView.this.setVisibility(View.GONE);
                        LanguageDownloadManager.getInstance().requestDownloadAll(layoutsModelList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("OnBoardingSelectionView", "Error", e);
                        OnboardingLanguageSelectionView.this.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registering here lets onDetachedFromWindow cancel this chain.
                        disposables.add(disposable);
                    }
                });

    }

    private static Single<List<LayoutsModel>> fetchLayouts(List<Long> b, List<LayoutsModel> l) {
        // Ignores l and returns the query for ids b, with the flag set to true where the first
        // query used false.
        return LayoutRepository.getInstance().fetchLayouts(b, true);
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            View view = inflater.inflate(R.layout.custom_view_onboarding, this);

            languageList = view.findViewById(R.id.recyclerViewLanguageButton);
            // Three buttons per row. The add item fills the next free cell after the last
            // language.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            languageList.setLayoutManager(layoutManager);
            languageList.setAdapter(adapter);
            progressBar = view.findViewById(malayalam.keyboard.malayalam.stickers.app.R.id.progressBar);

            // The method reference satisfies the adapter's single-method OnAddClickListener, so a
            // tap on the add item ends in confirmAddLanguages.
            adapter.setOnAddClickListener(this::confirmAddLanguages);
        }

        // Looked up on this view after the layout has been inflated into it.
        Button saveButton = findViewById(R.id.language_button_confirm);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelectedLanguages();
            }
        });

    }

    public OnboardingLanguageSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setListener(OnLanguageSelectionListener listener) {
        this.listener = listener;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
