/*
 * Downloads the background and face images a template needs and tells one subscriber when every
 * file for a template is present on disk. requestDownload registers a template id against an image
 * URL and starts a download only for the first id on that URL. Later ids join the existing entry.
 * When a download finishes, a save callable updates the database and calls markDownloadComplete,
 * which re-checks each waiting template. A ready template is reported and removed from every other
 * URL, and a download is cancelled once no template waits for it. All access to the URL-to-ids map
 * goes through downloadLock.
 */
package app.network;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.database.TemplateActorDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.contacts.AnalyticsTracker;
import app.contacts.ResourceCache;
import app.repository.CharacterRepository;
import app.repository.FaceRepository;
import app.repository.TemplateActorRepository;
import app.repository.TemplateRepository;
import app.template.TemplateResourceListener;

import app.util.AnimationTypes;
import app.util.FileUtils;
import app.util.Logger;
import app.util.Utils2;

public class TemplateResourceDownloader {

    private static final String TAG = "TemplateResourceDownloader";
    /**
     * Guards currentlyDownloadingUrls and each id list inside it; the listener classes lock on it
     * as well, so it has package visibility.
     */
    static final Object downloadLock = new Object();
    /**
     * Volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile TemplateResourceDownloader instance;
    /**
     * Serializes the readiness check so two completing downloads do not test and notify for
     * templates at the same moment.
     */
    private static final Object resourceLock = new Object();
    /**
     * At most one subscriber at a time; when it is null, readiness checks are skipped entirely.
     */
    private TemplateResourceListener subscriber;

    // url -> ids of the templates waiting for it
    ConcurrentHashMap<String, List<Long>> currentlyDownloadingUrls = new ConcurrentHashMap<String, List<Long>>();
    private final Context context;
    final String downloadDir;

    private TemplateResourceDownloader() {
        this.context = BobbleApp.getInstance().getApplicationContext();
        // Every downloaded PNG goes into the shared resource cache folder, and the save callables
        // rebuild their paths from this field.
        this.downloadDir = ResourceCache.getInstance().getCachePath();
    }

    public static TemplateResourceDownloader getInstance(){
        if(instance == null) {
            synchronized (TemplateResourceDownloader.class) {
                if(instance == null) {
                    instance = new TemplateResourceDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels requests tagged TAG and those tagged with each tracked URL, then drops every tracked
     * URL and its ids, so a new subscriber starts with an empty map.
     */
    public void subscribe(TemplateResourceListener subscriber){
        Logger.debug(TAG,"subscribe");
        // Cancels requests tagged with TAG first, then each tracked URL, because downloads here
        // are tagged by URL.
        AndroidNetworking.cancel(TAG);
        synchronized (downloadLock) {
            if (currentlyDownloadingUrls != null) {
                for (String url : currentlyDownloadingUrls.keySet()) {
                    AndroidNetworking.cancel(url);
                }
                currentlyDownloadingUrls.clear();
            } else {
                currentlyDownloadingUrls = new ConcurrentHashMap<>();
            }
        }

        // Replaces any earlier subscriber without telling it.
        this.subscriber = subscriber;
    }

    /**
     * Downloads already running continue and still save their files, but no readiness checks or
     * notifications happen until someone subscribes.
     */
    public void unsubscribe() {
        Logger.debug(TAG,"unSubscribe");
        this.subscriber = null;
    }

    public void cancelDownload(long templateId){
        Logger.debug(TAG,"cancelDownload for interestedId : "+templateId);
        removeInterest(templateId);
    }

    /**
     * Only Template and Face are handled; any other type, or null, is ignored. Example: templates
     * 7 and 9 need face URL U. The call for 7 stores U with [7] and starts the download, and the
     * call for 9 adds 9 to that list without a second download.
     */
    public void requestDownload(Object resource, long templateId){
        if(resource instanceof Template){
            Logger.debug(TAG,"requestDownload template interestedId : "+templateId);
            Template template = (Template)resource;
            if(template != null && template.getUrl() != null  ){
                if(!isAlreadyRequested(template.getUrl(), templateId)){
                    downloadTemplate(template);
                }
            }
        } else if(resource instanceof Face){
            Logger.debug(TAG,"requestDownload Face interestedId : "+templateId);
            Face face = (Face)resource;
            if(face != null && face.getImageUrl() != null  ){
                if(!isAlreadyRequested(face.getImageUrl(), templateId)){
                    downloadFace(face);
                }
            }
        }

    }

    /**
     * Saves the file as template_bg_<id>.png; the URL tag is what subscribe and removeInterest
     * pass to AndroidNetworking.cancel.
     */
    private void downloadTemplate(Template template) {
        Logger.debug(TAG,"downloadTemplate template id : "+template.getId());
        final String url = template.getUrl();
        Logger.debug(TAG,"downloadFace template url : "+url);

        String fileName = "template_bg_"+template.getId();
        AndroidNetworking.download(url, downloadDir, fileName+".png")
                .setTag(url)
                .addQueryParameter(Utils2.getImageQualityForNetwork())
                .setPriority(Priority.HIGH).build().setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                Logger.debug(TAG,"api_call_download_template_"+template.getServerId()+ " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                AnalyticsTracker.getInstance().logEvent("api_call","download_template_"+template.getServerId(),String.valueOf(timeTakenInMillis),bytesSent+"_"+bytesReceived+"_"+isFromCache, System.currentTimeMillis()/1000, AnimationTypes.LogLevel.THREE);
            }
        }).startDownload(new TemplateDownloadListener(this, fileName, url, template));
    }

    /**
     * Mirrors downloadTemplate but saves as face_<id>.png and completes through
     * FaceDownloadListener.
     */
    private void downloadFace(Face face) {
        Logger.debug(TAG,"downloadFace face id : "+face.getId());
        final String url = face.getImageUrl();
        Logger.debug(TAG,"downloadFace face url : "+url);

        String fileName = "face_"+face.getId();
        AndroidNetworking.download(url, downloadDir, fileName+".png")
            .setTag(url)
                .addQueryParameter(Utils2.getImageQualityForNetwork())
                .setPriority(Priority.HIGH).build().setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                Logger.debug(TAG,"api_call_download_face_"+face.getServerId()+ " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                AnalyticsTracker.getInstance().logEvent("api_call","download_face_"+face.getServerId(),String.valueOf(timeTakenInMillis),bytesSent+"_"+bytesReceived+"_"+isFromCache, System.currentTimeMillis()/1000, AnimationTypes.LogLevel.THREE);
            }
        }).startDownload(new FaceDownloadListener(this, fileName, face, url));
    }

    // Returns true if the url is already being downloaded; the given id is then added to its ids.
    private boolean isAlreadyRequested(String url, long interestedId){
        // On a new URL it stores a one-element list and returns false, which tells the caller to
        // start the download; an id already in the list is not added twice.
        synchronized (downloadLock){
            if(currentlyDownloadingUrls.containsKey(url)){
                if(!currentlyDownloadingUrls.get(url).contains(interestedId)) {
                    currentlyDownloadingUrls.get(url).add(interestedId);
                    Logger.debug(TAG, "isAlreadyARequestWithGivenUrl : returning true url : " + url + " interestedId : " + interestedId);
                }
                return true;
            }

            List<Long> interestedList = new ArrayList<>();
            interestedList.add(interestedId);
            currentlyDownloadingUrls.put(url, interestedList);
            Logger.debug(TAG, "isAlreadyARequestWithGivenUrl : returning false url : " + url + " interestedId : " + interestedId);
            return false;
        }
    }

    /**
     * Called on a common-pool thread by a save callable after the database is updated. It holds
     * downloadLock while checking each waiting id; checkForResources can reach removeInterest,
     * which takes the same lock again, and this works because Java monitors are reentrant.
     */
    final void markDownloadComplete(String url){
        Logger.debug(TAG, "markDownloadComplete url : " + url);
        synchronized (downloadLock){
            // If the URL was already removed, for example by an error or a cancel, this empty list
            // makes the loop do nothing.
            List<Long> interestedList = new ArrayList<>();
            if(currentlyDownloadingUrls.containsKey(url)){
                interestedList = currentlyDownloadingUrls.get(url);
            }
            if(interestedList != null){
                // iterate over a copy, checkForResources may change the list
                Iterator<Long> listIterator = new ArrayList<>(interestedList).iterator();
                while(listIterator.hasNext()){
                    long interestedId = listIterator.next();
                    checkForResources(interestedId);
                }
            }

            Logger.debug(TAG, "markDownloadComplete remove url: " + url);
            // The URL is removed whether or not its templates were ready; a template still missing
            // files stays listed only under its other pending URLs.
            currentlyDownloadingUrls.remove(url);
            Logger.debug(TAG, "markDownloadComplete currentlyDownloadingUrlMap size after removal: " + currentlyDownloadingUrls.size());
        }
    }

    /**
     * Example: template 7 waits for background U1 and face U2. When U1 finishes, the face file is
     * still missing, so nothing happens. When U2 finishes, every file exists, so 7 is reported and
     * removed from any remaining URLs.
     */
    private void checkForResources(long templateId) {
        Logger.debug(TAG, "checkForResources id : " + templateId);
        if (subscriber != null) {
            synchronized (resourceLock) {
                boolean hasAllResources = true;
                Template template = TemplateRepository.getTemplate(templateId);
                List<TemplateActor> list = TemplateActorRepository.getDao().queryBuilder().where(TemplateActorDao.Properties.TemplateId.eq(template.getId())).list();
                for (TemplateActor templateActor : list) {
                    com.quadarix.bobbleapp.database.Character character = CharacterRepository.getCharacter(templateActor.getCharacterId());
                    // Characters with no face id add no requirement; a face that has an id but no
                    // record or no file on disk blocks readiness.
                    if (character != null && character.getFaceId() != null) {
                        Face face = FaceRepository.getFaceById(character.getFaceId());
                        if (face == null || !FileUtils.fileExists(context, face.getLocalImage())) {
                            hasAllResources = false;
                        }
                    }
                }
                if (template.getLocalImage() == null || !FileUtils.fileExists(context, template.getLocalImage())) {
                    Logger.debug(TAG, "hasAllResources template is not present for url : " + template.getUrl());
                    hasAllResources = false;
                }
                if (hasAllResources) {
                    notifyOnCompleteDownload(templateId);
                    // Removing interest after notifying cancels downloads that only this template
                    // was still waiting for.
                    removeInterest(templateId);
                }
            }
        }
    }

    /**
     * Any exception is printed and swallowed, so cancelDownload never throws to its caller.
     */
    private void removeInterest(long interestedId){
        try{
            synchronized (downloadLock){
                Iterator<Map.Entry<String, List<Long> > > iterator = currentlyDownloadingUrls.entrySet().iterator();
                while(iterator.hasNext()){
                    Map.Entry<String, List<Long>> entry = iterator.next();
                    if(entry.getValue().contains(interestedId)){
                        // When this id is the only waiter, the request tagged with the URL is
                        // cancelled and the entry is removed through the iterator, which is safe
                        // during this loop.
                        if(entry.getValue().size() == 1){
                            AndroidNetworking.cancel(entry.getKey());
                            iterator.remove();
                        } else {
                            // The long argument boxes to Long here, so the id is removed by value
                            // rather than used as a list index.
                            entry.getValue().remove(interestedId);
                        }
                    }
                }

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reads the subscriber once; does nothing if it has been cleared.
     */
    public void notifyOnCompleteDownload(long templateId){
        // Copying the field once keeps an unsubscribe on another thread from turning the null
        // check and the call into a null dereference.
        TemplateResourceListener listener = subscriber;
        if (listener == null) {
            return;
        }
        // Locking on the listener keeps notifications to it from running at the same time on
        // different threads.
        synchronized (listener){
            Logger.debug(TAG,"notifyOnCompleteDownload for id : "+templateId);
            listener.onResourcesDownloaded(templateId);
        }
    }
}
