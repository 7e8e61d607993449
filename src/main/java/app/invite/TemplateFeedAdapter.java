/*
 * Shows the template feed in a RecyclerView, binding each row in onViewAttachedToWindow while
 * onBindViewHolder stays empty. Each bind either shows a thumbnail already held in Fresco's memory
 * cache or submits a background task, loadThumbnail or generateThumbnail, that finds or renders
 * "template<id>.png" under the BitmapCache directory. That task then calls showThumbnail, which
 * posts a ThumbnailCallable to the UI thread. The template list is re-read from TemplateRepository
 * on a specific EventBus string, on any head change reported by the SDK, and after a delete. The
 * constructor's EventBus registration and head-change subscription stay live until selfDestroy
 * undoes them. Taps on a thumbnail pass through one shared GestureDetector, which reads the
 * selectedPosition that the touch listener wrote just before.
 */
package app.invite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.TemplateCustomizeActivity;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.model.TemplateResourceModel;
import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK;

import app.contacts.AnalyticsTracker;
import app.contacts.BitmapCache;
import app.repository.TemplateRepository;
import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import app.heads2.HeadStore;
import app.network.TemplateResourceDownloader;
import app.threads.AppExecutors;
import app.util.AnimationTypes;
import app.util.AppVersionUtils;
import app.util.BitmapEffects;
import app.util.FileUtils;
import app.util.ImageSaver;
import app.util.ResourceUris;
import app.util.UiUtils;
import app.util.UtmParams;
import app.util.Utils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import bolts.Task;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TemplateFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the head-change subscription made in the constructor; selfDestroy disposes it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The reference is swapped for a fresh repository list by updateList and onEventMainThread,
     * and set to null by selfDestroy; background workers keep their own copy of the reference.
     */
    List<TemplateResourceModel> templates = new ArrayList<>();
    Context context;
    BobblePreferences userSession;
    /**
     * Passed as the type argument to ShareListener.share for every share started from this
     * adapter.
     */
    private final String templateType = "template";
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Index of the last touched thumbnail, written by each row's touch listener before the event
     * reaches gestureDetector and read by handleTap.
     */
    private int selectedPosition = 0;
    ThumbnailCache thumbnailCache;
    GestureDetector.SimpleOnGestureListener gestureListener;
    GestureDetector gestureDetector;
    /**
     * Placeholder shown while a thumbnail loads; bindTemplate picks this one for "single" layouts
     * and multipleLoadingIcon for all others.
     */
    private final Uri singleLoadingIcon;
    private final Uri multipleLoadingIcon;
    private ShareListener shareListener;
    /**
     * Directory in which each thumbnail is addressed as "template<id>.png", read once from
     * BitmapCache at construction.
     */
    private String storageDir;

    /**
     * Loads the current list, registers with EventBus so onEventMainThread receives posted
     * strings, and subscribes to head changes; the owner must call selfDestroy to release both.
     */
    public TemplateFeedAdapter(Context context) {
        this.context = context;
        templates = TemplateRepository.getInstance().getTemplates();
        userSession = BobbleApp.getInstance().getAppSettings();
        thumbnailCache = new ThumbnailCache(context, true);
        eventBus.register(this);
        // Single tap opens the customizer, double tap saves the image
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap goes to the save branch of handleTap.
                handleTap(false, true);
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only once the double-tap window has passed, so a
                // double tap never also opens the customizer.
                handleTap(true, false);
                return super.onSingleTapConfirmed(e);
            }
        };
        // Takes its events only from the thumbnail touch listener set in bindTemplate.
        gestureDetector = new GestureDetector(context, gestureListener);
        // Both placeholder URIs are resolved once here and reused by every bind.
        singleLoadingIcon = ResourceUris.toFileOrResourceUri(context, "loading_icon_single_template");
        multipleLoadingIcon = ResourceUris.toFileOrResourceUri(context, "loading_icon_multiple_template");
        storageDir = BitmapCache.getInstance().getDirectoryPath();
        // Any head change clears Fresco's memory cache and BitmapCache and reloads the list. It is
        // observed on the main thread because updateList calls notifyDataSetChanged.
        disposables.add(BobbleHeadSDK.INSTANCE.getHeadManager().getAnyHeadChangeListener()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::clearCachesAndRefresh));
    }

    /**
     * The emitted value is ignored; only the signal matters.
     */
    private void clearCachesAndRefresh(Object unused) {
        Fresco.getImagePipeline().clearMemoryCaches();
        BitmapCache.getInstance().clear();
        updateList();
    }

    /**
     * Acts only when the selected template is custom; taps on other templates do nothing. A single
     * tap opens TemplateCustomizeActivity with the template id, and a double tap renders and saves
     * the image.
     */
    private void handleTap(boolean isSingleTap, boolean isDoubleTap) {
        if (templates.get(selectedPosition).getTemplate().isCustomTemplate()) {
            if (isSingleTap) {
                Intent intent = new Intent(context, TemplateCustomizeActivity.class);
                intent.putExtra("templateId", templates.get(selectedPosition).getTemplate().getId());
                context.startActivity(intent);
                AnalyticsTracker.getInstance().logEvent("Feed screen", "Open Customize",
                        "open_customize_template", "",
                        System.currentTimeMillis() / 1000L, AnimationTypes.LogLevel.THREE);
            } else if (isDoubleTap) {
                // The file name is "bobble_" plus a unique suffix plus ".png" inside the save
                // directory, so repeated saves don't overwrite one another.
                String savePath = AppStorage.getInstance().getSaveDirectory() + File.separator +
                        "bobble_" + AppVersionUtils.getUniqueSuffix() + ".png";
                // The bitmap is rendered synchronously on the UI thread from the template and its
                // thumbnail name.
                ImageSaver.saveToGallery(BitmapEffects.createTemplateBitmap(context,
                        templates.get(selectedPosition).getTemplate(),
                        templates.get(selectedPosition).getTemplate().getThumbnailName()), savePath, context, true);
                Toast.makeText(context, "Image Saved in Gallery", Toast.LENGTH_SHORT).show();
                AnalyticsTracker.getInstance().logEvent("Feed screen", "Double tap save",
                        "double_tap_save_story", HeadStore.instance.getHeadTag()
                                + "_" + templates.get(selectedPosition).getTemplate().getName(),
                        System.currentTimeMillis() / 1000L, AnimationTypes.LogLevel.THREE);
            }
        }
    }

    /**
     * Resets the row to a loading state and wires listeners that capture this position and
     * template. It then takes one of three paths: show from the memory cache, load an existing
     * thumbnail, or generate a new one.
     */
    private void bindTemplate(TemplateViewHolder templateViewHolder, int position) {
        Template template = templates.get(position).getTemplate();

        // The action buttons stay hidden until a thumbnail is shown; ThumbnailCallable or the
        // cached path below reveals them.
        templateViewHolder.actionLayout.setVisibility(View.INVISIBLE);
        // The loaded flag is set true again by the cached path below or by ThumbnailListener.
        templates.get(position).getTemplate().setLoaded(false);
        // The aspect ratio is width over height. A "single" layout 300 px wide is therefore 300 /
        // 0.66 ≈ 455 px tall, while any other layout at that width is 300 / 1.33 ≈ 226 px tall.
        if (template.getLayoutType().equals("single")) {
            templateViewHolder.thumbnail.setAspectRatio(0.66f);
            templateViewHolder.thumbnail.setImageURI(singleLoadingIcon);
        } else {
            templateViewHolder.thumbnail.setAspectRatio(1.33f);
            templateViewHolder.thumbnail.setImageURI(multipleLoadingIcon);
        }
        // Both tags hold the bound position; ThumbnailCallable compares them with its own captured
        // position so results for a recycled view are dropped.
        templateViewHolder.thumbnail.setTag(position);
        templateViewHolder.actionLayout.setTag(position);
        // Hidden here and shown again only when the target package is installed.
        templateViewHolder.whatsappButton.setVisibility(View.GONE);

        if (template.getCaption() != null && !template.getCaption().isEmpty()) {
            templateViewHolder.caption.setVisibility(View.VISIBLE);
            templateViewHolder.caption.setText(template.getCaption());
        } else {
            templateViewHolder.caption.setVisibility(View.INVISIBLE);
        }

        // Records the position before forwarding so handleTap reads the right entry. Returning
        // true consumes every event, so the detector sees whole down/up sequences.
        templateViewHolder.thumbnail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selectedPosition = position;
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Checked on every bind, so installing or removing the package takes effect the next time
        // the row is attached.
        if (AppVersionUtils.isAppInstalled(context, "com.whatsapp"))
            templateViewHolder.whatsappButton.setVisibility(View.VISIBLE);

        // Saving works for any template here, unlike the double tap, which is limited to custom
        // templates.
        templateViewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String savePath = AppStorage.getInstance().getSaveDirectory() + File.separator +
                        "bobble_" + AppVersionUtils.getUniqueSuffix() + ".png";
                ImageSaver.saveToGallery(BitmapEffects.createTemplateBitmap(context, template, template.getThumbnailName()),
                        savePath, context, true);
                Toast.makeText(context, "Image Saved in Gallery", Toast.LENGTH_SHORT).show();
                AnalyticsTracker.getInstance().logEvent("Feed screen", "Choose option",
                        "save_my_comic_" + HeadStore.instance.getHeadTag() + "_" +
                                template.getName(), "",
                        System.currentTimeMillis() / 1000L, AnimationTypes.LogLevel.THREE);
            }
        });

        // Renders the bitmap, wraps it in a FileProvider URI and hands it to shareListener;
        // setShareListener must have been called before the first tap.
        templateViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Utils2.createFileProviderUri(BitmapEffects.createTemplateBitmap(context,
                        template, template.getThumbnailName()), context);
                shareListener.share(uri, templateType, template.getId(), position);
                AnalyticsTracker.getInstance().logEvent("Feed screen", "Open share popup",
                        "share_my_comic_" + HeadStore.instance.getHeadTag() + "_" +
                                template.getName(), "",
                        System.currentTimeMillis() / 1000L, AnimationTypes.LogLevel.TWO);
            }
        });

        // Sends the rendered image straight to the fixed target package instead of opening a
        // chooser.
        templateViewHolder.whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Utils2.createFileProviderUri(BitmapEffects.createTemplateBitmap(context,
                            template, template.getThumbnailName()), context);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    i.setType("image/*");
                    i.putExtra(Intent.EXTRA_STREAM, uri);

                    // Text is attached only when the setting is on. Template text with no key is
                    // used as is. Template text with a key is used only if the key equals the
                    // current UTM campaign, so key "a" with campaign "b" falls back to the default
                    // text. A template with no text always gets the default.
                    if (userSession.shareTextEnabled().get()) {
                        if (template.getShareText() != null && template.getShareTextKey() == null) {
                            i.putExtra(Intent.EXTRA_TEXT, template.getShareText());
                        } else if (template.getShareText() != null && template.getShareTextKey() != null) {
                            if (template.getShareTextKey().equals(UtmParams.getUtmCampaign()))
                                i.putExtra(Intent.EXTRA_TEXT, template.getShareText());
                            else
                                i.putExtra(Intent.EXTRA_TEXT, userSession.defaultShareText().get());
                        } else {
                            i.putExtra(Intent.EXTRA_TEXT, userSession.defaultShareText().get());

                        }
                    }
                    // Starting an activity from a context that isn't an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setClassName("com.whatsapp", Utils2.getShareActivityName("com.whatsapp", "image/*"));
                    i.setPackage("com.whatsapp");
                    context.startActivity(i);
                    AnalyticsTracker.getInstance().logEvent("Feed screen", "Open whatsapp share popup",
                            "share_whatsapp_popup_open_template_" + HeadStore.instance.getHeadTag()
                                    + "_" + template.getName(), "",
                            System.currentTimeMillis() / 1000L, AnimationTypes.LogLevel.TWO);
                } catch (Exception e) {
                    // Any failure, whether in rendering, URI creation or a missing target
                    // activity, ends in a toast rather than a crash.
                    e.printStackTrace();
                    Toast.makeText(context, "Failed to open WhatsApp in your device", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the side menu that offers report/delete and customize.
        templateViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow popupWindow = createSideMenu(context, position);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // The popup is placed at the button's left edge, two button heights above its top;
                // a 48 px button at y = 800 gives y = 704.
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - (v.getHeight() * 2));
            }
        });

        // For a generated thumbnail, the name is set to "template<id>", so id 42 maps to
        // storageDir/template42.png. If Fresco already holds it in memory, it is shown
        // synchronously and the buttons revealed; otherwise loadThumbnail works in the background.
        if (templates.get(position).getTemplate().isThumbnailGenerated()) {
            String id = "template" + templates.get(position).getTemplate().getId();
            templates.get(position).getTemplate().setThumbnailName(id);
            if (Fresco.getImagePipeline().isInBitmapMemoryCache(ResourceUris.toFileOrResourceUri(context,
                    storageDir + File.separator + id + ".png"))) {
                templateViewHolder.thumbnail.setImageURI(ResourceUris.toFileOrResourceUri(context,
                        storageDir + File.separator + id + ".png"));
                templateViewHolder.actionLayout.setVisibility(View.VISIBLE);
                templates.get(position).getTemplate().setLoaded(true);
            } else {
                loadThumbnail(templateViewHolder, position, id);
            }
        } else {
            // A template that isn't generated yet may need downloads before it can be rendered.
            generateThumbnail(templateViewHolder, position, template);
        }
    }

    /**
     * Builds a popup with two entries. Report abuse dismisses the popup and opens the delete
     * dialog; customize dismisses it and opens TemplateCustomizeActivity for the template at
     * position.
     */
    private PopupWindow createSideMenu(Context context, int position) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_my_comic_side_menu, null);
        final PopupWindow popupView = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is fixed at 110 dp no matter what the content measures.
        popupView.setWidth(UiUtils.intDpToPx(110, context));

        TextView reportAbuse = (TextView) view.findViewById(R.id.btn_report_abuse);
        TextView customizeTemplate = (TextView) view.findViewById(R.id.btnCustomizeTemplate);

        reportAbuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupView.dismiss();
                showDeleteDialog(position);
            }
        });

        customizeTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupView.dismiss();
                Intent intent = new Intent(context , TemplateCustomizeActivity.class);
                intent.putExtra("templateId" , templates.get(position).getTemplate().getId());
                context.startActivity(intent);
                AnalyticsTracker.getInstance().logEvent("Feed screen", "Open Customize",
                        "open_customize_template", "",
                        System.currentTimeMillis() / 1000L, AnimationTypes.LogLevel.THREE);
            }
        });

        // A non-null background, together with outside-touchable and focusable, lets a touch
        // outside the popup or the back key dismiss it.
        popupView.setBackgroundDrawable(new BitmapDrawable());
        popupView.setOutsideTouchable(true);
        popupView.setFocusable(true);
        return popupView;
    }

    /**
     * getItemViewType always returns 0, so the case 0 branch is the only one ever reached; any
     * other type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_stories, parent, false);
                return new TemplateViewHolder(view);
        }
        return null;
    }

    /**
     * EventBus delivers every posted String here, and only this exact action string triggers a
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        if (action.equals("stickerResourceUrlApiCallComplete")) {
            templates = TemplateRepository.getInstance().getTemplates();
            notifyDataSetChanged();
        }
    }

    /**
     * Left empty because binding happens on attach, so every reattach, such as scrolling back,
     * rebinds the row and restarts its thumbnail work.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Skips holders whose layout position lies past the current list, which can happen just
        // after the list is replaced.
        if (holder != null && holder.getLayoutPosition() < getItemCount()) {
            switch (holder.getItemViewType()) {
                case 0:
                    if (holder.getLayoutPosition() < templates.size())
                        bindTemplate((TemplateViewHolder) holder, holder.getLayoutPosition());
                    break;
            }
        }
    }

    /**
     * Cancels the downloads keyed by this template's id when its row leaves the screen;
     * generateThumbnail requests them again the next time the row is attached.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder != null && holder.getLayoutPosition() < templates.size()) {
            TemplateResourceDownloader.getInstance().cancelDownload(templates.get(holder.getLayoutPosition())
                    .getTemplate().getId());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * On Yes, re-reads the template by id, marks it "not_sent" and deleted, saves it and reloads
     * the list. No does nothing. The builder is returned even if showing the dialog failed.
     */
    public AlertDialog.Builder showDeleteDialog(final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(R.string.really_want_to_delete).setCancelable(false)
                .setTitle(R.string.bobble).setPositiveButton(R.string.yes
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Template template = TemplateRepository
                                        .getTemplate(templates.get(position).getTemplate().getId());
                                template.setStatus("not_sent");
                                template.setDeleted(true);
                                TemplateRepository.saveTemplate(template);
                                updateList();
                                AnalyticsTracker.getInstance().logEvent("Feed screen", "Choose option",
                                        "delete_my_comics_" + template.getName(), "",
                                        System.currentTimeMillis() / 1000L, AnimationTypes.LogLevel.THREE);
                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

        // An exception from show is printed and swallowed, so the caller still gets the builder.
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alert;
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    /**
     * Unregisters from EventBus, disposes the head subscription and drops references; the adapter
     * must not be bound or receive taps afterwards.
     */
    public void selfDestroy() {
        eventBus.unregister(this);
        context = null;
        shareListener = null;
        userSession = null;
        gestureListener = null;
        gestureDetector = null;
        templates = null;
        thumbnailCache = null;
        disposables.dispose();
    }

    /**
     * Re-reads the whole list and redraws every row, so each visible row rebinds when it is next
     * attached.
     */
    public void updateList() {
        templates = TemplateRepository.getInstance().getTemplates();
        notifyDataSetChanged();
    }

    /**
     * Runs on the common thread pool. position is the one captured at bind time and indexes the
     * list as it was then.
     */
    private void loadThumbnail(final TemplateViewHolder templateViewHolder, final int position, final String id) {
        // The worker indexes the list as it was at bind time, not a later replacement.
        final List<TemplateResourceModel> templates = this.templates;
        // If the PNG is not on disk, the worker rebuilds the bitmap, caches it under id and shows
        // the file URI; a null bitmap clears the generated flag instead. If the file exists, it is
        // shown directly.
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable<Object>() {
            @Override
            public Object call() {
                if (!FileUtils.fileExists(context, storageDir + File.separator + id + ".png")) {
                    if (templates.get(position) != null) {
                        Bitmap cachedBitmap = (Bitmap) TemplateRepository.getInstance()
                                .buildTemplateBitmap(context, templates.get(position), true).first;
                        if (cachedBitmap != null) {
                            BitmapCache.getInstance().put(id, cachedBitmap);
                            showThumbnail(position, new WeakReference<>(templateViewHolder.thumbnail), new
                                    WeakReference<>(templateViewHolder.actionLayout), ResourceUris.toFileOrResourceUri(context,
                                    storageDir + File.separator + id + ".png"));
                        } else {
                            // With the flag cleared, the next bind takes the generateThumbnail
                            // path.
                            templates.get(position).getTemplate().setThumbnailGenerated(false);
                        }
                    }
                } else {
                    showThumbnail(position, new WeakReference<>(templateViewHolder.thumbnail), new
                            WeakReference<>(templateViewHolder.actionLayout), ResourceUris.toFileOrResourceUri(context,
                            storageDir + File.separator + id + ".png"));
                }
                return null;
            }
        });
    }

    /**
     * Checks the template image and every actor's face image and requests downloads for whatever
     * is missing; the thumbnail is rendered only when all of them are local files.
     */
    private void generateThumbnail(final TemplateViewHolder templateViewHolder, final int position, final Template template) {
        // The worker indexes the list as it was at bind time, not a later replacement.
        final List<TemplateResourceModel> templates = this.templates;
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable<Object>() {
            @Override
            public Object call() {
                // Missing resources are requested; the thumbnail is only rendered once all are present
                boolean shouldPopulatePlaceholders = true;
                // A missing local template image blocks rendering on this pass; a download is
                // requested only when a URL exists.
                if (templates.get(position).getTemplate().getLocalImage() == null
                        || !FileUtils.fileExists(context, templates.get(position).getTemplate().getLocalImage())) {
                    if (templates.get(position).getTemplate().getImageUrl() != null)
                        TemplateResourceDownloader.getInstance().requestDownload(template, template.getId());
                    shouldPopulatePlaceholders = false;
                }

                // Follows each actor to its character and then to its face, skipping any link that
                // is null. Every face without a local file blocks rendering and is requested under
                // the template's id, the same key that onViewDetachedFromWindow cancels.
                List<TemplateActor> actors = templates.get(position).getTemplateActors();
                if (!actors.isEmpty()) {
                    for (TemplateActor actor : actors) {
                        if (actor != null && actor.getCharacterId() != null) {
                            com.quadarix.bobbleapp.database.Character character = TemplateRepository.getInstance()
                                    .findCharacter(templates.get(position).getCharacters(), actor.getCharacterId());
                            if (character != null && character.getFaceId() != null) {
                                Face face = TemplateRepository.getInstance()
                                        .findFace(templates.get(position).getFaces(), character.getFaceId());
                                if (face != null) {
                                    if (!FileUtils.fileExists(context, face.getLocalImage())) {
                                        shouldPopulatePlaceholders = false;
                                        if (face.getImageUrl() != null) {
                                            TemplateResourceDownloader.getInstance().requestDownload(face, template.getId());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Once everything is present, the template is marked generated and named, then
                // shown from Fresco memory, from the file on disk, or from a freshly built bitmap,
                // in that order of preference.
                if (shouldPopulatePlaceholders) {
                    templates.get(position).getTemplate().setThumbnailGenerated(true);
                    String id = "template" + templates.get(position).getTemplate().getId();
                    templates.get(position).getTemplate().setThumbnailName(id);
                    if (!Fresco.getImagePipeline()
                            .isInBitmapMemoryCache(ResourceUris.toFileOrResourceUri(context,
                                    storageDir + File.separator + id + ".png"))) {
                        if (!FileUtils.fileExists(context, storageDir + File.separator + id + ".png")) {
                            Bitmap cachedBitmap = (Bitmap) TemplateRepository.getInstance()
                                    .buildTemplateBitmap(context, templates.get(position), false).first;
                            // A null build clears the generated flag so the next bind tries
                            // generation again.
                            if (cachedBitmap != null) {
                                BitmapCache.getInstance().put(id, cachedBitmap);
                                showThumbnail(position, new WeakReference<>(templateViewHolder.thumbnail),
                                        new WeakReference<>(templateViewHolder.actionLayout), ResourceUris.toFileOrResourceUri(context,
                                                storageDir + File.separator + id + ".png"));
                            } else
                                templates.get(position).getTemplate().setThumbnailGenerated(false);
                        } else {
                            showThumbnail(position, new WeakReference<>(templateViewHolder.thumbnail),
                                    new WeakReference<>(templateViewHolder.actionLayout), ResourceUris.toFileOrResourceUri(context,
                                            storageDir + File.separator + id + ".png"));
                        }
                    } else {
                        showThumbnail(position, new WeakReference<>(templateViewHolder.thumbnail),
                                new WeakReference<>(templateViewHolder.actionLayout), ResourceUris.toFileOrResourceUri(context,
                                        storageDir + File.separator + id + ".png"));
                    }
                }
                return null;
            }
        });
    }

    /**
     * Posts a ThumbnailCallable to the UI thread through Bolts; the weak references let recycled
     * or destroyed views be collected while the task waits.
     */
    private void showThumbnail(int position, WeakReference<SimpleDraweeView> thumbnailReference,
                               WeakReference<LinearLayout> actionLayoutReference, Uri uri) {
        Task.call(new ThumbnailCallable(this, thumbnailReference, position,
                uri, actionLayoutReference), Task.UI_THREAD_EXECUTOR);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * On the UI thread, finds the first entry with the given id, reloads its template from the
     * repository, marks it generated and notifies that row. An unknown id changes nothing, and any
     * exception is printed and swallowed.
     */
    public void refreshTemplate(long templateId) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    int position = -1;
                    for (TemplateResourceModel templateResourceModel : templates) {
                        if (templateResourceModel.getTemplate().getId() == templateId) {
                            position = templates.indexOf(templateResourceModel);
                            break;
                        }
                    }
                    if (position != -1) {
                        TemplateResourceModel templateResourceModel = templates.get(position);
                        Template template = TemplateRepository
                                .getTemplate(templateResourceModel.getTemplate().getId());
                        // Marked true so the next bind takes the load path instead of generating
                        // again.
                        template.setThumbnailGenerated(true);
                        templateResourceModel.setTemplate(template);
                        notifyItemChanged(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * uid receives the template id and position the row index, as passed from the share button.
     */
    public interface ShareListener {
        void share(Uri uri, String templateType, long uid, int position);
    }

    /**
     * Looks up each row's views once so bindTemplate can rewire them on every attach.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumbnail;
        TextView caption;
        TextView shareButton;
        ImageButton saveButton;
        ImageButton deleteButton;
        ImageButton whatsappButton;
        LinearLayout actionLayout;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.templateImage);
            caption = itemView.findViewById(R.id.caption);
            shareButton = itemView.findViewById(R.id.shareButton);
            saveButton = itemView.findViewById(R.id.saveInButton);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            whatsappButton = itemView.findViewById(R.id.whatsappButton);
            actionLayout = itemView.findViewById(R.id.actionLayout);
            caption.setClickable(false);
        }
    }
}
