/*
 * Shows the stickers of one pack in a grid under a header row, and lets the user download the pack
 * or share its preview image. setPack must be called before onViewCreated, because the pack id it
 * yields decides which bus events count for this screen. onViewCreated reads the argument Bundle,
 * fetches the stickers when online and subscribes to the shared event bus, so download status
 * events for this pack update the adapter. Every subscription goes into one CompositeDisposable
 * that onDestroy disposes, along with the adapter and Glide's memory cache.
 */
package store;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.ContentItem;
import app.content.TordaRix;
import app.content.adapter.StickerPackDetailAdapter;
import app.content3.RxBusHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quadarix.bobblesdk.content.ui.R;
import com.quadarix.bobblesdk.content.ui.sdk.BobbleContentUiSDK;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.utils.It;
import com.quadarix.bobblesdk.core.utils.NetworkUtil;

import databinding.StickerPackDetailBinding;

import events.StickerPackEvent;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import repository.StickerRepository;
import repository.StickerRepositoryImpl;

public class StickerPackDetailFragment extends Fragment implements StickerPackDetailAdapter.DetailActionListener {

    /**
     * Set in onCreateView; it is null before that, and every method that touches a view needs it.
     */
    private StickerPackDetailBinding binding;
    /**
     * These keys name the argument Bundle values that onViewCreated reads.
     */
    public static String KEY_CURRENT_IMAGE = "currentImage";
    public  static String KEY_DOWNLOAD_STATUS = "currentBannerDownloadingStatus";
    public  static String KEY_BANNER_POSITION = "currentBannerPosition";
    public  static String KEY_API_STICKER_PNG = "currentApiStickerInPng";
    public static String KEY_ENABLE_DEEP_LINK = "enableDeepLinkPack";
    private Context context;
    private String imageUrl;
    /**
     * Given through setPack. Its id becomes packId, and its name and share URL feed the share
     * intent.
     */
    private TordaRix pack;
    private StickerPackDetailAdapter adapter;
    /**
     * Holds the sticker fetch, the downloads, the bus subscription and the share copy. It is
     * disposed, not cleared, in onDestroy, so RxJava disposes anything added after that right
     * away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept apart from the composite so a repeated onViewCreated can drop the previous bus
     * subscription; CompositeDisposable.remove also disposes it.
     */
    private Disposable busDisposable;
    private String locale;

    /**
     * Stays 0 when no pack was set before onViewCreated.
     */
    private int packId;

    /**
     * Banner position from the arguments, -1 when absent. It is passed on in the DOWNLOADED event.
     */
    private int position;

    private final StickerRepository repository = new StickerRepositoryImpl();

    /**
     * Fetches the pack's items for the device locale on the io scheduler and handles the result on
     * the main thread. On success the items go to the adapter together with the pack and the image
     * URL, and the grid is laid out for that item count. On failure the error view is shown.
     */
    private void loadStickers() {
        binding.progressBar.setVisibility(View.VISIBLE);
        repository.fetchStickers(packId, locale, false, false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<ContentItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so onDestroy cancels a fetch still in flight before its
                        // callbacks reach the released binding.
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<ContentItem> contentItems) {
                        adapter.setPack(contentItems, pack, imageUrl);
                        // The span lookup needs the item count to know which adapter positions are
                        // sticker cells.
                        setSpanLayout(binding.recyclerView, contentItems.size()) ;
                        binding.recyclerView.setAdapter(adapter);
                        binding.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showError(R.string.no_internet_for_web_view);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is built here so onViewCreated can configure it. The locale string is taken
        // once and reused for every fetch.
        binding = StickerPackDetailBinding.inflate(inflater, container, false);
        context = binding.getRoot().getContext();
        adapter = new StickerPackDetailAdapter(context);
        this.locale = ContextUtils.INSTANCE.getLocale(context).toString();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        if (adapter != null) {
            adapter.dispose();
        }
        if (context != null && GeneralUtils.isValidContextForGlide(context)) {
            Glide.get(context).clearMemory();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All setup below depends on arguments. With a null Bundle no stickers load and no bus
        // subscription is made.
        adapter.setListener(this);
        Bundle args = getArguments();
        if (args != null) {
            imageUrl = args.getString(KEY_CURRENT_IMAGE);
            args.getString(KEY_API_STICKER_PNG);
            // Defaults to 0 when the caller passed no status.
            int status = args.getInt(KEY_DOWNLOAD_STATUS,0);
            // Pack actions are shown unless the caller explicitly passes false.
            boolean showActions = args.getBoolean(KEY_ENABLE_DEEP_LINK, true);
            adapter.setShowPackActions(showActions);
            position = args.getInt(KEY_BANNER_POSITION,-1);
            adapter.setDownloadState(status);
            // pack must already be set through setPack, or packId keeps its old value.
            if (pack != null) {
                packId = pack.getId();
            }
            // When offline, the fetch is skipped and only the no-internet message is shown.
            if (NetworkUtil.isInternetConnected(context)) {
                loadStickers();
            }else {
                showError(R.string.no_internet);
            }

            // This guards against stacking two bus subscriptions when the view is created again.
            if (busDisposable != null) {
                disposables.remove(busDisposable);
            }
            busDisposable = RxBusHolder.instance.getBus().toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onEvent);
            disposables.add(busDisposable);

        }

    }

    // The header and the rows after the stickers span the full width, stickers take a third
    private void setSpanLayout(RecyclerView stickerGrid, int listSize) {
        // The grid has nine spans per row. For example, with listSize 4, position 0 (the header)
        // takes 9 spans, positions 1 to 4 take 3 spans each (three per row), and position 5 onward
        // takes 9 again.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 9);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0){
                    return 9;
                }else if (listSize + 1 > position){
                    return 3;
                }else {
                    return 9;
                }
            }
        });
        stickerGrid.setLayoutManager(gridLayoutManager);
    }

    /**
     * Runs on the main thread because of observeOn. Any event that is not a StickerPackEvent, or
     * that carries another pack id, is ignored.
     */
    private void onEvent(final Object event) {
       if (event instanceof StickerPackEvent){
           StickerPackEvent packEvent = (StickerPackEvent) event;
          if (packEvent.getPackId() == packId){
             adapter.setDownloadState(packEvent.getStatus());
          }
       }
    }

    /**
     * Sets the error title and registers the error view as the list's empty view, then hides the
     * progress bar.
     */
    private void showError(int resId) {
        binding.errorView.setTitleText(resId);
        binding.recyclerView.setEmptyView(binding.errorView);
        binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * Observes on the main thread but does not choose a subscribe scheduler, so the work runs
     * wherever the repository's Completable runs it. Errors are logged and shown as a toast.
     */
    private void downloadPack(final TordaRix pack) {
        repository.downloadPack(pack).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onComplete() {
                // Both sends go through the same bus this fragment listens to, so the DOWNLOADED
                // event below also reaches onEvent and updates this pack's state in the adapter.
                RxBusHolder.instance.getBus().send(pack);
                // When the download has actually completed we will send a completed notification
                RxBusHolder.instance.getBus().send(new StickerPackEvent(true, pack.getId(), StickerPackEvent.DOWNLOADED, position));
            }

            @Override
            public void onError(Throwable ex) {
                BLog.printStackTrace(ex);
                GeneralUtils.showToast(context, getString(R.string.some_error_occured));
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Added so onDestroy disposes a download still running.
                disposables.add(d);
            }
        });
    }

    @Override
    public void onPreviewClick() {
        shareImage();
    }


    private void shareImage() {
        // The URL is parsed before the context check, but Glide is only used once GeneralUtils
        // accepts the context.
        Uri uri = Uri.parse(imageUrl);
        if (!GeneralUtils.isValidContextForGlide(context)) {
            return;
        }
        // Takes the text after the last dot, e.g. ".../pack.png" gives "png". With no dot after the
        // last slash the extension is empty, and the file name ends in a bare dot.
        int index = imageUrl.lastIndexOf(".");
        String ext = "";
        // The index > 0 test also leaves the extension empty when the only dot is the first
        // character.
        if (index > 0 && index > imageUrl.lastIndexOf("/")) {
            ext = imageUrl.substring(index + 1);
        }
        // This effectively final copy lets the anonymous Glide target capture the extension.
        final String extension = ext;
        // downloadOnly asks Glide for the image as a local File rather than a decoded bitmap.
        Glide.with(context).downloadOnly().load(uri).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull final File file, @Nullable final Transition<? super File> transition) {
                // The copy and the intent are built on the io scheduler. Failures are only logged,
                // and the disposable is added so onDestroy can dispose it.
                Disposable disposable = Completable.fromAction(() -> shareFile(extension, file)).subscribeOn(Schedulers.io())
                        .subscribe(() -> { }, throwable -> BLog.printStackTrace(throwable));
                disposables.add(disposable);
            }

            // Copies the downloaded file into a "sharing" folder under the content SDK's root dir.
            // For example, a pack named "Cats" with extension "png" gives
            // "<root>/sharing/Cats.png". The file is then exposed through FileProvider and sent
            // with ACTION_SEND through a chooser.
            private void shareFile(final String extension, final File file) {
                String dir = FileUtil.join(BobbleContentUiSDK.INSTANCE.rootDir, "sharing");
                FileUtil.mkdirs(dir);
                final String fileName = FileUtil.join(dir, pack.getName() + "." + extension);
                FileUtil.copy(file.getAbsolutePath(), fileName);
                BobbleContentUiSDK systemFacade = BobbleContentUiSDK.INSTANCE;
                // A FileProvider content URI is needed because the receiving app cannot read this
                // app's file path directly.
                final Uri publicFileUri = FileProvider.getUriForFile(context, systemFacade.getFileProviderAuthority(), new File(fileName));

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, publicFileUri);
                String inviteLink = pack.getShareUrl();
                // When the pack has no share URL, the app-wide invite link is put in the message.
                if (It.isEmpty(inviteLink)){
                    inviteLink = BobbleCoreSDK.crossAppInterface.getAppInviteLink();
                }
                String shareMessage = context.getString(R.string.bobble_content_sticker_pack_share_msg, pack.getName(),
                        inviteLink);
                // The text extra is added only when the formatted message is non-empty.
                if (!shareMessage.isEmpty()) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                }
                // Lets the app chosen in the chooser read the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_pack)));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    @Override
    public void onDownloadClick() {
      downloadPack(pack);
    }

    /**
     * Must run before onViewCreated, which reads the pack's id.
     */
    public void setPack(TordaRix currentPack) {
        pack = currentPack;
    }


}
