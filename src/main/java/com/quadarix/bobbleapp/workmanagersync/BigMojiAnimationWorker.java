/*
 * Downloads remote emoji images, emoji animations and watermark images into app storage, records
 * each URL-to-file mapping in the cached-file store, then renders an animated WebP for every entry
 * in the emoji cache manager's text map, all as a background WorkManager job. doWork runs the
 * three download loops through replaceEmojiImage and replaceWatermarkSticker. Each of these checks
 * isCachedFileValid first, then downloads into a folder from prepareOutputPaths and records the
 * result with saveMediaPath. processEmojiAnimations then calls createAnimatedBigMoji per entry,
 * which hands an AnimationRequest to renderAnimation; buildAnimationJson finds any watermark file
 * through the same store. A download that does not succeed makes the job ask for a retry, but
 * rendering still runs after it.
 */
package com.quadarix.bobbleapp.workmanagersync;

import app.prefs.AppSettings;
import app.prefs.AppStorage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quadarix.bobbleapp.database.CachedFileEntity;
import com.quadarix.bobbleapp.nativeapi.animation.BobbleAnimationEngine2D;

import app.ime.EmojiCacheManager;
import app.ime.EmojiInfo;

import app.contacts.AnalyticsTracker;

import animation.AnimationRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.repository.CachedFileStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AnimationTypes;
import app.util.AppVersionUtils;
import app.util.BitmapEffects;
import app.util.FileUtils;
import app.util.ImageSaver;
import app.util.Logger;
import app.util.ValueUtils;

import com.androidnetworking.AndroidNetworking;

public class BigMojiAnimationWorker extends Worker {
   private static final String TAG = BigMojiAnimationWorker.class.getName();
   /**
    * Kept so the private helpers can check files and resolve storage paths without passing the
    * context around.
    */
   private Context context;

   public BigMojiAnimationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
      super(context, workerParams);
      this.context = context;
   }

   /**
    * Points the store record for imagePath at directory + separator + file name, where both parts
    * come from prepareOutputPaths. An existing record for the URL is reused and only its path
    * changes, so repeated downloads keep one mapping per URL.
    */
   private void saveMediaPath(String imagePath, String[] outputPathArray) {
      CachedFileEntity cachedFileModel = CachedFileStore.findByUrl(imagePath);
      if (cachedFileModel == null) {
         cachedFileModel = new CachedFileEntity(imagePath, outputPathArray[0] + File.separator + outputPathArray[1]);
      } else {
         cachedFileModel.setFilePath(outputPathArray[0] + File.separator + outputPathArray[1]);
      }

      CachedFileStore.save(cachedFileModel);
   }

   /**
    * Walks every key of the emoji text map and renders each one. It returns true whatever happens
    * to the individual renders, so rendering alone never makes doWork request a retry.
    */
   private boolean processEmojiAnimations() {
      Iterator keyIterator = EmojiCacheManager.getInstance().getEmojiTexts().keySet().iterator();

      while(keyIterator.hasNext()) {
         String inputEmoji = (String)keyIterator.next();
         String outputEmoji = (String)EmojiCacheManager.getInstance().getEmojiTexts().get(inputEmoji);
         EmojiInfo emojiInfo = null;
         ArrayList<EmojiInfo> infoList;
         // Only the first EmojiInfo in a list is used. A key with no entry of its own falls back
         // to the first entry of the "default" list. An empty or missing list leaves emojiInfo
         // null, which createAnimatedBigMoji accepts by leaving the code suffix off the file name.
         if (EmojiCacheManager.getInstance().getEmojiInfoMap().containsKey(inputEmoji)) {
            infoList = (ArrayList) EmojiCacheManager.getInstance().getEmojiInfoMap().get(inputEmoji);
            if (infoList != null && infoList.size() > 0) {
               emojiInfo = (EmojiInfo)infoList.get(0);
            }
         } else {
            infoList = (ArrayList) EmojiCacheManager.getInstance().getEmojiInfoMap().get("default");
            if (infoList != null && infoList.size() > 0) {
               emojiInfo = (EmojiInfo)infoList.get(0);
            }
         }

         // The map key is passed as the image path and the mapped value as the emoji text.
         this.createAnimatedBigMoji(inputEmoji, outputEmoji, emojiInfo);
      }

      return true;
   }

   /**
    * Renders one request with the animation engine. It does nothing unless the image path, the
    * output path and the JSON are all non-blank and the output file does not exist yet. Engine
    * init errors are only logged and exceptions are printed, so the caller gets no signal of
    * success or failure.
    */
   private void renderAnimation(AnimationRequest request) {
      Logger.debug(TAG, "START "+request.getEmojiText());
      String jsonInfo = this.buildAnimationJson(request);
      // buildAnimationJson returns an empty string on any exception, and this check treats that as
      // nothing to render.
      if (!ValueUtils.isBlankOrNull(request.getImagePath()) && !ValueUtils.isBlankOrNull(request.getOutputPath()) && !jsonInfo.isEmpty()) {
         // An output that already exists is left as it is, so running the worker again does not
         // render it again.
         if (!FileUtils.fileExists(request.getContext(), request.getOutputPath())) {
            try {
               BobbleAnimationEngine2D engine = new BobbleAnimationEngine2D();
               switch (request.getFormat()){
                  case ANIMATION_GIF:
                     engine.setOutputGIF(request.getOutputPath());
                     break;
                  // Only the WebP output also takes the alpha flag from the request and the
                  // quality from app settings.
                  case ANIMATION_WEBP:
                     engine.setOutputWEBP(request.getOutputPath());
                     engine.setAlphaChannelWEBP(request.isAlphaChannel());
                     engine.setQuality(AppSettings.getInstance().getWebpQuality());
                     break;
                  case ANIMATION_WEBM:
                     engine.setOutputWEBM(request.getOutputPath());
                     break;
               }
               engine.setAnimationJsonData(jsonInfo);
               // Output target and JSON are both set before init, and render runs only when init
               // reports no error.
               engine.init();
               if (engine.hasError()) {
                  Logger.debug(TAG, "hasError with errorMessage" +engine.getErrorMessage() );
               } else {
                  engine.render();
                  try {
                     File file = new File(request.getOutputPath());
                     long length = file.length();
                     // A rendered file at or above the configured maximum size stays on disk but
                     // is reported as an analytics error. The report carries the emoji text, the
                     // package name, the size and that package's app version, with a timestamp in
                     // seconds (millis / 1000). For example, with a 500000-byte limit a
                     // 512000-byte file is reported and a 400000-byte file is only logged.
                     if (length >= (long) AppSettings.getInstance().getMaxFileSize()) {
                        Logger.debug(TAG, "Found big gif");
                        JSONObject bigGifLog = new JSONObject();
                        bigGifLog.put("emoji_text", request.getEmojiText());
                        bigGifLog.put("package_name", request.getPackageName());
                        bigGifLog.put("filesize", file.length());
                        bigGifLog.put("package_app_version", AppVersionUtils.getAppVersion(request.getPackageName()));
                        AnalyticsTracker.getInstance().trackEvent("ERROR LOG", "Transparent BigMoji Animation Share Failed", "transparent_bigmoji_animation_share_failed", bigGifLog.toString(), System.currentTimeMillis() / 1000L, AnimationTypes.LogLevel.THREE);
                     } else {
                        Logger.debug(TAG, "Found valid gif");
                        Logger.debug(TAG,"END " +request.getEmojiText());
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      } else {
         Logger.debug(TAG, "Found empty GIFPath or jsonInfo");
      }
   }

   /**
    * Returns a two-slot array: the resolved folder resources/<subfolder>, created if missing, and
    * the file prefix joined directly to the name URLUtil guesses from the URL. For example, prefix
    * "ReplacedImagesForEmojis" with a URL ending in "/smile.png" gives
    * "ReplacedImagesForEmojissmile.png", with no separator between the two.
    */
   private String[] prepareOutputPaths(String extraPath, String urlString, String subfolder) {
      String[] outputPathArray = new String[2];
      String mediaPath = AppStorage.getInstance().resolvePath(File.separator+"resources"+File.separator+subfolder);
      new File(mediaPath).mkdirs();
      outputPathArray[0] = mediaPath;
      outputPathArray[1] = extraPath + URLUtil.guessFileName(urlString, (String)null, (String)null);
      return outputPathArray;
   }

   /**
    * True only when the store has a record for the URL and its file is still on disk. A missing
    * record, a deleted file or any exception gives false, so the caller downloads again.
    */
   private boolean isCachedFileValid(String imagePath) {
      try {
         CachedFileEntity cachedFileModel = CachedFileStore.findByUrl(imagePath);
         if (cachedFileModel == null) {
            return false;
         }
         String outputAbsolutePath = cachedFileModel.getFilePath();
         if (FileUtils.fileExists(context, outputAbsolutePath)) {
            return true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   // Builds the engine's JSON description: a 512x512 foreground with an optional watermark drawable.
   private String buildAnimationJson(AnimationRequest request) {
      try {
         JSONObject jsonObject = new JSONObject();
         // Background is an all-zero RGB triple and the heads list is empty; the foreground is the
         // request image, passed with type "gif" at 512x512.
         JSONArray backgroundColor = new JSONArray();
         backgroundColor.put(0);
         backgroundColor.put(0);
         backgroundColor.put(0);
         jsonObject.put("background_color", backgroundColor);
         jsonObject.put("heads_assets", new JSONArray());
         JSONObject animationForegroundCharacter = new JSONObject();
         animationForegroundCharacter.put("type", "gif");
         animationForegroundCharacter.put("path", request.getImagePath());
         animationForegroundCharacter.put("filename", System.currentTimeMillis() + ".webp");
         animationForegroundCharacter.put("height", 512);
         animationForegroundCharacter.put("width", 512);
         String watermarkPath = "";
         // Watermark lookup order: the stored file for the watermark key if it still exists,
         // otherwise default_watermark.png under resources/watermark. That default file is written
         // from the "default_watermark" drawable only when it is missing, and reused after that.
         if (ValueUtils.isNotNull(request.getWatermark()) && ValueUtils.isNotBlank(request.getWatermark().key)) {
            CachedFileEntity watermarkModel = CachedFileStore.findByUrl(request.getWatermark().key);
            if (watermarkModel != null && FileUtils.fileExists(request.getContext(), watermarkModel.getFilePath())) {
               watermarkPath = watermarkModel.getFilePath();
            }

            if (ValueUtils.isBlankOrNull(watermarkPath)) {
               ImageSaver.ensureDirectory(this.context, "resources", "watermark");
               watermarkPath = ImageSaver.getFilePath(this.context, "default_watermark.png", "resources", "watermark");
               if (!FileUtils.fileExists(this.context, watermarkPath)) {
                  Bitmap bitmap = BitmapEffects.getDrawableBitmap(this.context,"default_watermark");
                  if (bitmap != null) {
                     ImageSaver.saveBitmap(bitmap, watermarkPath);
                  }
               }
            }
         }

         // Watermark height keeps the bitmap's aspect ratio: height = requested width / (bitmap
         // width / bitmap height). For example, a 200x100 bitmap gives a ratio of 2.0, so a width
         // of 0.3 becomes a height of 0.15. The drawable has a single timeline keyframe at time 0,
         // z-index 1 and full opacity.
         if (FileUtils.fileExists(this.context, watermarkPath)) {
            try {
               Bitmap bitmap = BitmapFactory.decodeFile(watermarkPath);
               if (bitmap != null) {
                  float aspectRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
                  double watermarkWidth = request.getWatermark().width;
                  double watermarkHeight = watermarkWidth / (double)aspectRatio;
                  JSONObject node = new JSONObject();
                  node.put("origin_x", (double)0.5F);
                  node.put("origin_y", (double)0.5F);
                  node.put("left", request.getWatermark().left);
                  node.put("top", request.getWatermark().top);
                  node.put("rotation", 0);
                  node.put("height", watermarkHeight);
                  node.put("width", request.getWatermark().width);
                  node.put("opacity", 1);
                  node.put("time", 0);
                  JSONArray timelineNode = new JSONArray();
                  timelineNode.put(node);
                  JSONObject drawableNode = new JSONObject();
                  drawableNode.put("timeline", timelineNode);
                  drawableNode.put("z-index", 1);
                  drawableNode.put("path", watermarkPath);
                  drawableNode.put("type", "watermark");
                  JSONArray drawableObj = new JSONArray();
                  drawableObj.put(drawableNode);
                  animationForegroundCharacter.put("drawable", drawableObj);
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         jsonObject.put("animation_foreground_character", animationForegroundCharacter);
         return jsonObject.toString();
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }
   }

   /**
    * Reads the three URL arrays from the input data and skips any array that is absent. Each URL
    * is handled on its own, so one failure does not stop later URLs. Images and animations land in
    * the same emojiImagesForSticker folder and differ only by file prefix. Rendering runs after
    * all downloads, even failed ones. The job returns retry if any download failed, otherwise
    * success.
    */
   @NonNull
   @Override
   public ListenableWorker.Result doWork() {
      Data inputData = this.getInputData();
      String[] imagesList = inputData.getStringArray("imagesList");
      String[] animationsList = inputData.getStringArray("animationsList");
      String[] watermarkList = inputData.getStringArray("watermarkList");
      boolean failedToReplace = false;
      if (imagesList != null) {
         for (String url : imagesList) {
            if (!this.replaceEmojiImage(url, "ReplacedImagesForEmojis")) {
               failedToReplace = true;
            }
         }
      }

      if (animationsList != null) {
         for (String url : animationsList) {
            if (!this.replaceEmojiImage(url, "ReplacedAnimationsForEmojis")) {
               failedToReplace = true;
            }
         }
      }

      if (watermarkList != null) {
         for (String url : watermarkList) {
            if (!this.replaceWatermarkSticker(url, "EmojiAsStickerWaterMark")) {
               failedToReplace = true;
            }
         }
      }

      if (!this.processEmojiAnimations()) {
         failedToReplace = true;
      }

      return failedToReplace ? ListenableWorker.Result.retry() : ListenableWorker.Result.success();
   }

   /**
    * Builds the output name from the sanitized emoji text, adds "_" plus the sanitized EmojiInfo
    * code when there is one, then ".webp", inside resources/emojiAnimationsWhatsapp. It renders
    * only when that file is absent, as a WebP with alpha enabled.
    */
   public void createAnimatedBigMoji(String imagePath, String emojiText, EmojiInfo emojiInfo) {
      Logger.debug(TAG, "createAnimatedBigMoji");
      ImageSaver.ensureDirectory(this.context, "resources", "emojiAnimationsWhatsapp");
      String fileName = ImageSaver.toFileName(emojiText);
      fileName = FileUtils.sanitizeName(fileName);
      if (emojiInfo != null && emojiInfo.code != null) {
         fileName = fileName + "_" + FileUtils.sanitizeName(ImageSaver.toFileName(emojiInfo.code));
      }

      fileName = fileName + ".webp";
      String outputFilePath = ImageSaver.getFilePath(this.context, fileName, "resources", "emojiAnimationsWhatsapp");
      if (FileUtils.fileExists(this.context, outputFilePath)) {
         File file = new File(outputFilePath);
         long length = file.length();
         // Both branches return without rendering; the size only picks the log message, so an
         // oversized existing file is neither replaced nor deleted.
         if (length >= (long) AppSettings.getInstance().getMaxFileSize()) {
            Logger.debug(TAG,"createAnimatedSticker GIF size is big : " +emojiText + " : size:"+length);
            return;
         }
         Logger.debug(TAG,"createAnimatedSticker Returning valid GIF " +emojiText);
      } else {
         AnimationRequest request = new AnimationRequest(this.context, imagePath, emojiText, outputFilePath, emojiInfo, AnimationRequest.Format.ANIMATION_WEBP, true, "");
         this.renderAnimation(request);
      }
   }

   /**
    * Returns false only when a download fails. An already cached URL, a blank or null URL, or the
    * literal text "null" count as success because there is nothing to fetch. The download call
    * blocks, which the worker's background thread allows, and on success the mapping is saved
    * before the emoji cache manager's image cache.
    */
   public boolean replaceEmojiImage(String imagePath, String filePrefix) {
      boolean isSuccess = false;
      if (this.isCachedFileValid(imagePath)) {
         isSuccess = true;
      } else if (!ValueUtils.isBlankOrNull(imagePath) && !imagePath.equalsIgnoreCase("null")) {
         String subfolder = "emojiImagesForSticker";
         String[] outputPathArray = this.prepareOutputPaths(filePrefix, imagePath, subfolder);
         if (AndroidNetworking.download(imagePath, outputPathArray[0], outputPathArray[1]).build().executeForDownload().isSuccess()) {
            isSuccess = true;
            this.saveMediaPath(imagePath, outputPathArray);
            EmojiCacheManager.getInstance().saveImageCache();
         }
      } else {
         isSuccess = true;
      }

      return isSuccess;
   }

   /**
    * Same flow as replaceEmojiImage, but it uses the EmojiStickerWatermark folder and saves the
    * watermark cache afterwards.
    */
   public boolean replaceWatermarkSticker(String imagePath, String filePrefix) {
      boolean isSuccess = false;
      if (this.isCachedFileValid(imagePath)) {
         isSuccess = true;
      } else if (!ValueUtils.isBlankOrNull(imagePath) && !imagePath.equalsIgnoreCase("null")) {
         String subfolder = "EmojiStickerWatermark";
         String[] outputPathArray = this.prepareOutputPaths(filePrefix, imagePath, subfolder);
         if (AndroidNetworking.download(imagePath, outputPathArray[0], outputPathArray[1]).build().executeForDownload().isSuccess()) {
            isSuccess = true;
            this.saveMediaPath(imagePath, outputPathArray);
            EmojiCacheManager.getInstance().saveWatermarkCache();
         }
      } else {
         isSuccess = true;
      }

      return isSuccess;
   }
}
