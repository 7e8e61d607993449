/*
 * Starts downloads of sticker packs, animation packs and story templates whose ids arrive in a
 * response JSON, and tracks how many are still running. Animation-pack and story ids are merged
 * with ids saved in user preferences, items already stored are skipped, and the rest are
 * downloaded only with contact permission, each raising remainingCount and totalCount. Every
 * download callback calls onDownloadFinished, which lowers remainingCount, reports progress as an
 * EventBus event or a system notification, and at zero posts a completion event and resets
 * totalCount. The preference lists keep outstanding ids for the next call; a connection error
 * leaves an id there, while other errors remove it. Sticker packs go straight to the content SDK
 * and are not counted.
 */
package app.contacts;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.AnimationPackRecord;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateDao;
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsEvent;
import app.network.ApiClient;
import app.prefs.BobblePreferences;
import app.repository.AnimationPackRepository;
import app.repository.TemplateRepository;
import app.util.ContactPermissions;
import app.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralProgressManager {
    private static volatile ReferralProgressManager instance;
    private final String TAG = ReferralProgressManager.class.getSimpleName();
    private Context context;
    private BobblePreferences userPrefs;
    /**
     * Downloads started but not yet finished; onDownloadFinished never takes it below zero.
     */
    private int remainingCount = 0;
    /**
     * Downloads started since remainingCount last reached zero; it is the denominator of the
     * notification percentage.
     */
    private int totalCount = 0;
    /**
     * Chooses how progress is reported: true posts EventBus events, false updates the system
     * notification.
     */
    private boolean notifyEnabled = true;
    private android.app.NotificationManager notificationManager;
    /**
     * Built once and reused, so each update only changes its text and progress.
     */
    private NotificationCompat.Builder progressBuilder;
    /**
     * A fixed id, so each update replaces the same notification instead of adding a new one.
     */
    private final int NOTIFICATION_ID = 111;
    /**
     * Ids of downloads in flight in this process, separate from the preference lists that persist
     * across runs.
     */
    private List<Long> pendingPackIds = new ArrayList<>();
    private List<Long> pendingStoryIds = new ArrayList<>();

    private ReferralProgressManager(){
        this.context = BobbleApp.getInstance().getApplicationContext();
        this.userPrefs = BobbleApp.getInstance().getAppSettings();
    }

    public static ReferralProgressManager getInstance(){
        if(instance == null)
        {
            synchronized (ReferralProgressManager.class){
                if(instance == null){
                    instance = new ReferralProgressManager();
                }
            }
        }

        return instance;
    }

    private void incrementTotalCount(){
        // The counters are locked on the singleton itself, the same monitor onDownloadFinished
        // uses, so updates from download callbacks on different threads do not interleave.
        synchronized (instance){
            totalCount++;
        }
    }

    private void incrementRemainingCount(){
        synchronized (instance){
            remainingCount++;
        }
    }

    private void onDownloadFinished(){
        synchronized (instance){
            // A call while the count is already zero is ignored, so extra callbacks cannot drive
            // it negative.
            if(remainingCount == 0){
                return;
            }

            remainingCount--;

            AnalyticsEvent event = new AnalyticsEvent();
            if(notifyEnabled){
                event.type = "referral_type_progress";
                EventBus.getDefault().post(event);
            }else{
                // The notification is built before the reset below, so the final update still
                // divides by the old total.
                showProgressNotification();
            }

            // Example: with 3 downloads, the calls leave 2, 1 and 0. The third posts the
            // completion event, resets totalCount to 0 and shows a toast only when the application
            // reports an activity ready.
            if(remainingCount == 0){
                totalCount = 0;
                event = new AnalyticsEvent();
                event.type = "referral_type_complete";
                EventBus.getDefault().post(event);
                if(BobbleApp.getInstance().isActivityReady())
                    Toast.makeText(context, context.getString(R.string.referral_download_complete), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void removePendingPack(long packId){
        synchronized (pendingPackIds){
            // Finds the first matching id and removes it by position; an id that is absent leaves
            // the list unchanged. The comparison unboxes the stored Long, so values compare
            // numerically.
            int index = -1;
            for(int i=0; i<pendingPackIds.size(); i++){
                if(pendingPackIds.get(i) == packId){
                    index = i;
                    break;
                }
            }

            if(index != -1){
                pendingPackIds.remove(index);
            }
        }
    }

    private void removePendingStory(long storyId){
        // Same first-match removal as removePendingPack, applied to the story list and locked on
        // that list.
        synchronized (pendingStoryIds){
            int index = -1;
            for(int i=0; i<pendingStoryIds.size(); i++){
                if(pendingStoryIds.get(i) == storyId){
                    index = i;
                    break;
                }
            }

            if(index != -1){
                pendingStoryIds.remove(index);
            }
        }
    }

    private void showProgressNotification(){
        if(notificationManager == null){
            notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if(progressBuilder == null){
            progressBuilder = new NotificationCompat.Builder(context);
            progressBuilder.setContentTitle(context.getString(R.string.bobble))
                    .setSmallIcon(R.drawable.ic_referral_download_notification)
                    .setContentText(context.getString(R.string.referral_string));
        }

        // Calculating the progress in terms of percentage till Download is Completed
        long progress = (totalCount - remainingCount) * 100 / totalCount;

        // When Download is Completed, Setting the max and Progress to 0 so that ProgressBar disappears
        if (remainingCount == 0) {
            progressBuilder.setContentTitle(context.getString(R.string.bobble))
                    .setSmallIcon(R.drawable.ic_referral_download_notification)
                    .setContentText(context.getString(R.string.download_completed));
            progressBuilder.setProgress(0,0,false);
        } else {
            progressBuilder.setContentText(context.getString(R.string.referral_string));
            progressBuilder.setProgress(100,(int) progress,false);
        }

        // Displaying the Notification

        if(notificationManager != null){
            // From Android 8.0 on, notifications need a channel id, so the builder gets one before
            // it is built.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "com.quadarix.bobbleapp.MEDIUM";
                progressBuilder.setChannelId(channelId);
            }

            notificationManager.notify(NOTIFICATION_ID,progressBuilder.build());
        }
        Logger.debug(TAG,"showing notification for progress");
    }

    /**
     * Returns the last listed id, or 0 when the response is "{}" or has no list, or the list is
     * empty. The list is read only when the text "downloadPacks" appears in the serialized
     * response.
     */
    public long downloadStickerPacks(JSONObject response){
        long lastStickerPackId = 0;
        try{
            if(!response.toString().equals("{}")){
                JSONArray packIds = new JSONArray();

                if(response.toString().contains("downloadPacks")){
                    JSONArray tempArray = new JSONArray(response.getString("downloadPacks"));
                    for(int i=0; i<tempArray.length(); i++){
                        packIds.put(tempArray.getLong(i));
                    }
                }

                int[] ids = new int[packIds.length()];
                for (int i = 0; i < packIds.length(); i++) {
                    lastStickerPackId = packIds.getLong(i);
                    // Ids are narrowed to int for the SDK. Example: [12, 40] gives ids {12, 40}
                    // and a return value of 40.
                    ids[i] = (int) lastStickerPackId;
                }

                // The SDK is called even when the id array is empty.
                BobbleStaticContentSDK.INSTANCE.getContentManager().downloadPacks(ids);

                if (lastStickerPackId > 0) {
                    AnalyticsEvent eventType = new AnalyticsEvent();
                    eventType.type = "referral_type_sticker";
                    eventType.id = lastStickerPackId;
                    EventBus.getDefault().post(eventType);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return lastStickerPackId;
    }

    /**
     * Returns the id of the last listed pack that is already stored locally, or 0 if none is;
     * packs not stored are downloaded instead. analytics decides whether that found id is posted
     * as an event.
     */
    public long downloadAnimationPacks(JSONObject response, boolean analytics){
        long animationPackId = 0;
        try{
            if(!response.toString().equals("{}")){
                JSONArray animationPackIds = new JSONArray();

                if(response.toString().contains("downloadAnimationPacks")){
                    JSONArray tempArray = new JSONArray(response.getString("downloadAnimationPacks"));
                    for(int i=0; i<tempArray.length(); i++){
                        animationPackIds.put(tempArray.getLong(i));
                    }
                }
                // Also include the pack ids saved in the user prefs whose download has not finished yet
                if(!userPrefs.pendingAnimationPackIds().get().isEmpty()){
                    // Saved ids are appended unless already listed. Example: a response of [5,7]
                    // and saved ids [7,9] give [5,7,9].
                    JSONArray tempArray = new JSONArray(userPrefs.pendingAnimationPackIds().get());
                    for(int i=0; i<tempArray.length(); i++){
                        boolean exists = false;
                        for(int j=0; j<animationPackIds.length(); j++){
                            if(tempArray.getLong(i) == animationPackIds.getLong(j)){
                                exists = true;
                                break;
                            }
                        }

                        if(!exists){
                            animationPackIds.put(tempArray.getLong(i));
                        }

                    }
                }

                // Ids still missing locally. This list replaces the saved preference list after
                // the loop, so stored packs drop out and packs skipped for lack of permission are
                // tried again on the next call.
                JSONArray updatedPackIds = new JSONArray();

                for(int i=0; i<animationPackIds.length(); i++){
                    final long packId = animationPackIds.getLong(i);
                    AnimationPackRecord record = AnimationPackRepository.findById(packId);
                    if(record == null){
                        updatedPackIds.put(packId);
                        Logger.debug(TAG,"animation pack to be downloaded "+packId);
                        // Without contact permission nothing is counted or downloaded, but the id
                        // still stays in updatedPackIds.
                        if(ContactPermissions.isGranted(context)){
                            // Counting happens before the download starts, so no callback can
                            // decrement before its own increment.
                            incrementRemainingCount();
                            incrementTotalCount();
                            pendingPackIds.add(packId);

                            Logger.debug(TAG,"animation pack downloaded started for "+packId);

                            ApiClient.downloadAnimationPack(context, packId, 0, null, -1,
                                    "deep_link_pack_type", null, false,
                                    Priority.IMMEDIATE, new DownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            // Each callback first finishes the count, then clears
                                            // the in-memory entry, then rewrites the saved list
                                            // without this id.
                                            onDownloadFinished();
                                            removePendingPack(packId);

                                            try{
                                                // The saved list is read again when the callback
                                                // runs, because the list written at the end of this
                                                // method may already hold this id.
                                                JSONArray savedIds = new JSONArray(userPrefs.pendingAnimationPackIds().get());
                                                JSONArray newIds = new JSONArray();
                                                for(int i=0; i<savedIds.length(); i++){
                                                    if(savedIds.getLong(i) != packId){
                                                        newIds.put(savedIds.getLong(i));
                                                    }
                                                }

                                                userPrefs.pendingAnimationPackIds().set(newIds.toString());
                                                Logger.debug(TAG,"animation pack downloaded complete for  "+ packId);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            Logger.debug(TAG,"animation pack error for  "+packId);
                                            onDownloadFinished();
                                            removePendingPack(packId);
                                            // A connection error leaves the id in preferences so a
                                            // later call retries it; any other error drops it.
                                            if(!error.getErrorDetail().equalsIgnoreCase("connectionError")){
                                                try{
                                                    JSONArray savedIds = new JSONArray(userPrefs.pendingAnimationPackIds().get());
                                                    JSONArray newIds = new JSONArray();
                                                    for(int i=0; i<savedIds.length(); i++){
                                                        if(savedIds.getLong(i) != packId){
                                                            newIds.put(savedIds.getLong(i));
                                                        }
                                                    }
                                                    userPrefs.pendingAnimationPackIds().set(newIds.toString());
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                        }
                    }else{
                        animationPackId = record.getPackId();
                    }
                }

                userPrefs.pendingAnimationPackIds().set(updatedPackIds.toString());


                // Only an already stored pack produces the analytics event; newly started
                // downloads do not.
                if (analytics && animationPackId != 0) {
                    AnalyticsEvent eventType = new AnalyticsEvent();
                    eventType.type = "referral_type_animation";
                    eventType.id = animationPackId;
                    EventBus.getDefault().post(eventType);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return animationPackId;
    }

    /**
     * Same flow as downloadAnimationPacks, but with no "{}" check. A story counts as present only
     * when a template row has this id and type "celeb"; the lookup returns at most one row.
     * Returns the last present id, or 0.
     */
    public long downloadStories(JSONObject response, boolean analytics){
        long storyId = 0;
        try {
            JSONArray storyIds = new JSONArray();
            if(response.toString().contains("downloadTemplates")){
                JSONArray tempArray = new JSONArray(response.getString("downloadTemplates"));
                for(int i=0; i<tempArray.length(); i++){
                    storyIds.put(tempArray.getLong(i));
                }
            }

            // Saved story ids are merged in the same way, skipping those already listed in the
            // response.
            if(!userPrefs.pendingStoryIds().get().isEmpty()){
                JSONArray tempArray = new JSONArray(userPrefs.pendingStoryIds().get());
                for(int i=0; i<tempArray.length(); i++){
                    boolean exists = false;
                    for(int j=0; j<storyIds.length(); j++){
                        if(tempArray.getLong(i) == storyIds.getLong(j)){
                            exists = true;
                            break;
                        }
                    }

                    if(!exists){
                        storyIds.put(tempArray.getLong(i));
                    }
                }
            }

            JSONArray updatedStoryIds = new JSONArray();

            for(int i=0; i<storyIds.length(); i++){
                final long id = storyIds.getLong(i);
                List<Template> template = TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.Id.eq(id))
                        .where(TemplateDao.Properties.Type.eq("celeb"))
                        .limit(1).build().list();
                Template temp = null;
                if(template.size() > 0){
                    temp = template.get(0);
                }

                if(temp == null){
                    // The missing id is kept whether or not permission allows the download, so it
                    // is retried on the next call.
                    updatedStoryIds.put(id);
                    Logger.debug(TAG,"story to be downloaded "+id);
                    if(ContactPermissions.isGranted(context)){
                        incrementRemainingCount();
                        incrementTotalCount();
                        pendingStoryIds.add(id);

                        Logger.debug(TAG,"story downloaded started for "+id);
                        ApiClient.downloadStory(context, id, true, new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                onDownloadFinished();
                                removePendingStory(id);
                                try{
                                    JSONArray savedIds = new JSONArray(userPrefs.pendingStoryIds().get());
                                    JSONArray newIds = new JSONArray();
                                    for(int i=0; i<savedIds.length(); i++){
                                        if(savedIds.getLong(i) != id){
                                            newIds.put(savedIds.getLong(i));
                                        }
                                    }

                                    userPrefs.pendingStoryIds().set(newIds.toString());
                                    Logger.debug(TAG,"story download complete for  "+ id);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                Logger.debug(TAG,"download error for story"+ id);
                                onDownloadFinished();
                                removePendingStory(id);
                                // As for packs, only errors other than a connection error remove
                                // the story id from preferences.
                                if(!error.getErrorDetail().equalsIgnoreCase("connectionError")){
                                    try{
                                        JSONArray savedIds = new JSONArray(userPrefs.pendingStoryIds().get());
                                        JSONArray newIds = new JSONArray();
                                        for(int i=0; i<savedIds.length(); i++){
                                            if(savedIds.getLong(i) != id){
                                                newIds.put(savedIds.getLong(i));
                                            }
                                        }
                                        userPrefs.pendingStoryIds().set(newIds.toString());
                                        Logger.debug(TAG,"story download complete for  "+ id);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                    }
                }else{
                    // When several listed stories are present, the last one wins.
                    storyId = temp.getId();
                }
            }

            // The saved list now holds only the stories still missing locally.
            userPrefs.pendingStoryIds().set(updatedStoryIds.toString());

            if (analytics && storyId != 0) {
                AnalyticsEvent eventType = new AnalyticsEvent();
                eventType.type = "referral_type_story";
                eventType.id = storyId;
                EventBus.getDefault().post(eventType);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return storyId;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        // Switches reporting between events and the notification for the downloads that finish
        // after this call.
        this.notifyEnabled = notifyEnabled;
    }

    public void setRemainingCount(int remainingCount) {
        this.remainingCount = remainingCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
