/*
 * Holds one process-wide set of package-name lists that other code asks about a given app: whether
 * it counts as a messenger, share target, notification source, browser, launcher, store, market,
 * sticker app or whitelisted app, and whether its installed version is disallowed. The private
 * constructor fills every list once. Store, launcher and browser lists come from app-settings
 * preferences when those hold JSON, and from built-in defaults otherwise; the whitelist and market
 * sets come from storage with defaults as a fallback. getInstance builds that single instance
 * lazily under double-checked locking. Setters later swap whole lists, and each query reads
 * whichever list is current.
 */
package app.contacts;

import app.prefs.AppStorage;
import app.prefs.ScreenMetricsStore;
import app.prefs.StatsPrefs;

import com.android.inputmethod.keyboard.veve.DummyAdData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.storyOfTheDay.model.SOTDNotificationPackage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.AppVersionUtils;
import app.util.ValueUtils;

/**
 * Most queries use List or Set contains, so matching is exact and case-sensitive. Only the special
 * sticker-app literal, the internal tool names and the store package in isPlayStore are compared
 * ignoring case.
 */
public class PackageFilter {
    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object, not one still being filled by another thread.
     */
    private static volatile PackageFilter instance = null;
    private List<String> messengerPackages = new ArrayList<>();
    private List<String> shareTargetPackages = new ArrayList<>();
    private List<String> notifyPackages = new ArrayList<>();
    private List<String> paymentPackages = new ArrayList<>();
    private List<String> stickerPackages = new ArrayList<>();
    private List<DummyAdData> dummyAds = new ArrayList<>();
    private List<String> browserPackages = new ArrayList<>();
    private List<SOTDNotificationPackage> sotdPackages = new ArrayList<>();
    /**
     * Maps a package name to the exact version strings that isVersionAllowed rejects for that
     * package.
     */
    private HashMap<String, List<String>> appVersions = new HashMap<>();
    private List<String> storePackages = new ArrayList<>(); // play store + vendor stores
    /**
     * Starts as a synchronized wrapper, but the JSON branch in the constructor and
     * setLauncherPackages both replace it with whatever list they are given.
     */
    private List<String> launcherPackages = Collections.synchronizedList(new ArrayList<String>());
    private Set<String> whitelistPackages;
    private Set<String> marketPackages;
    private List<String> locationKeys;

    private PackageFilter() {
        messengerPackages.clear();
        shareTargetPackages.clear();
        notifyPackages.clear();
        paymentPackages.clear();
        browserPackages.clear();
        appVersions.clear();
        launcherPackages.clear();
        storePackages.clear();

        // The store's result has isEmpty called on it directly, so it must be non-null. An empty
        // set falls back to the eight built-in packages below.
        whitelistPackages = ScreenMetricsStore.getInstance().getWhitelistPackages();
        if (whitelistPackages.isEmpty()) {
            whitelistPackages = new HashSet<>(Arrays.asList(
                    "com.whatsapp",
                    "com.whatsapp.w4b",
                    "com.facebook.katana",
                    "org.telegram.messenger",
                    "com.facebook.orca",
                    "com.yowhatsapp",
                    "com.gbwhatsapp",
                    "org.thoughtcrime.securesms"
            ));
        }

        // Repeated entries in this list are harmless because it is only ever searched with
        // contains.
        messengerPackages.addAll(new ArrayList<>(Arrays.asList(
                "com.whatsapp"
                , "com.bsb.hike"
                , "com.google.android.talk"
                , "com.facebook.orca"
                , "com.tencent.mm"
                , "com.whatsapp.w4b"
                , "com.google.android.apps.messaging"
                , "com.promessage.message"
                , "com.google.android.gm" //gmail
                , "com.google.android.gm.lite" //gmail
                , "com.samsung.android.email.provider"
                , "com.yahoo.mobile.client.android.mail"
                , "com.gbwhatsapp" //gb whatsapp
                , "com.facebook.mlite" //messenger lite
                , "com.facebook.katana" //facebook
                , "com.facebook.lite" //facebook lite
                , "com.instagram.android" //instagram
                , "org.telegram.messenger" //telegram messenger
                , "org.thunderdog.challegram" //telegram X
                , "in.mohalla.sharechat" //sharechat
                , "com.tencent.mobileqq" //qq
                , "com.snapchat.android" //snapchat
                , "com.azarlive.android"
                , "com.viber.voip"
                , "jp.naver.line.android"
                , "com.vkontakte.android"
                , "com.twitter.android"
                , "com.twitter.android.lite"
                , "com.tumblr"
                , "com.unearby.sayhi"
                , "com.imo.android.imoim"
                , "com.jio.jiomeet"
                , "com.jiochat.jiochatapp"
                , "com.zhiliaoapp.musically"
                , "com.michatapp.im"
                , "com.google.android.talk"
                , "com.google.android.apps.dynamite"
                , "app.buzz.share"
                , "com.sgiggle.production"
                , "sg.bigo.live"
                , "com.quora.android"
                , "com.reddit.frontpage"
                , "com.ideashower.readitlater.pro"
                , "com.evernote"

                , "com.uc.vmate"
                , "com.ss.android.ugc.boom"
                , "com.linkedin.android"

                , "com.mi.global.bbs"
                , "com.okcupid.okcupid"
                , "com.ftw_and_co.happn"
                , "com.tinder"
                , "com.bumble.app"

                , "com.skype.raider"
                , "com.skype.m2"

                // Memo, notes
                , "com.google.android.keep"
                , "com.samsung.android.app.notes"

                // china
                , "com.sina.weibo"

                // Russia
                , "ru.ok.android"

                , "com.hike.chat.stickers"
        )));

        // Nearly the same entries as the messenger list, but held separately so
        // setShareTargetPackages can replace it without affecting isMessengerPackage.
        shareTargetPackages.addAll(new ArrayList<>(Arrays.asList(
                "com.whatsapp"
                , "com.bsb.hike"
                , "com.google.android.talk"
                , "com.facebook.orca"
                , "com.tencent.mm"
                , "com.whatsapp.w4b"
                , "com.google.android.apps.messaging"
                , "com.promessage.message"
                , "com.google.android.gm" //gmail
                , "com.google.android.gm.lite" //gmail
                , "com.samsung.android.email.provider"
                , "com.yahoo.mobile.client.android.mail"
                , "com.gbwhatsapp" //gb whatsapp
                , "com.facebook.mlite" //messenger lite
                , "com.facebook.katana" //facebook
                , "com.facebook.lite" //facebook lite
                , "com.instagram.android" //instagram
                , "org.telegram.messenger" //telegram messenger
                , "org.thunderdog.challegram" //telegram X
                , "in.mohalla.sharechat" //sharechat
                , "com.tencent.mobileqq" //qq
                , "com.snapchat.android" //snapchat
                , "com.azarlive.android"
                , "com.viber.voip"
                , "jp.naver.line.android"
                , "com.vkontakte.android"
                , "com.twitter.android"
                , "com.twitter.android.lite"
                , "com.tumblr"
                , "com.unearby.sayhi"
                , "com.imo.android.imoim"
                , "com.jio.jiomeet"
                , "com.hike.chat.stickers" //hike
                , "com.jiochat.jiochatapp"
                , "com.zhiliaoapp.musically"
                , "com.michatapp.im"
                , "com.google.android.talk"
                , "com.google.android.apps.dynamite"
                , "app.buzz.share"
                , "com.sgiggle.production"

                , "sg.bigo.live"
                , "com.quora.android"
                , "com.reddit.frontpage"
                , "com.ideashower.readitlater.pro"
                , "com.evernote"

                , "com.uc.vmate"
                , "com.ss.android.ugc.boom"
                , "com.linkedin.android"

                , "com.mi.global.bbs"
                , "com.okcupid.okcupid"
                , "com.ftw_and_co.happn"
                , "com.tinder"
                , "com.bumble.app"

                , "com.skype.raider"
                , "com.skype.m2"

                // Memo, notes
                , "com.google.android.keep"
                , "com.samsung.android.app.notes"

                // china
                , "com.sina.weibo"

                // Russia
                , "ru.ok.android"
                , "com.hike.chat.stickers"
        )));

        // Read by isNotifyPackage, which also accepts the special sticker-app literal and the
        // internal tool packages even when this list omits them.
        notifyPackages.addAll(new ArrayList<>(Arrays.asList(
                "com.whatsapp"
                , "com.bsb.hike"
                , "com.google.android.talk"
                , "com.facebook.orca"
                , "com.tencent.mm"
                , "com.whatsapp.w4b"
                , "com.google.android.apps.messaging"
                , "com.promessage.message"

                // gmail
                , "com.google.android.gm"
                , "com.google.android.gm.lite"
                , "com.hike.chat.stickers" //hike
                , "com.samsung.android.email.provider"
                , "com.yahoo.mobile.client.android.mail"
                , "com.gbwhatsapp" //gb whatsapp
                , "com.facebook.mlite" //messenger lite
                , "com.facebook.katana" //facebook
                , "com.facebook.lite" //facebook lite
                , "com.instagram.android" //instagram
                , "org.telegram.messenger" //telegram messenger
                , "org.thunderdog.challegram" //telegram X
                , "in.mohalla.sharechat" //sharechat
                , "com.tencent.mobileqq" //qq
                , "com.snapchat.android" //snapchat
                , "com.azarlive.android"
                , "com.viber.voip"
                , "jp.naver.line.android"
                , "com.vkontakte.android"
                , "com.twitter.android"
                , "com.twitter.android.lite"
                , "com.tumblr"
                , "com.unearby.sayhi"
                , "com.imo.android.imoim"
                , "com.jio.jiomeet"
                , "com.jiochat.jiochatapp"
                , "com.zhiliaoapp.musically"
                , "com.michatapp.im"
                , "com.google.android.talk"
                , "com.google.android.apps.dynamite"
                , "app.buzz.share"
                , "com.sgiggle.production"

                , "sg.bigo.live"
                , "com.quora.android"
                , "com.reddit.frontpage"
                , "com.ideashower.readitlater.pro"
                , "com.evernote"

                , "com.uc.vmate"
                , "com.ss.android.ugc.boom"
                , "com.linkedin.android"

                , "com.mi.global.bbs"
                , "com.okcupid.okcupid"
                , "com.ftw_and_co.happn"
                , "com.tinder"
                , "com.bumble.app"

                , "com.skype.raider"
                , "com.skype.m2"

                // Memo, notes
                , "com.google.android.keep"
                , "com.samsung.android.app.notes"

                // china
                , "com.sina.weibo"

                , "org.thoughtcrime.securesms" //SIGNAL
                , "ru.ok.android"
                , "com.hike.chat.stickers" //hike
        )));

        // Default payment packages. In this class the list is changed only through
        // setPaymentPackages.
        paymentPackages.addAll(new ArrayList<>(Arrays.asList(
                "net.one97.paytm",
                "com.phonepe.app",
                "com.google.android.apps.nbu.paisa.user",
                "com.mipay.in.wallet",
                "com.android.contacts",
                "com.truecaller"
        )));
        // An empty preference value selects the defaults below. Any other value must be a JSON
        // array of strings. The parsed list then replaces the defaults entirely rather than being
        // merged, so a stored value of one package leaves a one-element store list.
        String storesArray = BobbleApp.getInstance().getAppSettings().getStoreListPref().getValue();
        if (storesArray.isEmpty()) {
            storePackages.addAll(new ArrayList<>(Arrays.asList(
                    "com.android.vending" // play store
                    , "com.vivo.appstore" // vivo
                    , "com.sec.android.app.samsungapps" // samsung
                    , "com.oppo.market" // oppo
                    , "com.xiaomi.mipicks" // xiaomi
            )));
        } else {
            // An anonymous TypeToken subclass keeps the generic element type, so Gson builds a
            // List of String rather than a raw list.
            final Type listType = new TypeToken<List<String>>() {
            }.getType();
            storePackages = new Gson().fromJson(storesArray, listType);
        }

        // Same rule as the store list: an empty preference value gives these four defaults, and
        // stored JSON replaces the synchronized wrapper with Gson's own list.
        String launcherArray = BobbleApp.getInstance().getAppSettings().getLauncherListPref().getValue();
        if (launcherArray.isEmpty()) {
            launcherPackages.addAll(new ArrayList<>(Arrays.asList(
                    "com.mi.android.globallauncher" // xiaomi [global]
                    ,"com.oppo.launcher" // oppo
                    ,"com.sec.android.app.launcher" // samsung
                    ,"com.bbk.launcher2" // vivo
            )));
        } else {
            final Type listType = new TypeToken<List<String>>() {
            }.getType();
            launcherPackages = new Gson().fromJson(launcherArray, listType);
        }

        // Unlike the lists around it, the sticker defaults are not read from a preference. Only
        // setStickerPackages can change them after construction.
        stickerPackages.addAll(new ArrayList<>(Arrays.asList(
                "com.whatsapp",
                "com.facebook.katana",
                "com.facebook.orca",
                "com.gbwhatsapp",
                "com.whatsapp.w4b",
                "com.google.android.apps.messaging",
                "com.Slack"
        )));

        // An empty preference value gives the built-in browser list. Otherwise the stored JSON
        // array becomes the whole list. The default list also counts the Play Store package as a
        // browser.
        String browsersArray = BobbleApp.getInstance().getAppSettings().getBrowserListPref().getValue();
        if (browsersArray.isEmpty()) {
            browserPackages.addAll(new ArrayList<>(Arrays.asList(

                    "com.android.chrome",
                    "com.google.android.googlequicksearchbox",
                    "com.chrome.beta",
                    "com.chrome.canary",
                    "com.chrome.dev",
                    "com.sec.android.app.sbrowser.beta",
                    "net.fast.web.browser",
                    "com.UCMobile.intl",
                    "org.mozilla.firefox",
                    "com.opera.mini.native",
                    "fast.private.secure.browser",
                    "mark.via.gp",
                    "org.mozilla.rocket",
                    "com.mi.globalbrowser.mini",
                    "com.opera.browser",
                    "org.easyweb.browser",
                    "com.ucturbo",
                    "com.uc.browser.en",
                    "in.kabratechnologies.browserapp",
                    "com.jio.web",
                    "com.brave.browser",
                    "com.exampledev.privatebrowser",
                    "com.eagle.web.browser.internet.privacy.browser",
                    "com.transsion.phoenix",
                    "com.cloudmosa.puffinFree",
                    "com.duckduckgo.mobile.android",
                    "tools.browser.webbrowser",
                    "org.torproject.torbrowser",
                    "tools.browser.webbrowser",
                    "mobi.mgeek.TunnyBrowser",
                    "com.microsoft.emmx",
                    "com.sec.android.app.sbrowser",
                    "com.mx.browser",
                    "com.mi.globalbrowser",
                    "com.android.vending" // play store
            )));
        } else {
            final Type listType = new TypeToken<List<String>>() {
            }.getType();
            browserPackages = new Gson().fromJson(browsersArray, listType);
        }

        appVersions.put("com.whatsapp", new ArrayList<String>() {{
            add("2.21.6.12");
        }});

        // A null or empty stored set falls back to the two market packages below.
        marketPackages = AppStorage.getInstance().getMarketPackages();
        if (marketPackages == null || marketPackages.isEmpty()) {
            marketPackages = new HashSet<>(Arrays.asList(
                    "com.oppo.market",
                    "com.heytap.market"
            ));
        }

        if (locationKeys == null)
            locationKeys = Arrays.asList(
                    "loc",
                    "location"
               );

        // Runs last, after all lists are set, and reads the story state from stats preferences. If
        // nothing is stored, the list stays empty and getSotdPackages retries later.
        loadSotdPackages();
    }

    /**
     * The first call runs the constructor, which reads preferences, app settings and stored sets.
     * Those must be usable before any caller first asks for the instance.
     */
    public static PackageFilter getInstance() {

        if (instance == null) {
            synchronized (PackageFilter.class) {
                if (instance == null) {
                    instance = new PackageFilter();
                }
            }
        }

        return instance;
    }

    /**
     * Reloads from stored JSON on every call while the list is empty. If storage still holds
     * nothing usable, the empty list created with the field is returned.
     */
    public List<SOTDNotificationPackage> getSotdPackages() {
        if (ValueUtils.isListEmpty(sotdPackages)) {
            loadSotdPackages();
        }
        return sotdPackages;
    }

    // Versions listed for a package are treated as not allowed
    public boolean isVersionAllowed(String pkg) {
        if (!appVersions.containsKey(pkg)) {
            return true;
        }
        List<String> disabledVersions = appVersions.get(pkg);
        if (ValueUtils.isListEmpty(disabledVersions)) {
            return true;
        }
        String appVersion = AppVersionUtils.getAppVersion(pkg);
        if (ValueUtils.isBlankOrNull(appVersion)) {
            return true;
        }
        return !disabledVersions.contains(appVersion);
    }

    /**
     * The special sticker-app literal is refused ignoring case before the list lookup. Because
     * equalsIgnoreCase is called on pkg itself, a null pkg is not accepted here.
     */
    public boolean isLauncherPackage(String pkg) {
        return !pkg.equalsIgnoreCase("malayalam.keyboard.malayalam.stickers.app") && launcherPackages.contains(pkg);
    }

    /**
     * The null check comes first. The special sticker-app package counts as a sticker package
     * whatever list setStickerPackages installed.
     */
    public boolean isStickerPackage(String pkg) {
        return pkg != null && (stickerPackages.contains(pkg) || pkg.equalsIgnoreCase("malayalam.keyboard.malayalam.stickers.app"));
    }

    /**
     * Same shape as isLauncherPackage: the special literal is rejected first, so even a browser
     * list containing it cannot make it a browser. pkg must be non-null.
     */
    public boolean isBrowserPackage(String pkg) {
        return !pkg.equalsIgnoreCase("malayalam.keyboard.malayalam.stickers.app") && browserPackages.contains(pkg);
    }

    /**
     * True for a listed package, the special sticker-app literal or an internal tool. A null pkg
     * passes contains as false and then reaches equalsIgnoreCase, so callers must pass a real
     * name.
     */
    public boolean isNotifyPackage(String pkg) {
        return notifyPackages.contains(pkg) ||
                pkg.equalsIgnoreCase("malayalam.keyboard.malayalam.stickers.app") ||
                isInternalTool(pkg);
    }

    /**
     * Null-checked first. The special sticker-app package is always a share target, in addition to
     * the list.
     */
    public boolean isShareTarget(String pkg) {
        return pkg != null && (shareTargetPackages.contains(pkg) || pkg.equalsIgnoreCase("malayalam.keyboard.malayalam.stickers.app"));
    }

    /**
     * The special literal is excluded first through the null-tolerant ValueUtils comparison. Then
     * a package matches if it is listed or equals this app's own package name, which is looked up
     * from the application context on each call.
     */
    public boolean isMessengerPackage(String pkg) {
        return ValueUtils.notEqualIgnoreCase(pkg, "malayalam.keyboard.malayalam.stickers.app") &&
                (messengerPackages.contains(pkg) ||
                pkg.equalsIgnoreCase(AppVersionUtils.getAppPackageName(BobbleApp.getInstance().getApplicationContext())));
    }

    /**
     * Parses the stored JSON as a list of notification package objects. When parsing gives null or
     * an empty list, the current list stays as it was, so stored data can never clear an already
     * loaded list.
     */
    public void loadSotdPackages() {
        final Type listType = new TypeToken<List<SOTDNotificationPackage>>() {
        }.getType();
        String persisted = StatsPrefs.getInstance().getStoryStatePackages();
        List<SOTDNotificationPackage> pkgs = new Gson().fromJson(persisted, listType);
        if (ValueUtils.isNotEmpty(pkgs)) {
            sotdPackages = pkgs;
        }
    }

    /**
     * This and the other setters keep the caller's list or set reference rather than a copy, so
     * the caller's later changes to it show up in the queries.
     */
    public void setMessengerPackages(List<String> msgs) {
        messengerPackages = msgs;
    }

    public void setStickerPackages(List<String> packages) {
        this.stickerPackages = packages;
    }

    public void setAppVersions(HashMap<String, List<String>> appVersions) {
        this.appVersions = appVersions;
    }

    /**
     * Returns the live list. It is empty unless setDummyAds has stored one.
     */
    public List<DummyAdData> getDummyAds() {
        return dummyAds;
    }

    /**
     * Exact, case-sensitive lookup in the store list chosen at construction or by
     * setStorePackages.
     */
    public boolean isStorePackage(String packageName) {
        return storePackages.contains(packageName);
    }

    /**
     * Set lookup on the stored or default market packages.
     */
    public boolean isMarketPackage(String packageName) {
            return marketPackages.contains(packageName);
    }

    /**
     * Looks the name up in the whitelist taken from the metrics store or the eight-package
     * default.
     */
    public boolean isWhitelisted(String packageName) {
        return whitelistPackages.contains(packageName);
    }

    /**
     * Compares against the Play Store package ignoring case, without consulting the store list.
     * packageName must be non-null.
     */
    public boolean isPlayStore(String packageName) {
        return packageName.equalsIgnoreCase("com.android.vending");
    }

    /**
     * Returns false for every input, so no package is reported as excluded.
     */
    public boolean isExcludedPackage(String packageName) {
        return false;
    }

    /**
     * Checks two fixed internal tool package names ignoring case. isNotifyPackage also relies on
     * it.
     */
    public boolean isInternalTool(String packageName){
        return packageName.equalsIgnoreCase("ai.bobble.tools.keyboardmonkey")
                || packageName.equalsIgnoreCase("com.bobblekeyboard.profiling");
    }

    /**
     * Replaces the market set wholesale, discarding the stored or default packages chosen in the
     * constructor.
     */
    public void setMarketPackages(HashSet<String> labelMarkets) {
        marketPackages = labelMarkets;
    }

    public void setStorePackages(List<String> storePackages) {
        this.storePackages = storePackages;
    }

    /**
     * Replaces the whitelist that the constructor took from the metrics store or its default.
     */
    public void setWhitelistPackages(HashSet<String> whitelistPackages) {
        this.whitelistPackages = whitelistPackages;
    }

    public void setBrowserPackages(List<String> browserPackages) {
        this.browserPackages = browserPackages;
    }

    public void setPaymentPackages(List<String> paymentPackages) {
        this.paymentPackages = paymentPackages;
    }

    public void setNotifyPackages(List<String> notifyPackages) {
        this.notifyPackages = notifyPackages;
    }

    public void setDummyAds(List<DummyAdData> dummyAdData) {
        this.dummyAds = dummyAdData;
    }

    public void setShareTargetPackages(List<String> shareTargetPackages) {
        this.shareTargetPackages = shareTargetPackages;
    }

    /**
     * Replaces the current launcher list, including the synchronized wrapper the field started
     * with, by the given list itself.
     */
    public void setLauncherPackages(List<String> launcherPackages) {
        this.launcherPackages = launcherPackages;
    }
}
