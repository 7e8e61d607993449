/*
 * Every public entry point ends in record(). The trackEvent overloads, with their aliases
 * logEvent, track, trackApiCall and logTimedEvent, build an Event from positional fields.
 * EventBuilder collects named parameters, turns them into a JSON label and passes them along as
 * the event's params. Timestamps are always whole seconds. Firebase is asked for by default, and
 * only logLabeledEvent and EventBuilder.log can ask for attribution.
 */
package app.contacts;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.LogEvents;
import com.quadarix.bobbleapp.database.LogEventsDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.repository.LogEventsRepository;
import app.util.AnimationTypes;
import app.util.AppVersionUtils;
import app.util.Logger;

/**
 * The app's event logger. Every event is queued in the LOG_EVENTS table, which analytics.EventLogger
 * uploads, and handed on to Firebase Analytics once Firebase is set up; events flagged for
 * attribution also go to AppsFlyer when attribution is enabled.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    private static AnalyticsTracker instance;

    /**
     * The singleton is created lazily under the class lock; the static builder factories do not
     * need it until send or log.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public static AnalyticsTracker getTracker() {
        return getInstance();
    }

    public static EventBuilder builder() {
        return new EventBuilder();
    }

    public static EventBuilder eventBuilder() {
        return new EventBuilder();
    }

    public EventBuilder category(String category) {
        return new EventBuilder().setCategory(category);
    }

    public void trackEvent(String screen, String action, String eventName, String label) {
        // Defaults: the current time in seconds, LogLevel.THREE, Firebase on and attribution off.
        trackEvent(screen, action, eventName, label, System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE);
    }

    public void trackEvent(String screen, String action, String eventName, String label, long timestampSeconds, AnimationTypes.LogLevel level) {
        // No extra params; the Event stores an empty map, so toMap carries only the fixed keys.
        record(new Event(screen, action, eventName, label, timestampSeconds, level, null), true, false);
    }

    public void logEvent(String screen, String action, String eventName, String label) {
        trackEvent(screen, action, eventName, label);
    }

    public void logEvent(String screen, String action, String eventName, String label, long timestampSeconds, AnimationTypes.LogLevel level) {
        trackEvent(screen, action, eventName, label, timestampSeconds, level);
    }

    public void track(String screen, String action, String eventName, String label, long timestampSeconds, AnimationTypes.LogLevel level) {
        trackEvent(screen, action, eventName, label, timestampSeconds, level);
    }

    public void trackApiCall(String screen, String url, String timeTaken, String label, long timestampSeconds, AnimationTypes.LogLevel level) {
        // The URL takes the action slot and the time taken takes the event-name slot, so a call is
        // stored like any other event.
        trackEvent(screen, url, timeTaken, label, timestampSeconds, level);
    }

    /** Same as trackEvent, with the time given in milliseconds. */
    public void logTimedEvent(String screen, String action, String eventName, String label, long timeMillis, AnimationTypes.LogLevel level) {
        // Milliseconds are divided down to whole seconds, for example 1700000123456 becomes
        // 1700000123.
        trackEvent(screen, action, eventName, label, timeMillis / 1000, level);
    }

    public void logLabeledEvent(String screen, String action, String eventName, String label, boolean toFirebase, boolean toAttribution) {
        record(new Event(screen, action, eventName, label, System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE, null), toFirebase, toAttribution);
    }

    public void trackStorySeen(long serverId) {
        trackEvent("Feed screen", "Story seen", "story_seen", String.valueOf(serverId));
    }

    public void trackStoryRender(long templateId) {
        trackEvent("Feed screen", "Story rendered", "story_rendered", String.valueOf(templateId));
    }

    void record(Event event, boolean toFirebase, boolean toAttribution) {
        // Logged before the context check, so an event that is then dropped still appears in the
        // debug log.
        Logger.debug(TAG, event.toString());
        Context context = BobbleApp.getInstance();
        // With no application instance the event goes nowhere: no queue row, no Firebase, no
        // attribution.
        if (context == null) {
            return;
        }
        try {
            // A null DAO skips only the queue; Firebase and attribution still run.
            LogEventsDao queue = LogEventsRepository.getDao();
            if (queue != null) {
                // The stored row is the JSON of toMap with an added "event" key holding the name,
                // timestamped in seconds.
                queue.insert(new LogEvents(null, new JSONObject(event.toMap()).put("event", event.name).toString(), event.timestamp));
            }
            // An empty app list means Firebase was never initialised, so FirebaseAnalytics is not
            // touched.
            if (toFirebase && !FirebaseApp.getApps(context).isEmpty()) {
                FirebaseAnalytics.getInstance(context).logEvent(firebaseName(event.name), event.toBundle());
            }
            if (toAttribution && AppVersionUtils.isAttributionEnabled()) {
                AppsFlyerLib.getInstance().logEvent(context, event.name, event.toMap());
            }
        } catch (Exception e) {
            Logger.error(TAG, "could not hand on " + event.name, e);
        }
    }

    private static String firebaseName(String name) {
        // String.valueOf turns a null name into "null". Any character outside ASCII letters,
        // digits and underscore becomes an underscore, so "Story seen!" becomes "Story_seen_". A
        // name that is empty or starts with a digit or underscore gets "e_" in front ("1st"
        // becomes "e_1st"), and the result is cut to 40 characters.
        String clean = String.valueOf(name).replaceAll("[^A-Za-z0-9_]", "_");
        if (clean.isEmpty() || !Character.isLetter(clean.charAt(0))) {
            clean = "e_" + clean;
        }
        return clean.length() > 40 ? clean.substring(0, 40) : clean;
    }

    /** One recorded event. */
    public static class Event {
        public final String screen;
        public final String action;
        public final String name;
        public final String label;
        public final long timestamp;
        public final AnimationTypes.LogLevel level;
        public final Map<String, Object> params;

        Event(String screen, String action, String name, String label, long timestamp, AnimationTypes.LogLevel level, Map<String, Object> params) {
            this.screen = screen;
            this.action = action;
            this.name = name;
            this.label = label;
            this.timestamp = timestamp;
            this.level = level;
            // A null map becomes an empty one, and toMap copies it, so params are never changed in
            // place.
            this.params = params == null ? Collections.<String, Object>emptyMap() : params;
        }

        Bundle toBundle() {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> entry : toMap().entrySet()) {
                // Each value goes in as text, cut to 100 characters; null becomes "null". Keys are
                // cleaned like event names, so two keys that clean to the same name end up as one
                // bundle entry.
                String value = String.valueOf(entry.getValue());
                bundle.putString(firebaseName(entry.getKey()), value.length() > 100 ? value.substring(0, 100) : value);
            }
            return bundle;
        }

        Map<String, Object> toMap() {
            // The fixed keys are written after the params, so a builder param named "screen" or
            // "label" is replaced by the event's own field. The name is not in the map; record
            // adds it as "event" only for the queue row.
            Map<String, Object> map = new HashMap<>(params);
            map.put("screen", screen);
            map.put("action", action);
            map.put("label", label);
            map.put("level", level == null ? null : level.name());
            map.put("timestamp", timestamp);
            return map;
        }

        @Override
        public String toString() {
            return screen + " | " + action + " | " + name + " | " + label + " | " + timestamp + " | " + level;
        }
    }

    /** Builds one event from named parameters; the parameters form the event's JSON label. */
    public static class EventBuilder {
        private String screen;
        private String category;
        private String name;
        private String displayName;
        private String userId;
        /**
         * Insertion order is kept, so the params reach the label and the Event in the order they
         * were added.
         */
        private final Map<String, Object> params = new LinkedHashMap<>();

        public EventBuilder setScreen(String screen) {
            this.screen = screen;
            return this;
        }

        public EventBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public EventBuilder setEvent(String name) {
            this.name = name;
            return this;
        }

        public EventBuilder setEventName(String name) {
            return setEvent(name);
        }

        /**
         * Sets the event name, like setEvent; the category is set only through setCategory.
         */
        public EventBuilder action(String name) {
            return setEvent(name);
        }

        public EventBuilder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public EventBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public EventBuilder addString(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * The boxed types accept null, which the label stores as JSON null.
         */
        public EventBuilder addInt(String key, Integer value) {
            params.put(key, value);
            return this;
        }

        public EventBuilder addLong(String key, Long value) {
            params.put(key, value);
            return this;
        }

        public EventBuilder addBoolean(String key, Boolean value) {
            params.put(key, value);
            return this;
        }

        public EventBuilder addStringParam(String key, String value) {
            return addString(key, value);
        }

        public EventBuilder addIntParam(String key, int value) {
            return addInt(key, value);
        }

        public EventBuilder addLongParam(String key, long value) {
            return addLong(key, value);
        }

        public EventBuilder addBooleanParam(String key, boolean value) {
            return addBoolean(key, value);
        }

        public EventBuilder param(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public EventBuilder paramList(String key, List<?> values) {
            // The list is wrapped in a JSONArray, so it nests as an array in the label; a null
            // list stays null.
            params.put(key, values == null ? null : new JSONArray(values));
            return this;
        }

        public void send() {
            // Firebase yes, attribution no. Use log(true, true) for attribution.
            log(true, false);
        }

        public void log(boolean toFirebase, boolean toAttribution) {
            // Works on a copy, so user_id and display_name never enter the builder's params and a
            // second send starts from the same params. They are added last, so they replace params
            // with the same keys.
            Map<String, Object> all = new LinkedHashMap<>(params);
            if (userId != null) {
                all.put("user_id", userId);
            }
            if (displayName != null) {
                all.put("display_name", displayName);
            }
            JSONObject label = new JSONObject();
            for (Map.Entry<String, Object> entry : all.entrySet()) {
                try {
                    // Nulls become JSONObject.NULL so the key still shows in the label. A value
                    // that put rejects, such as a NaN double, is left out of the label only and
                    // still goes on in the map.
                    label.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                } catch (Exception e) {
                    Logger.error(TAG, "bad param " + entry.getKey(), e);
                }
            }
            // The category takes the action slot and the screen stays null unless setScreen was
            // called. The full map goes in as params, so queue rows and Firebase bundles carry
            // each parameter as its own key besides the JSON label.
            getInstance().record(new Event(screen, category, name, label.toString(),
                    System.currentTimeMillis() / 1000, AnimationTypes.LogLevel.THREE, all), toFirebase, toAttribution);
        }
    }
}
