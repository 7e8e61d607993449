/*
 * Splits a server-ordered list of content suggestions into pages and hands each page to a
 * callback, preferring records already held in local maps keyed by id. A start method copies the
 * caller's list and maps and builds page zero with showFirstPage. Later calls to loadNextPage
 * build further pages with showNextPage until the list is empty. Entries are removed from the
 * shared list as soon as they are paged, so the list always holds only unshown suggestions. Ids
 * with no local record are collected and passed back so the callback can fetch them.
 */
package com.android.inputmethod.keyboard.contentSuggestion;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiContentSuggestion;
import com.quadarix.bobbleapp.database.AnimationRecord;
import com.quadarix.bobbleapp.database.StickerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.Logger;
import app.util.Utils2;
import app.util.ValueUtils;

/**
 * Pages content suggestions (stickers, animations and other items) for the keyboard.
 */
public class ContentSuggestionPagination {
    private final static String TAG = ContentSuggestionPagination.class.getSimpleName();
    /**
     * Static, so every instance shares this value, and each constructor call replaces it with the
     * value from app settings.
     */
    private static int PAGE_SIZE = 5;
    /**
     * Caps how many leading entries page zero scans for local matches; it is static and shared
     * like PAGE_SIZE.
     */
    private static int MAX_TOP_DB_SUGGESTIONS_LIMIT = 15;
    private static final int PAGE_ZERO = 0;
    /**
     * Pending suggestions in server order. The copy-on-write list lets the for-each loops below
     * remove entries while they iterate over a snapshot, without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ApiContentSuggestion> apiContentSuggestionArrayList = null;
    private ConcurrentHashMap<Long, StickerItem> stickerListStoredInDb = null;
    private ConcurrentHashMap<Long, AnimationRecord> bobbleAnimationListStoredInDb = null;
    private int pageNumber = PAGE_ZERO;
    private ContentSuggestionCallbacks mContentSuggestionCallbacks = null;
    private boolean pageLimitReached = false;
    private boolean pageLoading = false;

    public ContentSuggestionPagination(ContentSuggestionCallbacks contentSuggestionPageCallback) {
        // Locks on the class because the constructor writes the two static limits that all
        // instances share.
        synchronized (ContentSuggestionPagination.class) {
            apiContentSuggestionArrayList = new CopyOnWriteArrayList<>();
            stickerListStoredInDb = new ConcurrentHashMap<>();
            bobbleAnimationListStoredInDb = new ConcurrentHashMap<>();
            mContentSuggestionCallbacks = contentSuggestionPageCallback;
            PAGE_SIZE = BobbleApp.getInstance().getAppSettings().resetRtHeadBanner().get();
            MAX_TOP_DB_SUGGESTIONS_LIMIT = BobbleApp.getInstance().getAppSettings().migrateIfUpgraded().get();
        }
    }

    private void setPageLimitReached(boolean status) {
        // Only the stored flag changes here, with no callbacks, unlike setPageLoading.
        if (pageLimitReached == status) {
            return;
        }
        pageLimitReached = status;
    }

    /**
     * With showBuggyContent false, page zero takes local sticker and animation records among the
     * first MAX_TOP_DB_SUGGESTIONS_LIMIT entries, then fills up to PAGE_SIZE with entries that
     * have data. With it true, it takes only entries that have data from the first PAGE_SIZE.
     * Exceptions are logged, not thrown.
     */
    private synchronized void showFirstPage(boolean showBuggyContent) {
        Logger.debug("CONTENT_SUGGESTION", "showFirstPage IS CALLED");
        try {
            setPageNumber(PAGE_ZERO);
            setPageLimitReached(false);
            setPageLoading(true);
            List<StickerItem> stickerRecordList = new ArrayList<StickerItem>();
            List<AnimationRecord> bobbleAnimationRecordList = new ArrayList<AnimationRecord>();
            List<ApiContentSuggestion> apiWeldeLin = new ArrayList<ApiContentSuggestion>();
            int count = 0;

            Logger.debug("CONTENT_SUGGESTION", apiContentSuggestionArrayList.size() + "_TOTAL_RESPONSE_SIZE");
            if (apiContentSuggestionArrayList.size() > 0) {
                if (ValueUtils.negate(showBuggyContent)) {
                    for (ApiContentSuggestion tData : apiContentSuggestionArrayList) {
                        // The count includes null entries and entries with no local record, so at
                        // most MAX_TOP_DB_SUGGESTIONS_LIMIT entries are examined. Up to that many
                        // local matches may land on page zero, which can be more than PAGE_SIZE.
                        if(count >= MAX_TOP_DB_SUGGESTIONS_LIMIT) {
                            break;
                        }
                        count = count + 1;
                        if (ValueUtils.isNotNull(tData)) {
                            if (ValueUtils.equalIgnoreCaseNonNull(tData.type, "sticker")) {
                                if (stickerListStoredInDb.containsKey(tData.id)) {
                                    stickerRecordList.add(stickerListStoredInDb.get(tData.id));
                                    // Removing from the list does not disturb this loop, which
                                    // walks the snapshot taken when it started.
                                    apiContentSuggestionArrayList.remove(tData);
                                }
                            } else if (ValueUtils.equalIgnoreCaseNonNull(tData.type, "bobbleAnimation")) {
                                if (bobbleAnimationListStoredInDb.containsKey(tData.id)) {
                                    bobbleAnimationRecordList.add(bobbleAnimationListStoredInDb.get(tData.id));
                                    apiContentSuggestionArrayList.remove(tData);
                                }
                            }
                        }
                    }

                    Logger.debug("CONTENT_SUGGESTION", stickerRecordList.size() + "_TOTAL_STICKER_PAGE_0_FROM_DB_TO_BE_ADDED_IN_LIST");
                    Logger.debug("CONTENT_SUGGESTION", bobbleAnimationRecordList.size() + "_TOTAL_ANIMATION_PAGE_0_FROM_DB_TO_BE_ADDED_IN_LIST");
                    Logger.debug("CONTENT_SUGGESTION", apiWeldeLin.size() + "_TOTAL_OTHER_PAGE_0_FROM_DB_TO_BE_ADDED_IN_LIST");

                    // If fewer items than the page size were found in the DB,
                    // fill the rest of the page with other suggestions that carry data.
                    int contentSize = stickerRecordList.size() + bobbleAnimationRecordList.size();
                    if (contentSize < PAGE_SIZE) {
                        // For example, with PAGE_SIZE 5 and two local stickers found, maxCount is
                        // 3. The next three remaining entries are examined, and only those with
                        // non-blank data are added.
                        int maxCount = PAGE_SIZE - (stickerRecordList.size() + bobbleAnimationRecordList.size());
                        int remainingCount = 0;
                        for (ApiContentSuggestion tData : apiContentSuggestionArrayList) {
                            if (remainingCount < maxCount) {
                                // Entries with blank data still use up a slot and stay in the
                                // list.
                                remainingCount = remainingCount + 1;
                                if (ValueUtils.isNotBlank(tData.data)) {
                                    apiWeldeLin.add(tData);
                                    apiContentSuggestionArrayList.remove(tData);
                                }
                            } else {
                                break;
                            }
                        }
                    }
                } else {
                    // Entries shown on this page are removed from the list, so the next page's
                    // scan does not take them again.
                    for (int i = 0; i < PAGE_SIZE && i < apiContentSuggestionArrayList.size(); i++) {
                        // Reads the live list by index. Nothing is removed inside this loop, so
                        // the indexes stay stable until the removeAll below.
                        ApiContentSuggestion tempData = apiContentSuggestionArrayList.get(i);
                        if (ValueUtils.isNotBlank(tempData.data)) {
                            apiWeldeLin.add(tempData);
                        }
                    }
                    // Entries with blank data among the first PAGE_SIZE are not removed, so later
                    // pages see them again.
                    apiContentSuggestionArrayList.removeAll(apiWeldeLin);
                }
            }
            if (ValueUtils.isNotNull(mContentSuggestionCallbacks)) {
                Logger.debug("CONTENT_SUGGESTION", stickerRecordList.size() + "_TOTAL_STICKER_PAGE_0_FROM_DB_TO_BE_ADDED_IN_LIST");
                Logger.debug("CONTENT_SUGGESTION", bobbleAnimationRecordList.size() + "_TOTAL_ANIMATION_PAGE_0_FROM_DB_TO_BE_ADDED_IN_LIST");
                Logger.debug("CONTENT_SUGGESTION", apiWeldeLin.size() + "_TOTAL_OTHER_PAGE_0_FROM_DB_TO_BE_ADDED_IN_LIST");
                // Page zero still reaches the callback when the list was empty; all three lists
                // are then empty.
                mContentSuggestionCallbacks.showWeldeLin(getPageNumber(), stickerRecordList, bobbleAnimationRecordList, apiWeldeLin);
            }
        } catch (Exception e) {
            Utils2.logError(TAG, e);
        }
    }

    /**
     * Advances the page number and takes the next PAGE_SIZE entries, removing each one. Stickers
     * and animations with a local record go straight into the page lists. Their other ids, and all
     * buggyContent ids, are gathered as comma-separated strings for loadContentDataFromGivenIds.
     */
    private synchronized void showNextPage() {
        Logger.debug("CONTENT_SUGGESTION", "showNextPage IS CALLED");
        try {
            setPageLoading(true);
            setNextPageToLoad();
            Logger.debug("CONTENT_SUGGESTION", "loading next page " + getPageNumber());
            List<StickerItem> stickerRecordList = new ArrayList<StickerItem>();
            List<AnimationRecord> bobbleAnimationRecordList = new ArrayList<AnimationRecord>();
            List<ApiContentSuggestion> apiWeldeLin = new ArrayList<ApiContentSuggestion>();
            int count = 0;
            String stickerIds = "";
            String animationIds = "";
            String buggyContentIds = "";

            Logger.debug("CONTENT_SUGGESTION", apiContentSuggestionArrayList.size() + "_TOTAL_RESPONSE_SIZE");

            // Entries examined in this loop are always removed, so a later call starts at the
            // first entry not yet paged.
            for (ApiContentSuggestion tData : apiContentSuggestionArrayList) {
                // Entries of any other type still count toward the page and are removed unshown.
                if (count >= PAGE_SIZE) {
                    break;
                }
                count = count + 1;
                if (ValueUtils.equalIgnoreCaseNonNull(tData.type, "sticker")) {
                    if (stickerListStoredInDb.containsKey(tData.id)) {
                        stickerRecordList.add(stickerListStoredInDb.get(tData.id));
                    } else {
                        if (ValueUtils.isBlankOrNull(stickerIds)) {
                            // Ids are joined with commas. For example, stickers 7 and 9 with no
                            // local record give "7,9". The string stays empty when no sticker
                            // needs fetching.
                            stickerIds = String.valueOf(tData.id);
                        } else {
                            stickerIds = stickerIds + "," + tData.id;
                        }
                    }
                    apiContentSuggestionArrayList.remove(tData);
                } else if (ValueUtils.equalIgnoreCaseNonNull(tData.type, "bobbleAnimation")) {
                    if (bobbleAnimationListStoredInDb.containsKey(tData.id)) {
                        bobbleAnimationRecordList.add(bobbleAnimationListStoredInDb.get(tData.id));
                    } else {
                        if (ValueUtils.isBlankOrNull(animationIds)) {
                            animationIds = String.valueOf(tData.id);
                        } else {
                            animationIds = animationIds + "," + tData.id;
                        }
                    }
                    apiContentSuggestionArrayList.remove(tData);
                } else if (ValueUtils.equalIgnoreCaseNonNull(tData.type, "buggyContent")) {
                    if (ValueUtils.isBlankOrNull(buggyContentIds)) {
                        buggyContentIds = String.valueOf(tData.id);
                    } else {
                        buggyContentIds = buggyContentIds + "," + tData.id;
                    }
                    apiContentSuggestionArrayList.remove(tData);
                } else {
                    apiContentSuggestionArrayList.remove(tData);
                }
            }

            // The limit is set only when this page emptied the list. Once it is set, loadNextPage
            // does nothing until a start method runs showFirstPage, which clears it.
            if (apiContentSuggestionArrayList.size() == 0) {
                //no more data to load
                Logger.debug("CONTENT_SUGGESTION", "showNextPage LIMIT_REACHED");
                setPageLimitReached(true);
                setPageLoading(false);
            }
            if (ValueUtils.isNotNull(mContentSuggestionCallbacks)) {
                Logger.debug("CONTENT_SUGGESTION", stickerRecordList.size() + "_TOTAL_STICKER_PAGE_0_FROM_DB_TO_BEADDED_IN_LIST");
                Logger.debug("CONTENT_SUGGESTION", bobbleAnimationRecordList.size() + "_TOTAL_ANIMATION_PAGE_0_FROM_DB_TO_BE_ADDED_IN_LIST");
                mContentSuggestionCallbacks.showWeldeLin(getPageNumber(), stickerRecordList, bobbleAnimationRecordList, apiWeldeLin);
                Logger.debug("CONTENT_SUGGESTION", stickerIds + "_stickerIds_& " + animationIds + "_animationIds_& " + buggyContentIds + "_buggyIds from server");
                // Called after showWeldeLin even when all three id strings are empty.
                mContentSuggestionCallbacks.loadContentDataFromGivenIds(stickerIds, animationIds, buggyContentIds);
            }

        } catch (Exception e) {
            Utils2.logError(TAG, e);
        }
    }


    /**
     * Empties and drops the collections. They stay null until a start method assigns new ones. The
     * page flags are left as they are; only the page number is reset.
     */
    public void destroy() {
        if (apiContentSuggestionArrayList != null) {
            apiContentSuggestionArrayList.clear();
            apiContentSuggestionArrayList = null;
        }
        if (stickerListStoredInDb != null) {
            stickerListStoredInDb.clear();
            stickerListStoredInDb = null;
        }
        if (bobbleAnimationListStoredInDb != null) {
            bobbleAnimationListStoredInDb.clear();
            bobbleAnimationListStoredInDb = null;
        }
        setPageNumber(PAGE_ZERO);
    }


    /**
     * Loads the next page unless the page limit has been reached.
     */
    public synchronized void loadNextPage() {
        // Page loading is not checked here, so a call made while a page is loading still builds
        // the next page.
        if (ValueUtils.negate(pageLimitReached)) {
            showNextPage();
        }
    }

    public synchronized void setPageLoading(boolean status) {
        // The callbacks fire only on a real change, so repeated calls with the same status do not
        // show or hide the loading view again.
        if (isPageLoading() == status) {
            return;
        }
        pageLoading = status;
        if (ValueUtils.isNotNull(mContentSuggestionCallbacks)) {
            if (pageLoading) {
                mContentSuggestionCallbacks.showLoadingView();
            } else {
                mContentSuggestionCallbacks.hideLoadingView();
            }
        }
    }

    /**
     * Each start method copies its inputs into fresh concurrent collections, so removals during
     * paging never touch the caller's list or maps. Null keys or values in a map make the
     * ConcurrentHashMap copy throw. This happens before showFirstPage's try block, so the
     * exception reaches the caller.
     */
    public synchronized void startPaginationForBobbleAnimations(List<ApiContentSuggestion> apiList, HashMap<Long, AnimationRecord> dbStoredStickerList) {
        apiContentSuggestionArrayList = new CopyOnWriteArrayList<ApiContentSuggestion>(apiList);
        stickerListStoredInDb = new ConcurrentHashMap<>();
        bobbleAnimationListStoredInDb = new ConcurrentHashMap<>(dbStoredStickerList);
        showFirstPage(false);
    }

    /**
     * No local maps are used here; page zero takes only entries whose data is not blank.
     */
    public synchronized void startPaginationForBuggyItems(List<ApiContentSuggestion> apiList) {
        apiContentSuggestionArrayList = new CopyOnWriteArrayList<ApiContentSuggestion>(apiList);
        stickerListStoredInDb = new ConcurrentHashMap<>();
        bobbleAnimationListStoredInDb = new ConcurrentHashMap<>();
        showFirstPage(true);
    }

    public synchronized void startPaginationForStickers(List<ApiContentSuggestion> apiList, HashMap<Long, StickerItem> dbStoredStickerList) {
        apiContentSuggestionArrayList = new CopyOnWriteArrayList<ApiContentSuggestion>(apiList);
        stickerListStoredInDb = new ConcurrentHashMap<>(dbStoredStickerList);
        bobbleAnimationListStoredInDb = new ConcurrentHashMap<>();
        showFirstPage(false);
    }

    /**
     * Uses both local maps, so page zero can mix stickers and animations.
     */
    public synchronized void startPaginationForSuggestionDrawer(List<ApiContentSuggestion> apiList, HashMap<Long, StickerItem> dbStoredStickerList, HashMap<Long, AnimationRecord> dbStoredBobbleList) {
        apiContentSuggestionArrayList = new CopyOnWriteArrayList<ApiContentSuggestion>(apiList);
        stickerListStoredInDb = new ConcurrentHashMap<>(dbStoredStickerList);
        bobbleAnimationListStoredInDb = new ConcurrentHashMap<>(dbStoredBobbleList);
        showFirstPage(false);
    }

    private void setNextPageToLoad() {
        // Called only by showNextPage, so the first page it builds is page 1 after showFirstPage
        // set page zero.
        pageNumber += 1;
    }

    private void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean isFirstPage() {
        return pageNumber == PAGE_ZERO;
    }

    public boolean isPageLimitReached() {
        return pageLimitReached;
    }

    public boolean isPageLoading() {
        return pageLoading;
    }

    /**
     * Resets only the page number; the limit and loading flags and the pending list are left
     * unchanged.
     */
    public void setPageZeroToLoad() {
        pageNumber = PAGE_ZERO;
    }

    /**
     * Implemented by the view that shows suggestions. showWeldeLin gets the page number and the
     * three lists built for that page. loadContentDataFromGivenIds gets the comma-separated ids
     * that had no local record.
     */
    public interface ContentSuggestionCallbacks {
        void showLoadingView();

        void hideLoadingView();

        void showWeldeLin(int page, List<StickerItem> list, List<AnimationRecord> stickerList, List<ApiContentSuggestion> otherSuggestions);

        void loadContentDataFromGivenIds(String stickerIds, String bobbleAnimationIds, String buggyItemsIds);
    }

}
