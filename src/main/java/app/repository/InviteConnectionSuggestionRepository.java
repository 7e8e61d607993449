package app.repository;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.InviteConnectionSuggestionDao;
import com.quadarix.bobbleapp.database.KeyboardSessionManager;

import java.util.ArrayList;
import java.util.List;

import app.util.AnimationTypes;
import app.util.Utils2;
import app.util.ValueUtils;

/**
 * Static access to stored invite suggestions. Each method here catches any exception and logs it.
 * It then falls back to an empty list, null or false, so callers never see a throw.
 */
public class InviteConnectionSuggestionRepository {

    private static final String LOG_TAG = "n";

    /**
     * Deletes the suggestions whose phone id is not in the given list
     * @param phoneIds phone ids of the suggestions to keep
     */
    public static void deleteSuggestions(List<String> phoneIds) {
        try {
            InviteConnectionSuggestionDao inviteConnectionSuggestionDao = getDao();
            // With no DAO this does nothing. Because errors are swallowed, the caller cannot tell
            // whether any row was removed.
            if (ValueUtils.isNotNull(inviteConnectionSuggestionDao)) {
                //Load suggestions from DB whose phoneId is not in phoneIds
                List<KeyboardSessionManager> dbSuggestions = inviteConnectionSuggestionDao.queryBuilder().where(InviteConnectionSuggestionDao.Properties.PhoneId.notIn(phoneIds)).list();
                // A null or empty result skips the loop.
                if (ValueUtils.isNotNull(dbSuggestions) && ValueUtils.negate(dbSuggestions.isEmpty())){
                    for (KeyboardSessionManager currentSuggestion: dbSuggestions){
                        inviteConnectionSuggestionDao.delete(currentSuggestion);
                    }
                }
            }
        } catch (Exception e) {
            Utils2.logError(LOG_TAG, e);
        }
    }

    /**
     * Fetches the not invited suggestions: up to 5 from phone, then the default ones
     * @return suggestions, empty if none could be loaded
     */
    public synchronized static List<KeyboardSessionManager> getInvitableSuggestions(){
        try {
            InviteConnectionSuggestionDao inviteConnectionSuggestionDao = getDao();
            if (ValueUtils.isNotNull(inviteConnectionSuggestionDao)) {
                // Order matters: phone contacts go in first, then every default suggestion. Only
                // the phone query is capped at 5; the default query has no limit.
                List<KeyboardSessionManager> suggestions = new ArrayList<>();

                // Fetching top 5 contacts from phone
                List<KeyboardSessionManager> phoneSuggestions = inviteConnectionSuggestionDao.queryBuilder()
                        .where(InviteConnectionSuggestionDao.Properties.InviteStatus.eq(AnimationTypes.InviteStatus.NOT_INVITED.ordinal()))
                        .where(InviteConnectionSuggestionDao.Properties.InviteSource.eq(AnimationTypes.InviteSource.PHONE.ordinal()))
                        .limit(5)
                        .orderAsc(InviteConnectionSuggestionDao.Properties.SortOrder)
                        .list();

                // Adding top 5 contacts to suggestion list
                suggestions.addAll(phoneSuggestions);

                // Fetching default suggestions
                List<KeyboardSessionManager> defaultSuggestions = inviteConnectionSuggestionDao.queryBuilder()
                        .where(InviteConnectionSuggestionDao.Properties.InviteStatus.eq(AnimationTypes.InviteStatus.NOT_INVITED.ordinal()))
                        .where(InviteConnectionSuggestionDao.Properties.InviteSource.eq(AnimationTypes.InviteSource.DEFAULT.ordinal()))
                        .orderAsc(InviteConnectionSuggestionDao.Properties.SortOrder)
                        .list();

                // Adding default suggestions to suggestion list
                suggestions.addAll(defaultSuggestions);

                return suggestions;
            }
        } catch (Exception e) {
            Utils2.logError(LOG_TAG, e);
        }
        // Reached when there is no DAO or a query threw. A fresh empty list is returned, never
        // null.
        return new ArrayList<>();
    }

    /**
     * Fetches phone suggestions filtered on the DISMISSED status
     * @return suggestions, empty if none could be loaded
     */
    public synchronized static List<KeyboardSessionManager> getDismissedSuggestions(){
        try {
            InviteConnectionSuggestionDao inviteConnectionSuggestionDao = getDao();
            if (ValueUtils.isNotNull(inviteConnectionSuggestionDao)) {
                List<KeyboardSessionManager> suggestions = new ArrayList<>();

                // Fetching contacts from phone
                List<KeyboardSessionManager> phoneSuggestions = inviteConnectionSuggestionDao.queryBuilder()
                        .where(InviteConnectionSuggestionDao.Properties.InviteStatus.notEq(AnimationTypes.InviteStatus.DISMISSED.ordinal()))
                        .where(InviteConnectionSuggestionDao.Properties.InviteSource.eq(AnimationTypes.InviteSource.PHONE.ordinal()))
                        .orderDesc(InviteConnectionSuggestionDao.Properties.InviteStatus)
                        .orderAsc(InviteConnectionSuggestionDao.Properties.SortOrder)
                        .list();

                // Adding these contacts to suggestion list
                suggestions.addAll(phoneSuggestions);

                return suggestions;
            }
        } catch (Exception e) {
            Utils2.logError(LOG_TAG, e);
        }
        // This is an empty list, never null, when there is no DAO or the query failed.
        return new ArrayList<>();
    }

    /**
     * Loads the suggestion with the given phone id
     * @param phoneId phone id of the suggestion
     * @return the suggestion, or null if not found
     */
    public synchronized static KeyboardSessionManager getSuggestion(String phoneId) {
        // Starting from an empty list lets a missing DAO fall through to the null return.
        List<KeyboardSessionManager> dbSuggestions = new ArrayList<>();
        try {
            InviteConnectionSuggestionDao inviteConnectionSuggestionDao = getDao();
            if (inviteConnectionSuggestionDao != null) {
                dbSuggestions = inviteConnectionSuggestionDao.queryBuilder()
                        .where(InviteConnectionSuggestionDao.Properties.PhoneId.eq(phoneId)).list();
            }
            // If several rows share the phone id, only the first one returned is used.
            if (ValueUtils.isNotNull(dbSuggestions) && ValueUtils.negate(dbSuggestions.isEmpty()))
                return dbSuggestions.get(0);
        } catch (Exception e) {
            Utils2.logError(LOG_TAG, e);
        }
        return null;
    }

    /**
     * @return the DAO, or null if storage or database is not available
     */
    public static InviteConnectionSuggestionDao getDao() {
        InviteConnectionSuggestionDao inviteConnectionSuggestionDao = null;
        try {
            // Both the storage context and the database must be non-null. Otherwise, or if the
            // check throws, null is returned.
            if ((BobbleApp.getInstance().getStorageContext() != null)
                    && (BobbleApp.getInstance().getAppDatabase() != null)) {
                inviteConnectionSuggestionDao = BobbleApp.getInstance().getAppDatabase().getInviteConnectionSuggestionDao();
            }
        } catch (Exception e) {
            Utils2.logError(LOG_TAG, e);
        }
        return inviteConnectionSuggestionDao;
    }

    /**
     * Inserts the suggestion as not invited, or updates it keeping the stored status if it already exists
     * @param user suggestion to save
     * @return boolean whether the suggestion was saved
     */
    public static boolean saveSuggestion(KeyboardSessionManager user){
        boolean isSaved;
        // This stays 0 when there is no DAO or an exception occurs, which makes the result false.
        long lColumn = 0;
        try {
            InviteConnectionSuggestionDao inviteConnectionSuggestionDao = getDao();
            if (ValueUtils.isNotNull(inviteConnectionSuggestionDao)) {
                KeyboardSessionManager dbSuggestion = getSuggestion(user.getPhoneId());
                // A new row always starts as NOT_INVITED, whatever status the passed object
                // carried. An existing row keeps its stored status, so re-saving never resets
                // invite progress.
                if (dbSuggestion == null) {
                    user.setInviteStatus(AnimationTypes.InviteStatus.NOT_INVITED.ordinal());
                    lColumn = inviteConnectionSuggestionDao.insert(user);
                } else {
                    // The caller's object is changed in place in both branches.
                    user.setInviteStatus(dbSuggestion.getInviteStatus());
                    user.setId(dbSuggestion.getId());
                    inviteConnectionSuggestionDao.update(user);
                    // The update branch counts as saved by setting 1. The insert branch relies on
                    // a non-zero return.
                    lColumn = 1;
                }
            }
        } catch (Exception e) {
            Utils2.logError(LOG_TAG, e);
        }
        isSaved = lColumn != 0;
        return isSaved;
    }


    /**
     * Sets the status of the suggestion and saves it
     * @param user suggestion to update
     * @param status new status
     */
    public static void updateStatus(KeyboardSessionManager user, AnimationTypes.InviteStatus status){
        try {
            InviteConnectionSuggestionDao inviteConnectionSuggestionDao = getDao();
            if (ValueUtils.isNotNull(inviteConnectionSuggestionDao)) {
                // The status is written onto the caller's object before the write. It stays
                // changed even if the write then throws.
                user.setInviteStatus(status.ordinal());
                inviteConnectionSuggestionDao.insertOrReplace(user);
            }
        } catch (Exception e) {
            Utils2.logError(LOG_TAG, e);
        }
    }
}
