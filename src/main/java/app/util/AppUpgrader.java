/*
 * Runs one-time upgrade steps over the local database, preferences and files: it seeds characters
 * and cloud bubbles, moves cached images and rewrites their stored paths, sets face types, resets
 * sticker and animation-pack availability, rebuilds sticker categories from a bundled raw
 * resource, converts stored themes, and copies downloaded language files into per-language
 * folders. migrateLegacyData raises six static pending flags and calls runPendingTasks, which runs
 * each flagged step in a fixed order and clears its flag once the step returns. Other entry points
 * are gated by preference flags and move their work onto the common-thread executor or the RxJava
 * io scheduler. Only mergeLanguageDownloads is synchronized; the remaining steps share state only
 * through the static flags, the preferences object and the repositories.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.api.ApiExpressionV2;
import com.quadarix.bobbleapp.api.ApiWig;
import com.quadarix.bobbleapp.api.OldTheme;
import com.quadarix.bobbleapp.database.AnimationPackRecord;
import com.quadarix.bobbleapp.database.AnimationRecord;
import com.quadarix.bobbleapp.database.CharacterDao;
import com.quadarix.bobbleapp.database.CloudBubbleForTemplate;
import com.quadarix.bobbleapp.database.ExpressionRecord;
import com.quadarix.bobbleapp.database.Face;
import com.quadarix.bobbleapp.database.FilterRecord;
import com.quadarix.bobbleapp.database.LanguageRecord;
import com.quadarix.bobbleapp.database.StickerCategory;
import com.quadarix.bobbleapp.database.StickerCharacter;
import com.quadarix.bobbleapp.database.StickerDao;
import com.quadarix.bobbleapp.database.StickerItem;
import com.quadarix.bobbleapp.database.StickerWig;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.TemplateActor;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.model.ExpressionWigMissingDataModel;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import app.contacts.BitmapCache;
import app.contacts.ThemeManager;
import com.androidnetworking.error.ANError;
import org.greenrobot.eventbus.EventBus;
import com.androidnetworking.AndroidNetworking;
import app.layouts.LayoutRepository;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import app.network.ErrorResponseHandler;
import app.prefs.AppStorage;
import app.prefs.BobblePreferences;
import com.androidnetworking.common.Priority;
import io.reactivex.Completable;
import app.repository.AnimationPackRepository;
import app.repository.AnimationRepository;
import app.repository.CharacterRepository;
import app.repository.CloudBubbleRepository;
import app.repository.ExpressionRepository;
import app.repository.FaceRepository;
import app.repository.FilterRepository;
import app.repository.LanguageRepository;
import app.repository.StickerCategoryRepository;
import app.repository.StickerCharacterRepository;
import app.repository.StickerRepository;
import app.repository.StickerWigRepository;
import app.repository.TemplateActorRepository;
import app.repository.TemplateRepository;
import io.reactivex.schedulers.Schedulers;
import app.threads.AppExecutors;
import keyboard.KeyboardManager;
import keyboard.KeyboardSettings;
import keyboard.LanguageConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppUpgrader {
  /**
   * Log tag passed to Utils2.logError and Logger.warn in this class.
   */
  public static final String TAG = "n2";

  /**
   * Set by migrateLegacyData, and each one is read and cleared by runPendingTasks.
   */
  public static boolean pendingRelocateImages;
  /**
   * When true, runPendingTasks calls assignFaceTypes and then clears it.
   */
  public static boolean pendingFaceTypes;
  /**
   * When true, runPendingTasks calls syncStickerCategories and then clears it.
   */
  public static boolean pendingStickerFly;
  /**
   * When true, runPendingTasks calls seedDefaultCharacters and then clears it.
   */
  public static boolean pendingSeedCharacters;
  /**
   * When true, runPendingTasks calls fixCharacterFaces and then clears it.
   */
  public static boolean pendingCharacterFaces;
  /**
   * When true, runPendingTasks calls markStickersUnavailable and then clears it.
   */
  public static boolean pendingStickerAvailability;

  /**
   * Copies each enabled, non-deleted template actor into a cloud bubble of template type 8. Then,
   * only when the character table is empty, it inserts one mascot character and its face, both
   * keyed by id 7. Any exception, including a date parse failure, is logged. It also stops the
   * rest of the work, but bubbles already saved stay saved.
   */
  public static void seedDefaultCharacters(Context context) {

    try {
      // Read actors from db and save it with tag cloud data base.
      List<TemplateActor> actors = TemplateActorRepository.getAllTemplateActors();
      // The actor loop has no emptiness guard of its own, so every call saves a bubble for every
      // qualifying actor again.
      for (TemplateActor actor : actors) {
        if (!actor.isDeleted() && actor.isEnabled()) {
          CloudBubbleForTemplate cloudBubble = new CloudBubbleForTemplate();
          cloudBubble.setActorId(actor.getActorId());
          cloudBubble.setActorName(actor.getActorName());
          cloudBubble.setActorType(actor.getActorType());
          cloudBubble.setActorGender(actor.getActorGender());
          cloudBubble.setActorImage(actor.getActorImage());
          // A priority of zero or below falls back to 200. For example, an actor with priority 0
          // gets 200, and one with priority 50 keeps 50.
          if (actor.getPriority() > 0) {
            cloudBubble.setPriority(actor.getPriority());
          } else {
            cloudBubble.setPriority(200);
          }
          cloudBubble.setEnabled(true);
          cloudBubble.setTemplateType(8);
          cloudBubble.setExtraData(null);
          cloudBubble.setBackgroundColor(actor.getBackgroundColor());
          cloudBubble.setFilterColor(actor.getFilterColor());
          cloudBubble.setHeadX(actor.getHeadX());
          cloudBubble.setHeadY(actor.getHeadY());
          CloudBubbleRepository.save(cloudBubble);
        }
      }
      // Inject the default mascot character when no characters exist
      boolean charactersPresent = CharacterRepository.hasAnyCharacters();
      if (!charactersPresent) {

        // insert mascot character as default
        long id = 7L;
        // Both seed timestamps are parsed with the shared application date format. A
        // ParseException lands in the catch below before anything is saved for the mascot.
        DateFormat dateFormat = BobbleApp.LOG_DATE_FORMAT;
        CharacterRepository.saveCharacter(
            new com.quadarix.bobbleapp.database.Character(
                null,
                id,
                "App Mascot",
                "male",
                10000,
                null,
                null,
                null,
                null,
                null,
                false,
                dateFormat.parse("2015-06-29 15:38:18"),
                null,
                "null",
                false,
                null,
                null,
                null,
                false,
                null,
                "sent",
                5L,
                null,
                null,
                null,
                null,
                id,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                ""));

        // insert face for above character
        FaceRepository.saveFace(
            new Face(
                id,
                id,
                0F,
                0F,
                0F,
                0F,
                0F,
                0F,
                null,
                "seed_celeb_mascot",
                "#FFFFFF",
                null,
                dateFormat.parse("2015-04-20 11:06:00"),
                false,
                null,
                0.5f,
                0F,
                null,
                false,
                null,
                "sent",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                "normal",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                0,
                0,
                null,
                null,
                null,
                null,
                null,
                0L,
                null));
      }
    } catch (Exception e) {
      // Failures are only logged, so runPendingTasks still clears pendingSeedCharacters after this
      // returns.
      Utils2.logError(TAG, e);
    }
  }

  /**
   * Moves the image cache from its previous root into a folder under the image root. It then
   * rewrites the stored local image path of every face, template and character that pointed into
   * the previous root. relocateDirectory receives the previous root first and the new folder
   * second. All of this sits in one try block, so a failed move skips every path rewrite.
   */
  public static void relocateCachedImages(Context context) {

    String previousCacheDirectoryRoot;

    // The internal cache directory counts as the previous root only when external storage is both
    // not in the mounted state and removable. In every other case the external cache path is used.
    if (!"mounted".equals(Environment.getExternalStorageState())
        && Environment.isExternalStorageRemovable()) {
      previousCacheDirectoryRoot = context.getCacheDir().getPath();
    } else {
      // getCacheDirectory also creates that directory as a side effect.
      previousCacheDirectoryRoot = getCacheDirectory(context).getPath();
    }

    File toDirectory = new File(previousCacheDirectoryRoot);
    String newPath =
        ImageSaver.getImageRoot().toString()
            + File.separator
            + "kb_malayalam";
    File fromDirectory = new File(newPath);
    try {
      ImageSaver.relocateDirectory(toDirectory, fromDirectory);
      // now that the directory has been moved, we need to update the paths in the databases!
      List<Face> faces = FaceRepository.getAllFaces();
      for (Face face : faces) {
        String imagePath = face.getLocalImage();
        // Only paths that start with the previous root are touched, and null paths are skipped.
        // For example, with root /r/cache and path /r/cache/a.png, the saved path becomes the new
        // folder path followed by /a.png. String.replace rewrites every occurrence, not just the
        // prefix.
        if (imagePath != null && imagePath.startsWith(previousCacheDirectoryRoot)) {
          new StringBuilder().append("face value before : ").append(imagePath);
          String updatedPath = imagePath.replace(previousCacheDirectoryRoot, fromDirectory.getPath());
          new StringBuilder().append("face value after : ").append(updatedPath);
          face.setLocalImage(updatedPath);
          FaceRepository.saveFace(face);
        }
      }
      // Templates get the same prefix rewrite as faces, one save per changed row.
      List<Template> templates = TemplateRepository.getAllTemplates();
      for (Template template : templates) {
        String imagePath = template.getLocalImage();
        if (imagePath != null && imagePath.startsWith(previousCacheDirectoryRoot)) {
          String updatedPath = imagePath.replace(previousCacheDirectoryRoot, fromDirectory.getPath());
          new StringBuilder().append("template value : ").append(updatedPath);
          template.setLocalImage(updatedPath);
          TemplateRepository.saveTemplate(template);
        }
      }
      // Characters are rewritten last. Any exception in an earlier loop stops the later ones, and
      // rows already saved keep their new paths.
      List<com.quadarix.bobbleapp.database.Character> characters = CharacterRepository.getAllCharacters();
      for (com.quadarix.bobbleapp.database.Character character : characters) {
        String imagePath = character.getLocalImage();
        if (imagePath != null && imagePath.startsWith(previousCacheDirectoryRoot)) {
          String updatedPath = imagePath.replace(previousCacheDirectoryRoot, fromDirectory.getPath());
          new StringBuilder().append("character value : ").append(updatedPath);
          character.setLocalImage(updatedPath);
          CharacterRepository.saveCharacter(character);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets a face type on the face of every character. For type-1 characters it also sets the
   * category to "normal" and picks type "2" or "1" from the mouth position. All other character
   * types get type "0" and keep their category. Characters whose face is not found are skipped.
   * There is no catch here, so a null type id or a repository failure throws out through
   * runPendingTasks, and pendingFaceTypes stays set.
   */
  public static void assignFaceTypes(Context context) {

    List<com.quadarix.bobbleapp.database.Character> characters =
        CharacterRepository.getAllCharacters();
    for (com.quadarix.bobbleapp.database.Character character : characters) {
      Face face;
      if (character.getTypeId().equals(1L)) {
        face = FaceRepository.getFaceById(character.getFaceId());
        if (face != null) {
          // This uses exact float equality on both coordinates. A mouth at (5.0, 5.0) gives type
          // "2", while (5.0, 4.9) or (4.0, 5.0) gives type "1".
          if (face.getMouthX() == 5.0f && face.getMouthY() == 5.0f) {
            face.setBobbleCategory("normal");
            face.setFaceType("2");
            FaceRepository.saveFace(face);
          } else {
            face.setBobbleCategory("normal");
            face.setFaceType("1");
            FaceRepository.saveFace(face);
          }
        }
      } else {
        // The face is looked up the same way for non-type-1 characters, but only its face type is
        // changed.
        face = FaceRepository.getFaceById(character.getFaceId());
        if (face != null) {
          face.setFaceType("0");
          FaceRepository.saveFace(face);
        }
      }
    }
  }

  /**
   * Per sticker category, it marks every sticker unavailable and stores a tag summary on the
   * category. After that it queries visible type-1 characters, male and then female, and removes
   * from each in-memory list those whose face row or face local image is missing. There is no
   * catch, so an exception propagates and leaves pendingCharacterFaces set.
   */
  public static void fixCharacterFaces(Context context) {

    // Mark all related stickers as unavailable and update sticker category tags for all categories
    BobbleApp.getInstance().getAppSettings();
    // A null category list skips the whole tag pass, and null entries inside the list are skipped
    // one by one.
    List<StickerCategory> categories = StickerCategoryRepository.getAllCategories();
    if (categories != null) {
      for (StickerCategory category : categories) {
        if (category != null) {
          String tags = "";
          List<StickerItem> stickers =
              StickerRepository.getDao()
                  .queryBuilder()
                  .where(StickerDao.Properties.CategoryId.eq(category.getId()))
                  .list();
          if (stickers != null) {
            for (StickerItem sticker : stickers) {
              // The tag summary becomes the single tag shared by all stickers, or "all" once two
              // differ. For example, stickers tagged a, a, b give a, then a, then all. Once the
              // value is "all" it never changes back.
              if (tags.isEmpty() || tags.equals("all") == true || tags.equals(sticker.getTag())) {
                if (!tags.equals("all")) {
                  tags = sticker.getTag();
                }
              } else {
                tags = "all";
              }
              // Every sticker in the category is marked unavailable and updated, whatever its tag.
              sticker.setAvailable(false);
              StickerRepository.updateSticker(sticker);
            }
          }
          // The category is saved even when it has no stickers; in that case its tags are the
          // empty string.
          category.setCategoryTags(tags);
          StickerCategoryRepository.saveCategory(category);
        }
      }
    }
    // Filter out male characters which have no face image associated
    List<com.quadarix.bobbleapp.database.Character> characters =
        CharacterRepository.getDao()
            .queryBuilder()
            .where(CharacterDao.Properties.IsHidden.eq(false))
            .where(CharacterDao.Properties.TypeId.eq(1L))
            .where(CharacterDao.Properties.Gender.eq("male"))
            .list();
    // The male list holds only characters that are not hidden, have type id 1 and have gender
    // "male". It is null-checked before the iterator walk.
    if (characters != null) {
      for (Iterator<com.quadarix.bobbleapp.database.Character> itr = characters.iterator();
          itr.hasNext(); ) {
        com.quadarix.bobbleapp.database.Character injectedCharacter = itr.next();
        Face face = FaceRepository.getFaceById(injectedCharacter.getFaceId());
        if (face == null || face.getLocalImage() == null) {
          itr.remove(); // filter out those whose face is missing or local image is not available
        }
      }
    }
    // Filter out female characters which have no face image associated
    characters =
        CharacterRepository.getDao()
            .queryBuilder()
            .where(CharacterDao.Properties.IsHidden.eq(false))
            .where(CharacterDao.Properties.TypeId.eq(1L))
            .where(CharacterDao.Properties.Gender.eq("female"))
            .list();
    // Same removal pass as above, for visible type-1 characters with gender "female".
    if (characters != null) {
      for (Iterator<com.quadarix.bobbleapp.database.Character> itr = characters.iterator();
          itr.hasNext(); ) {
        com.quadarix.bobbleapp.database.Character injectedCharacter = itr.next();
        Face face = FaceRepository.getFaceById(injectedCharacter.getFaceId());
        if (face == null || face.getLocalImage() == null) {
          itr.remove(); // filter out those whose face is missing or local image is not available
        }
      }
    }
  }

  /**
   * Goes by what the code does: it sets every animation pack's availability to "not_available" and
   * saves each one. Stickers are not touched. There is no catch, so a failure leaves
   * pendingStickerAvailability set.
   */
  private static void markStickersUnavailable(Context context) {

    List<AnimationPackRecord> packs = AnimationPackRepository.getAllPacks();
    for (AnimationPackRecord pack : packs) {
      pack.setAvailability("not_available");
      AnimationPackRepository.savePack(pack);
    }
  }

  /**
   * Builds a new Theme from an old one. The OldTheme is serialized with the shared Gson and parsed
   * back as Theme, so fields with matching JSON names carry over. Type "image" assigns a fresh
   * custom id, and type "color" maps the theme id to a bundled drawable. Any other type returns
   * null.
   */
  public static Theme convertTheme(OldTheme theme, BobblePreferences settings, String theme_type) {
    String root = "android.resource://malayalam.keyboard.malayalam.stickers.app/drawable/";
    // Ten drawable URIs in fixed order, indexed 0 to 9. The color branch indexes this list
    // directly by theme id.
    List<String> backgroundImages = new ArrayList<>();
    backgroundImages.add(root + "default_theme");
    backgroundImages.add(root + "theme_red");
    backgroundImages.add(root + "theme_purple");
    backgroundImages.add(root + "theme_indigo");
    backgroundImages.add(root + "theme_blue");
    backgroundImages.add(root + "theme_teal");
    backgroundImages.add(root + "theme_green");
    backgroundImages.add(root + "theme_brown");
    backgroundImages.add(root + "theme_deep_purple");
    backgroundImages.add(root + "theme_black");
    if (theme_type.equalsIgnoreCase("image")) {
      String temp = BobbleApp.getInstance().getGson().toJson(theme);
      Theme theme1 = BobbleApp.getInstance().getGson().fromJson(temp, new TypeToken<Theme>() {}.getType());
      // The image branch uses the old background image path both as the stored background and as
      // the preview.
      theme1.setStoredThemeBackgroundImage(theme.getBackgroundImagePath());
      theme1.setEnterKeyCircleBackgroundColor(theme.getEnterKeyCircleBackgroudColor());
      // A blank or null enter-key circle color defaults to #009997. This default applies only in
      // the image branch.
      if (ValueUtils.isBlankOrNull(theme1.getEnterKeyCircleBackgroundColor())) {
        theme1.setEnterKeyCircleBackgroundColor("#009997");
      }
      theme1.setThemePreviewImage(theme.getBackgroundImagePath());
      // The id is taken from the custom-theme counter minus one, and the counter is then set to
      // that id, so ids count down. For example, a counter of 0 gives id -1 and leaves the counter
      // at -1; the next call gives -2.
      theme1.setThemeId(settings.customThemeCounter().get() - 1);
      settings.customThemeCounter().set(theme1.getThemeId());
      theme1.setThemeType("image");
      theme1.setThemeName("customTheme");

      return theme1;
    } else if (theme_type.equalsIgnoreCase("color")) {
      String temp = BobbleApp.getInstance().getGson().toJson(theme);
      Theme theme1 = BobbleApp.getInstance().getGson().fromJson(temp, new TypeToken<Theme>() {}.getType());
      // The theme id must lie in 0 to 9, or get throws IndexOutOfBoundsException. migrateThemes
      // only calls this branch for ids 1 to 9.
      theme1.setThemePreviewImage(backgroundImages.get(theme1.getThemeId()));
      theme1.setStoredThemeBackgroundImage(backgroundImages.get(theme1.getThemeId()));
      theme1.setEnterKeyCircleBackgroundColor(theme.getEnterKeyCircleBackgroudColor());
      return theme1;
    }
    return null;
  }

  /**
   * Returns the image root plus /Android/data/<package name>/cache/. mkdirs is called, but its
   * result is not checked, so the File is returned even if the directory could not be created.
   */
  public static File getCacheDirectory(Context context) {
    String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
    File rootDirectory = ImageSaver.getImageRoot();

    File targetDirectory = new File(rootDirectory.getPath() + cacheDir);
    targetDirectory.mkdirs();
    return targetDirectory;
  }

  /**
   * Resolves resources/languages/ plus a fixed folder-name prefix followed by the numeric language
   * id through AppStorage, creates the folder, and returns the resolved path string.
   */
  private static String getLanguageDirectory(int languageId) {
    String path =
        AppStorage.getInstance()
            .resolvePath(
                File.separator
                    + "resources"
                    + File.separator
                    + "languages"
                    + File.separator
                    + "bobble_keyboard_language_"
                    + languageId);
    new File(path).mkdirs();
    return path;
  }

  /**
   * Same layout as getLanguageDirectory, but for the single shared merged-language folder.
   * mergeLanguageDownloads looks for pure.dict inside it.
   */
  private static String getMergedLanguageDirectory() {
    String path =
        AppStorage.getInstance()
            .resolvePath(
                File.separator
                    + "resources"
                    + File.separator
                    + "languages"
                    + File.separator
                    + "bobble_keyboard_language_merged");
    new File(path).mkdirs();
    return path;
  }

  /**
   * Submits a task to the common-thread executor that applies a server response. Entries in
   * "stickers" update the expression and wig ids of the local sticker with the same id. Entries in
   * "expressionsV2" and "stickerWigs" are saved as new records. Each of the three arrays is
   * optional.
   */
  private static void applyMissingExpressionData(final Context context, final JSONObject jsonObject) {

    AppExecutors.getInstance()
        .getExecutors()
        .forCommonThreadTasks()
        .submit(
            new Callable<Object>() {
              @Override
              public Object call() {
                Gson gson = BobbleApp.getInstance().getGson();
                try {
                  // Array elements are cast to JSONObject, so a non-object element throws
                  // ClassCastException inside the task.
                  if (jsonObject.has("stickers")) {
                    JSONArray stickerDetail = jsonObject.getJSONArray("stickers");
                    for (int i = 0; i < stickerDetail.length(); i++) {
                      ExpressionWigMissingDataModel expressionWigMissingDataModel =
                          gson.fromJson(
                              ((JSONObject) stickerDetail.get(i)).toString(),
                              ExpressionWigMissingDataModel.class);

                      Long stickerId = expressionWigMissingDataModel.stickerId;
                      Long stickerExpressionV2Primary =
                          expressionWigMissingDataModel.stickerExpressionV2Primary;
                      Long stickerExpressionV2Secondary =
                          expressionWigMissingDataModel.stickerExpressionV2Secondary;
                      Long stickerWig = expressionWigMissingDataModel.stickerWig;

                      List<StickerItem> stickerItems =
                          StickerRepository.getDao()
                              .queryBuilder()
                              .where(StickerDao.Properties.Id.eq(stickerId))
                              .list();
                      // Only the first row matching the id is updated. Ids with no local sticker
                      // are ignored.
                      if (stickerItems != null && stickerItems.size() != 0) {
                        StickerItem stickerItem = stickerItems.get(0);
                        if (stickerItem != null) {
                          // Fields missing from a response entry deserialize to null, and those
                          // nulls are written over the sticker's existing ids.
                          stickerItem.setExpressionPrimaryId(stickerExpressionV2Primary);
                          stickerItem.setExpressionSecondaryId(stickerExpressionV2Secondary);
                          stickerItem.setWigId(stickerWig);
                          StickerRepository.updateSticker(stickerItem);

                        }
                      }
                    }
                  }
                  if (jsonObject.has("expressionsV2")) {
                    JSONArray expressionV2Details = jsonObject.getJSONArray("expressionsV2");
                    for (int i = 0; i < expressionV2Details.length(); i++) {
                      ApiExpressionV2 expressionV2 = gson.fromJson(((JSONObject) expressionV2Details.get(i)).toString(), ApiExpressionV2.class);
                      ExpressionRepository.saveExpression(new ExpressionRecord(expressionV2));
                    }
                  }
                  if (jsonObject.has("stickerWigs")) {
                    JSONArray stickerWigDetails = jsonObject.getJSONArray("stickerWigs");
                    for (int i = 0; i < stickerWigDetails.length(); i++) {
                      ApiWig wig = gson.fromJson(((JSONObject) stickerWigDetails.get(i)).toString(), ApiWig.class);
                      StickerWigRepository.saveWig(new StickerWig(wig));
                    }
                  }
                  // The bitmap cache is cleared and the string event is posted only after all
                  // three arrays are processed. A JSONException skips both.
                  BitmapCache.getInstance().clear();
                  EventBus.getDefault().post("stickerResourceUrlApiCallComplete");
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                return null;
              }
            });
  }

  /**
   * Runs each flagged step in this order: seeding, image relocation, face types, sticker category
   * sync, character faces, then pack availability. A flag is cleared only after its step returns.
   * If a step throws, its flag stays set, later steps are skipped, and the exception reaches the
   * caller. Because seeding comes first, characters it inserts are included in the face-type pass.
   */
  public static void runPendingTasks(Context context) {
    if (pendingSeedCharacters) {
      seedDefaultCharacters(context);
      pendingSeedCharacters = false;
    }
    if (pendingRelocateImages) {
      relocateCachedImages(context);
      pendingRelocateImages = false;
    }
    if (pendingFaceTypes) {
      assignFaceTypes(context);
      pendingFaceTypes = false;
    }
    if (pendingStickerFly) {
      syncStickerCategories(context);
      pendingStickerFly = false;
    }
    if (pendingCharacterFaces) {
      fixCharacterFaces(context);
      pendingCharacterFaces = false;
    }
    if (pendingStickerAvailability) {
      markStickersUnavailable(context);
      pendingStickerAvailability = false;
    }
  }

  /** Runs every legacy step once, then marks the legacy data as migrated. */
  public static void migrateLegacyData(Context context) {
    // All six flags are raised, so every step runs in runPendingTasks order.
    pendingSeedCharacters = pendingRelocateImages = pendingFaceTypes = true;
    pendingStickerFly = pendingCharacterFaces = pendingStickerAvailability = true;
    runPendingTasks(context);
    // The migrated flag is only reached if runPendingTasks returns normally. A throwing step
    // leaves it unset.
    BobbleApp.getInstance().getAppSettings().legacyDataMigrated().set(true);
  }

  /**
   * Requests expression and wig data for all local sticker categories, at most once. The request
   * is sent only while expressionsWigsPending is true and expressionsWigsFetched is false.
   * Category reading and the request start run on the common-thread executor. With no categories,
   * nothing is sent and no flag changes.
   */
  public static void fetchMissingExpressionsAndWigs(final Context context) {

    final BobblePreferences settings = BobbleApp.getInstance().getAppSettings();
    if (!settings.expressionsWigsPending().get()) {
      return;
    }
    if (settings.expressionsWigsFetched().get()) {
      return;
    }

    AppExecutors.getInstance()
        .getExecutors()
        .forCommonThreadTasks()
        .submit(
            new Callable<Object>() {
              @Override
              public Object call() {
                List<StickerCategory> categoryList = StickerCategoryRepository.getAllCategories();
                if (categoryList != null && categoryList.size() > 0) {
                  String categoryIds = "";
                  for (int i = 0; i < categoryList.size(); i++) {
                    // Joins the ids with commas and no trailing comma. For example, categories 3,
                    // 7 and 9 give "3,7,9", and a single category 4 gives "4".
                    if (i == categoryList.size() - 1) {
                      categoryIds = categoryIds + categoryList.get(i).getId();
                    } else {
                      categoryIds = categoryIds + categoryList.get(i).getId() + ",";
                    }
                  }
                  String url = "https://api.app.example/v4/stickerCategories/getExpressionsWigsInfo";
                  AndroidNetworking.post(url)
                      .setPriority(Priority.MEDIUM)
                      .addBodyParameter("stickerCategoryIds", categoryIds)
                      .addBodyParameter(
                          "clientId", AppStorage.getInstance().getClientId())
                      .build()
                      .getAsJSONObject(
                          new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                              // The fetched flag is set before the response is applied. A later
                              // failure while applying it therefore does not cause a refetch.
                              settings.expressionsWigsFetched().set(true);
                              applyMissingExpressionData(context, jsonObject);
                            }

                            @Override
                            public void onError(ANError error) {
                              // On a network error only a log entry is written.
                              // expressionsWigsFetched stays false, so the next call sends the
                              // request again.
                              ErrorResponseHandler.logErrorResponse(
                                  error, "getMissingExpressionsAndWigs");
                            }
                          });
                }
                return null;
              }
            });
  }

  /**
   * Copies languageDirectory/fileName to a file in the same directory named after the last path
   * segment of existingFilePath, and returns the new path. For example, a URL ending in
   * /v2_main.dict with main.dict present produces languageDirectory/v2_main.dict. It returns ""
   * when existingFilePath is blank or the source file is absent. A value with no slash is used
   * whole as the target name.
   */
  private static String copyToLanguageDirectory(Context context, String languageDirectory, String fileName, String existingFilePath) {

    if (ValueUtils.isNotBlank(existingFilePath)) {
      String existingFileName = existingFilePath.substring(existingFilePath.lastIndexOf("/") + 1);
      String existingPath = languageDirectory + File.separator + fileName;
      if (FileUtils.fileExists(context, existingPath)) {
        String targetPath = languageDirectory + File.separator + existingFileName;
        FileUtils.copyFile(existingPath, targetPath);
        return targetPath;
      }
    }
    return "";
  }

  /**
   * Collects the ids of animations whose animation_foreground_character.heads array is empty into
   * preferences. animationHeadsChecked is set only when at least one such id is stored. A row
   * whose JSON lacks either key throws JSONException, which is caught once for the whole loop, so
   * later animations are not examined and the checked flag is not set.
   */
  private static void updateAnimationHeadFlags() {

    List<AnimationRecord> animations = AnimationRepository.getAllAnimations();

    if (animations != null) {
      try {
        BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();

        for (AnimationRecord animation : animations) {
          JSONObject config = new JSONObject(animation.getAnimationJson());
          JSONObject foreground = config.getJSONObject("animation_foreground_character");
          JSONArray layout = foreground.getJSONArray("heads");
          if (layout != null && layout.length() < 1) {
            prefs.addAnimationHeadId(animation.getId());
          }
        }
        // The check reads all stored head ids, which may include ids added by earlier runs.
        if (!prefs.animationHeadIds().isEmpty()) {
          prefs.animationHeadsChecked().set(true);
        }
      } catch (Exception e) {
        Utils2.logError(TAG, e);
      }
    }
  }

  /**
   * Moves downloaded language files into each language's layouts, marks those layouts downloaded,
   * and reapplies all layouts to the keyboard. It then deletes the processed language records, so
   * a second call finds none and returns at the emptiness check. It is synchronized on the class
   * and also returns early while KeyboardSettings reports a merge in progress.
   */
  public static synchronized void mergeLanguageDownloads() {

    if (KeyboardSettings.getInstance().isMergeInProgress()) {
      return;
    }

    List<LanguageRecord> languages = LanguageRepository.getAllLanguages();

    if (languages == null || languages.size() == 0) {
      return;
    }

    Context context = BobbleApp.getInstance().getApplicationContext();
    BobblePreferences prefs = BobbleApp.getInstance().getAppSettings();

    // The current language may be null, for example when its record is absent. In that case no
    // layout is deactivated below.
    LanguageRecord currentLanguage = LanguageRepository.getLanguage(prefs.currentLanguageId().get());
    for (LanguageRecord language : languages) {

      // copy latest bin files of all languages which are downloaded
      int languageId = language.getLanguageId();
      String languageDir = AppUpgrader.getLanguageDirectory(languageId);

      // get individual layouts/scripts for the language
      List<LayoutsModel> layouts = LayoutRepository.getInstance().getLayoutsByLanguage(languageId);
      for (LayoutsModel layout : layouts) {
        /**
         * -----------------------------------------------------------------------
         * Copy dictionary file for layout
         * -----------------------------------------------------------------------
         */
        String dictionary = copyToLanguageDirectory(context, languageDir, "main.dict", language.getDictionaryUrl());
        // The URL and the local URI are only stored when the copy succeeded, which means a
        // non-empty returned path.
        if (ValueUtils.isNotBlank(dictionary)) {
          layout.setDictionaryURL(language.getDictionaryUrl());
          layout.setDictionaryUri(dictionary);
        }
        /**
         * -----------------------------------------------------------------------
         * Copy keyword emoji mapping file for layout
         * -----------------------------------------------------------------------
         */
        String keywords = copyToLanguageDirectory(context, languageDir, "emoji_mapping.json", language.getKeywordEmojiMappingUrl());
        if (ValueUtils.isNotBlank(keywords)) {
          layout.setKeywordEmojiMappingURL(language.getKeywordEmojiMappingUrl());
          layout.setKeywordEmojiMappingUri(keywords);
        }
        /**
         * -----------------------------------------------------------------------
         * Copy latin keyword emoji mapping file for layout
         * -----------------------------------------------------------------------
         */
        String latinKeywords = copyToLanguageDirectory(context, languageDir, "latin_emoji_mapping.json", language.getLatinKeywordEmojiMappingUrl());
        if (ValueUtils.isNotBlank(latinKeywords)) {
          layout.setLatinKeywordEmojiMappingURL(language.getLatinKeywordEmojiMappingUrl());
          layout.setLatinKeywordEmojiMappingUri(latinKeywords);
        }
        /**
         * -----------------------------------------------------------------------
         * Copy transliteration bin file as per laout
         * -----------------------------------------------------------------------
         */
        String url = "";
        if (ValueUtils.isNotBlank(language.getTransliterationUrl())) {
          url = language.getTransliterationUrl();
        } else if (ValueUtils.isNotBlank(language.getAltTransliterationUrl())) {
          url = language.getAltTransliterationUrl();
        } else if (ValueUtils.isNotBlank(language.getFallbackTransliterationUrl())) {
          url = language.getFallbackTransliterationUrl();
        } else if (ValueUtils.isNotBlank(language.getLegacyTransliterationUrl())) {
          url = language.getLegacyTransliterationUrl();
        }
        String transliteration = copyToLanguageDirectory(context, languageDir, "transliteration.bin", url);
        if (ValueUtils.isNotBlank(transliteration)) {
          layout.setTransliterationMappingURL(url);
          layout.setTransliterationMappingUri(transliteration);
        }
        /**
         * -----------------------------------------------------------------------
         * Set current version and downloaded status
         * -----------------------------------------------------------------------
         */
        layout.setCurrentVersion(language.getVersion());
        layout.setDownloaded(true);
        LayoutRepository.getInstance().updateLayout(layout);

        /**
         * -----------------------------------------------------------------------
         * Handle layouts of the currently selected language
         * -----------------------------------------------------------------------
         */
        if (currentLanguage != null
            && currentLanguage.getLanguageCode().equalsIgnoreCase(language.getLanguageCode())) {
          // For the current language, a transliteration-mode layout is deactivated when the
          // language uses transliteration. Otherwise an "inscript" layout is deactivated when the
          // language does not. Each deactivation is saved at once.
          if (layout.isTransliterationMode() && currentLanguage.isTransliteration()) {
            KeyboardSettings.getInstance().deactivateLayout(layout.getId());
            KeyboardSettings.getInstance().saveChanges();
          } else {
            String type = layout.getType();
            if (type != null
                && type.equalsIgnoreCase("inscript")
                && !currentLanguage.isTransliteration()) {
              KeyboardSettings.getInstance().deactivateLayout(layout.getId());
              KeyboardSettings.getInstance().saveChanges();
            }
          }
        }
      }

      /**
       * -----------------------------------------------------------------------
       * Apply merged latin ids and the merged dictionary
       * -----------------------------------------------------------------------
       */
      Logger.debug(
          "MergedDownload",
          "UpdateWorkUtil : latinIds:" + prefs.mergedLanguageIds().get());
      // This block sits inside the language loop, so the latin ids and the merged dictionary are
      // applied once per language record, each time with the same inputs.
      KeyboardSettings.getInstance().setActiveLatinIds(prefs.mergedLanguageIds().get());
      KeyboardSettings.getInstance().saveChanges();

      String mergedLanguageDir = AppUpgrader.getMergedLanguageDirectory();
      // The merged dictionary is registered for the active language only if pure.dict exists in
      // the merged folder. It is passed with -1 as the final argument.
      if (FileUtils.fileExists(
          context, mergedLanguageDir + File.separator + "pure.dict")) {
        LayoutRepository.getInstance()
            .addDictionary(
                LanguageConfig.getActiveLanguageId(),
                LanguageDownloadManager.DownloadType.TYPE_MERGED_DICTIONARY,
                mergedLanguageDir + File.separator + "pure.dict",
                -1);
      }
    }
    // refresh layouts in the keyboard
    List<LayoutsModel> layouts = LayoutRepository.getInstance().getAllLayouts();
    // All layouts are reapplied and the keyboard refreshed once, after every language has been
    // processed.
    KeyboardManager.getInstance().applyLayouts(layouts, true);
    KeyboardManager.getInstance().refresh();

    // clear the processed languages
    LanguageRepository.clearLanguages();
  }

  /**
   * Runs updateAnimationHeadFlags on the io scheduler and returns at once. A null context skips
   * the work.
   */
  public static void scheduleAnimationHeadCheck(Context context) {

    if (context != null) {
      Completable.fromAction(() -> updateAnimationHeadFlags())
          .subscribeOn(Schedulers.io())
          .subscribe();
    }
  }

  /**
   * Clears the name of every character named exactly "Myself". This happens only while
   * myselfNameCleanupPending is true, and the database work runs on the common-thread executor.
   * The pending flag is cleared at the end of the task even when no such character exists. If the
   * task throws first, the flag stays set and the next call repeats the cleanup.
   */
  public static void clearMyselfCharacterNames(Context context, BobblePreferences settings) {
    if (settings == null) {
      return;
    }
    if (!settings.myselfNameCleanupPending().get()) {
      return;
    }

    try {
      AppExecutors.getInstance()
          .getExecutors()
          .forCommonThreadTasks()
          .submit(
              new Callable<Object>() {
                @Override
                public Object call() {
                  List<com.quadarix.bobbleapp.database.Character> myselfCharacters =
                      CharacterRepository.getDao()
                          .queryBuilder()
                          .where(CharacterDao.Properties.Name.eq("Myself"))
                          .list();
                  // clear the name of characters called "Myself".
                  if (myselfCharacters != null && !myselfCharacters.isEmpty()) {
                    for (com.quadarix.bobbleapp.database.Character character :
                        myselfCharacters) {
                      character.setName("");
                      CharacterRepository.saveCharacter(character);
                    }
                  }
                  settings.myselfNameCleanupPending().set(false);
                  return null;
                }
              });
    } catch (Exception e) {
      // This catch covers only submitting the task, not the work inside it.
      Utils2.logError(TAG, e);
    }
  }

  /**
   * Converts stored custom themes to the newer format and, when the selected theme is built-in,
   * adds a converted copy of it. It returns at once if settings is null or themes are already
   * migrated. themesMigrated is set only at the end, so any exception leaves it false and the
   * migration runs again on the next call over whatever JSON was already written.
   */
  public static void migrateThemes(Context context, BobblePreferences settings) {

    if (settings == null) {
      return;
    }
    try {
      if (settings.themesMigrated().get()) {
        return;
      }
      String jsonTheme = settings.themesJson().get();
      List<OldTheme> oldThemeList = null;
      try {
        // A parse failure is logged and treated as an empty list, so the custom-theme rewrite is
        // skipped but the selected-theme step still runs.
        oldThemeList = BobbleApp.getInstance().getGson().fromJson(jsonTheme, new TypeToken<List<OldTheme>>() {}.getType());
      } catch (Exception e) {
        Logger.warn(TAG, "parsing error", e);
      }
      if (null != oldThemeList && oldThemeList.size() > 0) {
        List<Theme> themeList = new ArrayList<>();
        for (OldTheme oldTheme : oldThemeList) {
          // Every stored theme is converted as an image theme, so each gets a fresh id from the
          // countdown counter.
          oldTheme.setThemeType("image");
          Theme theme = AppUpgrader.convertTheme(oldTheme, settings, oldTheme.getThemeType());
          themeList.add(theme);
          // If the selection pointed at this theme, it follows the new id. For example, selected
          // id 3 converted with a counter of 0 becomes -1, which then fails the 1 to 9 check
          // below, so the built-in branch is skipped.
          if (oldTheme.getThemeId() == settings.themeIdSelected().get()) {
            settings.themeIdSelected().set(theme.getThemeId());
          }
        }
        String json = BobbleApp.getInstance().getGson().toJson(themeList);
        settings.themesJson().set(json);
      }

      int themeId = settings.themeIdSelected().get();
      // Ids 1 to 9 select one of the bundled color themes. Each match in the bundled list is
      // converted as a color theme and inserted at index 0 of the stored list.
      if (themeId > 0 && themeId <= 9) {
        String themeJson = ThemeManager.getThemesJson(BobbleApp.getInstance().getApplicationContext());
        List<OldTheme> themeList =
            BobbleApp.getInstance()
                .getGson()
                .fromJson(themeJson, new TypeToken<List<OldTheme>>() {}.getType());
        for (OldTheme oldTheme : themeList) {
          if (oldTheme.getThemeId() == themeId) {
            oldTheme.setThemeType("color");

            Theme theme = AppUpgrader.convertTheme(oldTheme, settings, oldTheme.getThemeType());
            String jsonCustomTheme = settings.themesJson().get();
            List<Theme> themeList1 =
                BobbleApp.getInstance()
                    .getGson()
                    .fromJson(jsonCustomTheme, new TypeToken<List<Theme>>() {}.getType());
            // Prepending puts the converted built-in theme first in the stored list, and the
            // selected id is not changed.
            themeList1.add(0, theme);
            String json = BobbleApp.getInstance().getGson().toJson(themeList1);
            settings.themesJson().set(json);
          }
        }
      }
      settings.themesMigrated().set(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds sticker categories in five guarded stages. Stages 1 and 4 delete categories with no
   * eligible stickers. Stage 2 applies the bundled raw resource, and stage 3 re-saves stickers not
   * touched there. Finally StickerMigration.migrate runs. Each stage has its own catch, so a
   * failure in one does not stop the next. Stage 2 may move stickers between categories, which is
   * why the empty-category sweep runs again afterwards.
   */
  public static void syncStickerCategories(Context context) {

    try {
      // Delete tag cloud categories having no stickers
      List<StickerCategory> stickerCategories = StickerCategoryRepository.getAllCategories();
      List<Long> emptyCategoryIdList = new ArrayList<>();
      // A sticker counts toward its category only if its type is not "use_for_fly", it is enabled
      // and it is not hidden.
      for (StickerCategory stickerCategory : stickerCategories) {
        List<StickerItem> stickerItems =
            StickerRepository.getDao()
                .queryBuilder()
                .where(StickerDao.Properties.Type.notEq("use_for_fly"))
                .where(StickerDao.Properties.CategoryId.eq(stickerCategory.getId()))
                .where(StickerDao.Properties.Enabled.eq(true))
                .where(StickerDao.Properties.Hidden.eq(false))
                .orderAsc(StickerDao.Properties.Position)
                .list();
        if (stickerItems != null && stickerItems.size() == 0) {
          emptyCategoryIdList.add(stickerCategory.getId());
        }
      }
      for (Long id : emptyCategoryIdList) {
        // Category 1 is never deleted, even when empty. A null id is skipped.
        if (id != null && id != 1) {
          StickerCategoryRepository.deleteCategory(id);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Migration code.
    List<Long> oldStickerIds = new ArrayList<>();
    try {
      String response = "";
      try {
        int size;
        // The raw resource is read as UTF-8 text in 1024-char chunks into a StringWriter. Read
        // errors are printed and leave whatever text was read so far.
        InputStream is = context.getResources().openRawResource(R.raw.stickercategory);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
          Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
          while ((size = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, size);
          }
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        } catch (Throwable th) {
          try {
            is.close();
          } catch (IOException closeError) {
            closeError.printStackTrace();
          }
          throw th;
        }
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        response = writer.toString();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // An empty or unreadable resource skips the category update, so oldStickerIds stays empty
      // for stage 3.
      if (response != null && !response.isEmpty()) {

        // handle old stickers
        try {
          JSONArray stickerArrayObject = new JSONArray();
          JSONArray intArray = new JSONArray(response);
          for (int i = 0; i < intArray.length(); i++) {
            JSONObject categoryObject = intArray.optJSONObject(i);
            if (categoryObject != null) {
              // Each entry gives the category id in "i", the expected sticker count in "c" and its
              // sticker list in "s". A missing key throws JSONException, ending the whole parse,
              // but categories saved before it stay saved.
              long categoryId = categoryObject.getLong("i");
              int stickerCount = categoryObject.getInt("c");

              StickerCategory category = StickerCategoryRepository.getCategory(categoryId);
              if (category != null) {
                List<StickerItem> stickerItems =
                    StickerRepository.getDao()
                        .queryBuilder()
                        .where(StickerDao.Properties.Type.notEq("use_for_fly"))
                        .where(StickerDao.Properties.CategoryId.eq(category.getId()))
                        .where(StickerDao.Properties.Enabled.eq(true))
                        .where(StickerDao.Properties.Hidden.eq(false))
                        .list();

                // The stored count is the shortfall against the local eligible stickers. For
                // example, c = 12 with 5 local stickers stores 7 and custom flag 0. With c = 5 and
                // 5 local stickers, the count is 0 and the flag is 1.
                category.setCustomFlag(1);
                category.setStickerCount(0);
                if (stickerItems != null && (stickerCount - stickerItems.size() > 0)) {
                  category.setStickerCount(stickerCount - stickerItems.size());
                  category.setCustomFlag(0);
                }
                StickerCategoryRepository.saveCategory(category);
              }
              // The "s" list is processed even when the category does not exist locally.
              stickerArrayObject = categoryObject.getJSONArray("s");

              for (int j = 0; j < stickerArrayObject.length(); j++) {
                JSONObject sticker = stickerArrayObject.optJSONObject(j);
                if (sticker != null) {
                  long stickerId = sticker.getLong("id");
                  int formatType = sticker.getInt("s");
                  String imageUrl = sticker.getString("u");
                  // Only local stickers outside category 1 with the given id are changed.
                  List<StickerItem> stickers =
                      StickerRepository.getDao()
                          .queryBuilder()
                          .where(StickerDao.Properties.Id.eq(stickerId))
                          .where(StickerDao.Properties.CategoryId.notEq(1L))
                          .list();
                  if (stickers != null && stickers.size() > 0) {
                    for (StickerItem stickerItem : stickers) {

                      // Format 1 moves the sticker into this category and fills in the image URL,
                      // layer order and filter JSON. Other formats are saved back unchanged.
                      if (formatType == 1) {

                        stickerItem.setCategoryId(categoryId);
                        // The relative value from "u" is prefixed with a fixed base address.
                        stickerItem.setImageUrl("http://media.example/" + imageUrl);
                        // Text-first stickers place the text layer before the character layer; all
                        // others put the character layer first.
                        if (stickerItem.isTextFirst()) {
                          stickerItem.setLayerOrder("[\"background\",\"text\",\"character\",\"face\"]");
                        } else {
                          stickerItem.setLayerOrder("[\"background\",\"character\",\"text\",\"face\"]");
                        }
                        if (stickerItem.getCharacterId() != null) {
                          StickerCharacter stickerCharacter =
                              StickerCharacterRepository.getCharacter(stickerItem.getCharacterId());
                          if (stickerCharacter != null && stickerCharacter.getFilterId() != null) {
                            FilterRecord filter =
                                FilterRepository.getFilter(stickerCharacter.getFilterId());
                            // A filter JSON built from the sticker character's filter colors is
                            // only set when the sticker has none yet.
                            if (filter != null && stickerItem.getFilterJson() == null) {
                              String filterJson =
                                  "{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\""
                                      + filter.getMainColor()
                                      + "\",\"shadeColor\":\""
                                      + filter.getShadeColor()
                                      + "\",\"highlightColor\":\""
                                      + filter.getHighlightColor()
                                      + "\"}}";
                              stickerItem.setFilterJson(filterJson);
                            }
                          }
                        }
                        // Stickers still without a filter JSON, for example ones with no character
                        // or no filter, get fixed default colors.
                        if (stickerItem.getFilterJson() == null) {
                          stickerItem.setFilterJson("{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"FFE1C4\",\"shadeColor\":\"F7D2A6\",\"highlightColor\":\"FFF1E3\"}}");
                        }
                        // The merge tag is set only when the entry holds a value for "m".
                        Long m = sticker.isNull("m") ? null : sticker.getLong("m");
                        if (m != null) {
                          stickerItem.setMergeTag(m);
                        }
                        // Only format-1 ids are recorded. Stage 3 compares them against
                        // getStickerId.
                        oldStickerIds.add(stickerId);
                        StickerRepository.updateSticker(stickerItem);
                      } else {
                        StickerRepository.saveSticker(stickerItem);
                      }
                    }
                  }
                }
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // process stickers whose ids are not in the bundled list
    try {
      List<StickerItem> stickers = StickerRepository.getAllStickers();
      if (stickers != null && stickers.size() != 0) {
        for (StickerItem stickerItem : stickers) {
          // Every sticker with a non-null sticker id that is not in oldStickerIds is saved again
          // as it is.
          if (stickerItem.getStickerId() != null
              && !oldStickerIds.contains(stickerItem.getStickerId())) {
            StickerRepository.saveSticker(stickerItem);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Same empty-category sweep as at the start, now after stickers may have moved between
    // categories.
    try {
      List<StickerCategory> stickerCategories = StickerCategoryRepository.getAllCategories();
      List<Long> emptyCategoryIdList = new ArrayList<>();
      for (StickerCategory stickerCategory : stickerCategories) {
        List<StickerItem> stickerItems =
            StickerRepository.getDao()
                .queryBuilder()
                .where(StickerDao.Properties.Type.notEq("use_for_fly"))
                .where(StickerDao.Properties.CategoryId.eq(stickerCategory.getId()))
                .where(StickerDao.Properties.Enabled.eq(true))
                .where(StickerDao.Properties.Hidden.eq(false))
                .orderAsc(StickerDao.Properties.Position)
                .list();
        if (stickerItems != null && stickerItems.size() == 0) {
          emptyCategoryIdList.add(stickerCategory.getId());
        }
      }

      for (Long id : emptyCategoryIdList) {
        if (id != null && id != 1) {
          StickerCategoryRepository.deleteCategory(id);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // Runs last, after both sweeps. Its failure is only printed.
      StickerMigration.migrate(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Private and empty, so the class is used only through its static members.
   */
  private AppUpgrader() {}

}
