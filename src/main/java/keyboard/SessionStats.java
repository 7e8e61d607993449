package keyboard;

import java.util.LinkedHashMap;
import java.util.Map;

import app.contacts.AnalyticsTracker;

/**
 * The keyboard's tracked typing sessions: each is numbered by its start time; an ended session
 * waits with its length until flush logs it.
 */
public class SessionStats {
    public static final SessionStats current = new SessionStats();

    private final Map<Long, Long> ended = new LinkedHashMap<>();

    public synchronized long newSessionId() {
        return System.currentTimeMillis();
    }

    public synchronized void endSession(long sessionId) {
        ended.put(sessionId, System.currentTimeMillis() - sessionId);
    }

    /**
     * Logs each ended session ("tracked_session_ended", its id with its length in ms) and forgets it.
     */
    public synchronized void flush() {
        for (Map.Entry<Long, Long> session : ended.entrySet()) {
            AnalyticsTracker.getInstance().logEvent("kb_home", "Tracked session ended", "tracked_session_ended",
                    session.getKey() + ":" + session.getValue());
        }
        ended.clear();
    }
}
