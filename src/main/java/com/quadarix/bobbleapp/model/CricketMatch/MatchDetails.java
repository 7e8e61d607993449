package com.quadarix.bobbleapp.model.CricketMatch;

/** Where and when an upcoming match is played. */
public class MatchDetails {
    String matchVenue;
    String matchTime;

    public String getMatchVenue() {
        return matchVenue;
    }

    public String getMatchTime() {
        return matchTime;
    }
}
