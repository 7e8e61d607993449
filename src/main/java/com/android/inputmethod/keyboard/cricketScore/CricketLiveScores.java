package com.android.inputmethod.keyboard.cricketScore;

import java.util.concurrent.TimeUnit;

/**
 * The keyboard's live cricket score: the latest score message LiveScoreManager hands it, kept until
 * the session closes. getInstance() creates it; destroy() drops it.
 */
public class CricketLiveScores {

    private static CricketLiveScores instance;

    private String scores;
    private boolean scheduled;
    private boolean sessionOpen;

    public static synchronized CricketLiveScores getInstance() {
        if (instance == null) {
            instance = new CricketLiveScores();
        }
        return instance;
    }

    /** How long the score stream may stay open before its idle check. */
    public static long getIdleConnectionTimeoutInMillis() {
        return TimeUnit.MINUTES.toMillis(5);
    }

    /**
     * message: the score JSON; scheduled: its matches are yet to start; fromInstantScore: it comes
     * from the instant-score call rather than the stream.
     */
    public synchronized void onMessageReceived(String message, boolean scheduled, boolean fromInstantScore) {
        this.scores = message;
        this.scheduled = scheduled;
        this.sessionOpen = true;
    }

    public synchronized void onSessionClose() {
        sessionOpen = false;
    }

    public void destroy() {
        synchronized (CricketLiveScores.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** The latest score JSON; null before any. */
    public synchronized String getScores() {
        return scores;
    }

    public synchronized boolean isScheduled() {
        return scheduled;
    }

    public synchronized boolean isSessionOpen() {
        return sessionOpen;
    }
}
