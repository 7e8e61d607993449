/*
 * Builds and holds the greenDAO session for the app database. From a map of prototype configs, one
 * per DAO class, it makes a private copy for each of the 28 DAOs and gives each copy an identity
 * scope of the requested type. It then builds each DAO on its copy with this session and registers
 * it under its entity class. After construction the DAOs are fixed; callers take them from the
 * getters, and clear() empties every identity scope without touching stored rows. Each config
 * field is paired with one DAO field, one clone step, one creation, one registration, one clear
 * call and one getter.
 */
package com.quadarix.bobbleapp.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DaoSession of the app database: one DAO per entity, reached through
 * BobbleApp.getAppDatabase().getXxxDao().
 */
public class AppDatabase extends AbstractDaoSession {

    /**
     * Per-session copies of the DAO configs. Each carries its own identity scope, so the caches
     * here are not shared with any other session built from the same map.
     */
    private final DaoConfig accessoryDaoConfig;
    private final DaoConfig bobbleAnimationDaoConfig;
    private final DaoConfig bobbleAnimationPackDaoConfig;
    private final DaoConfig cachedFileDaoConfig;
    private final DaoConfig characterDaoConfig;
    private final DaoConfig cloudBubbleForTemplateDaoConfig;
    private final DaoConfig expressionDaoConfig;
    private final DaoConfig faceDaoConfig;
    private final DaoConfig faceToneDaoConfig;
    private final DaoConfig filterDaoConfig;
    private final DaoConfig fontDaoConfig;
    private final DaoConfig inviteConnectionSuggestionDaoConfig;
    private final DaoConfig languageDaoConfig;
    private final DaoConfig logEventsDaoConfig;
    private final DaoConfig preferencesDaoConfig;
    private final DaoConfig shortcutToWordDaoConfig;
    private final DaoConfig stickerBackgroundDaoConfig;
    private final DaoConfig stickerCategoryDaoConfig;
    private final DaoConfig stickerCharacterDaoConfig;
    private final DaoConfig stickerDaoConfig;
    private final DaoConfig stickerTextDaoConfig;
    private final DaoConfig stickerWigDaoConfig;
    private final DaoConfig syncUpdatedDaoConfig;
    private final DaoConfig templateActorDaoConfig;
    private final DaoConfig templateDaoConfig;
    private final DaoConfig templateThemeDaoConfig;
    private final DaoConfig userProfileEntityDaoConfig;
    /**
     * The wig config ends the list. The fields keep the same order as the DAO fields, clone steps,
     * creation, registration and clear() calls.
     */
    private final DaoConfig wigDaoConfig;

    /**
     * One DAO per entity, built once in the constructor and never replaced, since every field is
     * final.
     */
    private final AccessoryDao accessoryDao;
    private final BobbleAnimationDao bobbleAnimationDao;
    private final BobbleAnimationPackDao bobbleAnimationPackDao;
    private final CachedFileDao cachedFileDao;
    private final CharacterDao characterDao;
    private final CloudBubbleForTemplateDao cloudBubbleForTemplateDao;
    private final ExpressionDao expressionDao;
    private final FaceDao faceDao;
    private final FaceToneDao faceToneDao;
    private final FilterDao filterDao;
    private final FontDao fontDao;
    private final InviteConnectionSuggestionDao inviteConnectionSuggestionDao;
    private final LanguageDao languageDao;
    private final LogEventsDao logEventsDao;
    private final PreferencesDao preferencesDao;
    private final ShortcutToWordDao shortcutToWordDao;
    private final StickerBackgroundDao stickerBackgroundDao;
    private final StickerCategoryDao stickerCategoryDao;
    private final StickerCharacterDao stickerCharacterDao;
    private final StickerDao stickerDao;
    private final StickerTextDao stickerTextDao;
    private final StickerWigDao stickerWigDao;
    private final SyncUpdatedDao syncUpdatedDao;
    private final TemplateActorDao templateActorDao;
    private final TemplateDao templateDao;
    private final TemplateThemeDao templateThemeDao;
    private final UserProfileEntityDao userProfileEntityDao;
    private final WigDao wigDao;

    /**
     * Precondition: daoConfigMap must hold a config for each of the 28 DAO classes below. A
     * missing entry makes get return null, the clone call then throws a NullPointerException, and
     * no session is built.
     */
    public AppDatabase(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The superclass keeps db, the database that every DAO of this session runs its statements
        // against.
        super(db);

        // The config is cloned before use so that initIdentityScope below changes only this
        // session's copy. Without the clone, sessions made from one map would share one cache.
        accessoryDaoConfig = daoConfigMap.get(AccessoryDao.class).clone();
        // With IdentityScopeType.Session, loading the same key twice returns the same object; with
        // None, each load builds a new one.
        accessoryDaoConfig.initIdentityScope(type);

        // Each following pair repeats the same clone-then-scope step for one more DAO class.
        bobbleAnimationDaoConfig = daoConfigMap.get(BobbleAnimationDao.class).clone();
        bobbleAnimationDaoConfig.initIdentityScope(type);

        // Each config is looked up by its DAO class, so the map's key must be that exact class; a
        // subclass or another DAO would not match.
        bobbleAnimationPackDaoConfig = daoConfigMap.get(BobbleAnimationPackDao.class).clone();
        bobbleAnimationPackDaoConfig.initIdentityScope(type);

        cachedFileDaoConfig = daoConfigMap.get(CachedFileDao.class).clone();
        cachedFileDaoConfig.initIdentityScope(type);

        characterDaoConfig = daoConfigMap.get(CharacterDao.class).clone();
        characterDaoConfig.initIdentityScope(type);

        cloudBubbleForTemplateDaoConfig = daoConfigMap.get(CloudBubbleForTemplateDao.class).clone();
        cloudBubbleForTemplateDaoConfig.initIdentityScope(type);

        expressionDaoConfig = daoConfigMap.get(ExpressionDao.class).clone();
        expressionDaoConfig.initIdentityScope(type);

        faceDaoConfig = daoConfigMap.get(FaceDao.class).clone();
        faceDaoConfig.initIdentityScope(type);

        faceToneDaoConfig = daoConfigMap.get(FaceToneDao.class).clone();
        faceToneDaoConfig.initIdentityScope(type);

        filterDaoConfig = daoConfigMap.get(FilterDao.class).clone();
        filterDaoConfig.initIdentityScope(type);

        fontDaoConfig = daoConfigMap.get(FontDao.class).clone();
        fontDaoConfig.initIdentityScope(type);

        inviteConnectionSuggestionDaoConfig = daoConfigMap.get(InviteConnectionSuggestionDao.class).clone();
        inviteConnectionSuggestionDaoConfig.initIdentityScope(type);

        languageDaoConfig = daoConfigMap.get(LanguageDao.class).clone();
        languageDaoConfig.initIdentityScope(type);

        logEventsDaoConfig = daoConfigMap.get(LogEventsDao.class).clone();
        logEventsDaoConfig.initIdentityScope(type);

        preferencesDaoConfig = daoConfigMap.get(PreferencesDao.class).clone();
        preferencesDaoConfig.initIdentityScope(type);

        shortcutToWordDaoConfig = daoConfigMap.get(ShortcutToWordDao.class).clone();
        shortcutToWordDaoConfig.initIdentityScope(type);

        stickerBackgroundDaoConfig = daoConfigMap.get(StickerBackgroundDao.class).clone();
        stickerBackgroundDaoConfig.initIdentityScope(type);

        stickerCategoryDaoConfig = daoConfigMap.get(StickerCategoryDao.class).clone();
        stickerCategoryDaoConfig.initIdentityScope(type);

        stickerCharacterDaoConfig = daoConfigMap.get(StickerCharacterDao.class).clone();
        stickerCharacterDaoConfig.initIdentityScope(type);

        stickerDaoConfig = daoConfigMap.get(StickerDao.class).clone();
        stickerDaoConfig.initIdentityScope(type);

        stickerTextDaoConfig = daoConfigMap.get(StickerTextDao.class).clone();
        stickerTextDaoConfig.initIdentityScope(type);

        stickerWigDaoConfig = daoConfigMap.get(StickerWigDao.class).clone();
        stickerWigDaoConfig.initIdentityScope(type);

        syncUpdatedDaoConfig = daoConfigMap.get(SyncUpdatedDao.class).clone();
        syncUpdatedDaoConfig.initIdentityScope(type);

        templateActorDaoConfig = daoConfigMap.get(TemplateActorDao.class).clone();
        templateActorDaoConfig.initIdentityScope(type);

        templateDaoConfig = daoConfigMap.get(TemplateDao.class).clone();
        templateDaoConfig.initIdentityScope(type);

        templateThemeDaoConfig = daoConfigMap.get(TemplateThemeDao.class).clone();
        templateThemeDaoConfig.initIdentityScope(type);

        userProfileEntityDaoConfig = daoConfigMap.get(UserProfileEntityDao.class).clone();
        userProfileEntityDaoConfig.initIdentityScope(type);

        // The last pair. There are 28 pairs to match the 28 final config fields, each of which
        // must be assigned exactly once in the constructor.
        wigDaoConfig = daoConfigMap.get(WigDao.class).clone();
        wigDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is cloned and scoped, because each DAO takes its
        // config, and with it its identity scope, when it is constructed. Passing this lets a DAO
        // reach the session.
        accessoryDao = new AccessoryDao(accessoryDaoConfig, this);
        bobbleAnimationDao = new BobbleAnimationDao(bobbleAnimationDaoConfig, this);
        bobbleAnimationPackDao = new BobbleAnimationPackDao(bobbleAnimationPackDaoConfig, this);
        cachedFileDao = new CachedFileDao(cachedFileDaoConfig, this);
        characterDao = new CharacterDao(characterDaoConfig, this);
        cloudBubbleForTemplateDao = new CloudBubbleForTemplateDao(cloudBubbleForTemplateDaoConfig, this);
        expressionDao = new ExpressionDao(expressionDaoConfig, this);
        faceDao = new FaceDao(faceDaoConfig, this);
        faceToneDao = new FaceToneDao(faceToneDaoConfig, this);
        filterDao = new FilterDao(filterDaoConfig, this);
        fontDao = new FontDao(fontDaoConfig, this);
        inviteConnectionSuggestionDao = new InviteConnectionSuggestionDao(inviteConnectionSuggestionDaoConfig, this);
        languageDao = new LanguageDao(languageDaoConfig, this);
        logEventsDao = new LogEventsDao(logEventsDaoConfig, this);
        preferencesDao = new PreferencesDao(preferencesDaoConfig, this);
        shortcutToWordDao = new ShortcutToWordDao(shortcutToWordDaoConfig, this);
        stickerBackgroundDao = new StickerBackgroundDao(stickerBackgroundDaoConfig, this);
        stickerCategoryDao = new StickerCategoryDao(stickerCategoryDaoConfig, this);
        stickerCharacterDao = new StickerCharacterDao(stickerCharacterDaoConfig, this);
        stickerDao = new StickerDao(stickerDaoConfig, this);
        stickerTextDao = new StickerTextDao(stickerTextDaoConfig, this);
        stickerWigDao = new StickerWigDao(stickerWigDaoConfig, this);
        syncUpdatedDao = new SyncUpdatedDao(syncUpdatedDaoConfig, this);
        templateActorDao = new TemplateActorDao(templateActorDaoConfig, this);
        templateDao = new TemplateDao(templateDaoConfig, this);
        templateThemeDao = new TemplateThemeDao(templateThemeDaoConfig, this);
        userProfileEntityDao = new UserProfileEntityDao(userProfileEntityDaoConfig, this);
        // After this line all 28 DAOs exist. Registration comes next, because a DAO must exist
        // before it can be registered.
        wigDao = new WigDao(wigDaoConfig, this);

        // Registering maps an entity class to its DAO, so session-level calls such as
        // insert(entity) or load(Class, key) find the DAO from the entity's class. The key is the
        // class, not the DAO's name; AnimationRecord, for example, goes to bobbleAnimationDao.
        registerDao(AccessoryRecord.class, accessoryDao);
        registerDao(AnimationRecord.class, bobbleAnimationDao);
        registerDao(AnimationPackRecord.class, bobbleAnimationPackDao);
        registerDao(CachedFileEntity.class, cachedFileDao);
        registerDao(Character.class, characterDao);
        registerDao(CloudBubbleForTemplate.class, cloudBubbleForTemplateDao);
        registerDao(ExpressionRecord.class, expressionDao);
        registerDao(Face.class, faceDao);
        registerDao(FaceToneRecord.class, faceToneDao);
        registerDao(FilterRecord.class, filterDao);
        registerDao(FontRecord.class, fontDao);
        registerDao(KeyboardSessionManager.class, inviteConnectionSuggestionDao);
        registerDao(LanguageRecord.class, languageDao);
        registerDao(LogEvents.class, logEventsDao);
        registerDao(Preference.class, preferencesDao);
        registerDao(ShortcutToWord.class, shortcutToWordDao);
        registerDao(StickerBackground.class, stickerBackgroundDao);
        registerDao(StickerCategory.class, stickerCategoryDao);
        registerDao(StickerCharacter.class, stickerCharacterDao);
        registerDao(StickerItem.class, stickerDao);
        registerDao(StickerText.class, stickerTextDao);
        registerDao(StickerWig.class, stickerWigDao);
        registerDao(SyncUpdated.class, syncUpdatedDao);
        registerDao(TemplateActor.class, templateActorDao);
        registerDao(Template.class, templateDao);
        registerDao(TemplateTheme.class, templateThemeDao);
        registerDao(UserProfileEntity.class, userProfileEntityDao);
        // Each of the 28 registrations names a different entity class, so a lookup by class finds
        // exactly one DAO.
        registerDao(WigRecord.class, wigDao);
    }

    /**
     * Empties every DAO's cache so that later loads read rows from the database again; stored data
     * is not changed. This matters after rows have been changed in ways that bypass these DAOs,
     * which the caches do not see.
     */
    public void clear() {
        accessoryDaoConfig.clearIdentityScope();
        bobbleAnimationDaoConfig.clearIdentityScope();
        bobbleAnimationPackDaoConfig.clearIdentityScope();
        cachedFileDaoConfig.clearIdentityScope();
        characterDaoConfig.clearIdentityScope();
        cloudBubbleForTemplateDaoConfig.clearIdentityScope();
        expressionDaoConfig.clearIdentityScope();
        faceDaoConfig.clearIdentityScope();
        faceToneDaoConfig.clearIdentityScope();
        filterDaoConfig.clearIdentityScope();
        fontDaoConfig.clearIdentityScope();
        inviteConnectionSuggestionDaoConfig.clearIdentityScope();
        languageDaoConfig.clearIdentityScope();
        logEventsDaoConfig.clearIdentityScope();
        preferencesDaoConfig.clearIdentityScope();
        shortcutToWordDaoConfig.clearIdentityScope();
        stickerBackgroundDaoConfig.clearIdentityScope();
        stickerCategoryDaoConfig.clearIdentityScope();
        stickerCharacterDaoConfig.clearIdentityScope();
        stickerDaoConfig.clearIdentityScope();
        stickerTextDaoConfig.clearIdentityScope();
        stickerWigDaoConfig.clearIdentityScope();
        syncUpdatedDaoConfig.clearIdentityScope();
        templateActorDaoConfig.clearIdentityScope();
        templateDaoConfig.clearIdentityScope();
        templateThemeDaoConfig.clearIdentityScope();
        userProfileEntityDaoConfig.clearIdentityScope();
        // Clears the scopes in the order the configs were made. The order has no effect, since
        // each scope is independent.
        wigDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor. All of them work on the same database
     * and on this session's caches, so an entity cached by one call is seen by the next.
     */
    public AccessoryDao getAccessoryDao() {
        return accessoryDao;
    }

    /**
     * Returns the DAO registered above for AnimationRecord rows.
     */
    public BobbleAnimationDao getBobbleAnimationDao() {
        return bobbleAnimationDao;
    }

    /**
     * Returns the DAO registered for AnimationPackRecord, whose key is a local id kept apart from
     * the server's pack id.
     */
    public BobbleAnimationPackDao getBobbleAnimationPackDao() {
        return bobbleAnimationPackDao;
    }

    /**
     * Returns the DAO registered for CachedFileEntity.
     */
    public CachedFileDao getCachedFileDao() {
        return cachedFileDao;
    }

    public CharacterDao getCharacterDao() {
        return characterDao;
    }

    public CloudBubbleForTemplateDao getCloudBubbleForTemplateDao() {
        return cloudBubbleForTemplateDao;
    }

    public ExpressionDao getExpressionDao() {
        return expressionDao;
    }

    /**
     * Returns the DAO registered for Face.
     */
    public FaceDao getFaceDao() {
        return faceDao;
    }

    public FaceToneDao getFaceToneDao() {
        return faceToneDao;
    }

    public FilterDao getFilterDao() {
        return filterDao;
    }

    public FontDao getFontDao() {
        return fontDao;
    }

    public InviteConnectionSuggestionDao getInviteConnectionSuggestionDao() {
        return inviteConnectionSuggestionDao;
    }

    public LanguageDao getLanguageDao() {
        return languageDao;
    }

    public LogEventsDao getLogEventsDao() {
        return logEventsDao;
    }

    /**
     * Returns the DAO registered for Preference; the getter is named after the DAO, not the
     * entity.
     */
    public PreferencesDao getPreferencesDao() {
        return preferencesDao;
    }

    public ShortcutToWordDao getShortcutToWordDao() {
        return shortcutToWordDao;
    }

    public StickerBackgroundDao getStickerBackgroundDao() {
        return stickerBackgroundDao;
    }

    public StickerCategoryDao getStickerCategoryDao() {
        return stickerCategoryDao;
    }

    public StickerCharacterDao getStickerCharacterDao() {
        return stickerCharacterDao;
    }

    /**
     * Returns the DAO registered for StickerItem.
     */
    public StickerDao getStickerDao() {
        return stickerDao;
    }

    public StickerTextDao getStickerTextDao() {
        return stickerTextDao;
    }

    public StickerWigDao getStickerWigDao() {
        return stickerWigDao;
    }

    public SyncUpdatedDao getSyncUpdatedDao() {
        return syncUpdatedDao;
    }

    public TemplateActorDao getTemplateActorDao() {
        return templateActorDao;
    }

    /**
     * Returns the DAO registered for Template.
     */
    public TemplateDao getTemplateDao() {
        return templateDao;
    }

    public TemplateThemeDao getTemplateThemeDao() {
        return templateThemeDao;
    }

    /**
     * Returns the DAO registered for UserProfileEntity.
     */
    public UserProfileEntityDao getUserProfileEntityDao() {
        return userProfileEntityDao;
    }

    /**
     * Returns the DAO registered for WigRecord; like every other getter, it returns the same
     * instance on every call.
     */
    public WigDao getWigDao() {
        return wigDao;
    }
}
