/*
 * Holds the state of one cricket match: an id, season name and two teams fixed when it is built,
 * plus live fields (status, batting and bowling sides, players, current over) that callers fill in
 * through setters. Equality and hashing go by id alone, so a refreshed copy of a match stands in
 * for the old one in sets and maps. getTeamOne and getTeamTwo switch from the constructed teams to
 * the bowling and batting sides once both are set. getScoreForShare builds its share text from
 * those two getters, with the layout chosen by matching the status code against the constants
 * below.
 */
package com.quadarix.bobbleapp.model.CricketMatch;

import java.util.ArrayList;

import app.util.ValueUtils;

public class Match {
    /**
     * Values matchStatusCode is compared against; getScoreForShare gives its own layout only to
     * TOSS_COMPLETED, COMPLETED and UPCOMING_MATCH, and every other code gets the plain score
     * line.
     */
    public static final String COMPLETED = "completed";
    public static final String DELAYED_BY_RAIN = "delayedByRain";
    public static final String INNINGS_BREAK = "inningsBreak";
    public static final String NOT_STARTED = "notStarted";
    public static final String PLAY_STARTED = "playStarted";
    public static final String STRATEGIC_TIMEOUT = "strategicTimeout";
    public static final String TOSS_COMPLETED = "tossComplete";
    public static final String UPCOMING_MATCH = "upcoming_match";

    /**
     * The only field equals, hashCode and isSame read.
     */
    final String id;

    @MatchStatusCode
    String matchStatusCode;
    String currentInningsOver;
    String currentInningsRequiredString;
    String matchStatusDesc;

    final String seasonName;
    final Team teamOne;
    final Team teamTwo;
    Bowler bowler;
    Team battingTeam;
    Team bowlingTeam;
    Batsman striker;
    Batsman nonStriker;
    StickerEvent stickerEvent;
    MatchDetails matchDetails;
    ArrayList<Ball> ballsInCurrentOver;

    boolean isCurrentOverComplete;

    public @interface MatchStatusCode {
    }

    /**
     * Fills the final fields with empty strings and fresh Team objects so that equals, hashCode
     * and the team getters do not meet a null id or team.
     */
    public Match() {
        this.id = "";
        this.seasonName = "";
        this.teamOne = new Team();
        this.teamTwo = new Team();
    }

    @Override
    public boolean equals(Object other) {
        // A matching id means equal. Otherwise it falls back to Object identity, which is false
        // for any non-Match argument.
        if (!(other instanceof Match) || !this.id.equals(((Match) other).id)) {
            return super.equals(other);
        }
        return true;
    }

    /**
     * Example for a completed match with a description: "AAA 120/4 vs BBB 118/9\n" followed by the
     * description. Team order comes from getTeamOne/getTeamTwo, so once both sides are set the
     * bowling side is listed first.
     */
    public String getScoreForShare() {
        Team teamOne = getTeamOne();
        Team teamTwo = getTeamTwo();
        try {
            // A null matchStatusCode throws here, and the catch below turns that into the plain
            // score line. A blank description does not return; it falls through to the later
            // checks.
            if (this.matchStatusCode.equals(TOSS_COMPLETED)) {
                String statusDesc = this.matchStatusDesc;
                if (!ValueUtils.isBlankOrNull(statusDesc))
                    return teamOne.getCode() + " vs " + teamTwo.getCode() + "\n" + statusDesc;
            }
            if (this.matchStatusCode.equals(COMPLETED)) {
                String statusDesc = this.matchStatusDesc;
                if (!ValueUtils.isBlankOrNull(statusDesc))
                    return teamOne.getCode() + " " + teamOne.getScoreForShare() + " vs " + teamTwo.getCode() + " " + teamTwo.getScoreForShare() + "\n" + statusDesc;
            }
            if (this.matchStatusCode.equals(UPCOMING_MATCH)) {
                MatchDetails matchDetails = this.matchDetails;
                if (matchDetails != null && ValueUtils.isNotBlank(matchDetails.getMatchVenue()) && ValueUtils.isNotBlank(this.matchDetails.getMatchTime())) {
                    // Only the part of the venue before the first "-" is kept, so "Ground X - Town
                    // Y" becomes "Ground X". A venue with no "-" is used whole.
                    return teamOne.getCode() + "  vs " + teamTwo.getCode() + ", " + this.matchDetails.getMatchVenue().split("-")[0].trim() + "\n" + this.matchDetails.getMatchTime();
                }
            }
            return teamOne.getCode() + " " + teamOne.getScoreForShare() + " vs " + teamTwo.getCode() + " " + teamTwo.getScoreForShare();
        } catch (Exception e) {
            // Same text as the normal fallback above, so any failure while building the share text
            // still yields the bare score line.
            return teamOne.getCode() + " " + teamOne.getScoreForShare() + " vs " + teamTwo.getCode() + " " + teamTwo.getScoreForShare();
        }
    }

    public String getSeasonName() {
        return ValueUtils.isBlankOrNull(this.seasonName) ? "Cricket" : this.seasonName;
    }

    public Team getTeamOne() {
        // Until both batting and bowling teams are set, the constructed teamOne is returned; after
        // that, the bowling side is.
        return (this.battingTeam == null || this.bowlingTeam == null) ? this.teamOne : this.bowlingTeam;
    }

    public Team getTeamTwo() {
        return (this.battingTeam == null || this.bowlingTeam == null) ? this.teamTwo : this.battingTeam;
    }

    public Match(String id, String seasonName, Team teamOne, Team teamTwo) {
        this.id = id;
        this.seasonName = seasonName;
        this.teamOne = teamOne;
        this.teamTwo = teamTwo;
    }

    public ArrayList<Ball> getBallsInCurrentOver() {
        return this.ballsInCurrentOver;
    }

    public Bowler getBowler() {
        return this.bowler;
    }

    public String getCurrentInningsOver() {
        return this.currentInningsOver;
    }

    public String getCurrentInningsRequiredString() {
        return this.currentInningsRequiredString;
    }

    public String getId() {
        return this.id;
    }

    public MatchDetails getMatchDetails() {
        return this.matchDetails;
    }

    @MatchStatusCode
    public String getMatchStatusCode() {
        return this.matchStatusCode;
    }

    public String getMatchStatusDesc() {
        return this.matchStatusDesc;
    }

    public Batsman getNonStriker() {
        return this.nonStriker;
    }

    public StickerEvent getStickerEvent() {
        return this.stickerEvent;
    }

    public Batsman getStriker() {
        return this.striker;
    }

    /**
     * True when either the striker or the non-striker has a non-blank name. A null player counts
     * the same as a blank name.
     */
    public boolean hasBatsman() {
        Batsman striker = this.striker;
        if (striker == null || ValueUtils.isBlankOrNull(striker.getName())) {
            Batsman nonStriker = this.nonStriker;
            return (nonStriker == null || ValueUtils.isBlankOrNull(nonStriker.getName())) ? false : true;
        }
        return true;
    }

    public boolean hasBowler() {
        Bowler bowler = this.bowler;
        return (bowler == null || ValueUtils.isBlankOrNull(bowler.getName())) ? false : true;
    }

    /**
     * Agrees with equals for equal ids. A null id is only possible through the four-argument
     * constructor, and then the hash is 0.
     */
    @Override
    public int hashCode() {
        String id = this.id;
        if (id != null) {
            return id.hashCode();
        }
        return 0;
    }

    public boolean isCurrentOverComplete() {
        return this.isCurrentOverComplete;
    }

    public boolean isSame(String matchId) {
        // A null matchId gives false, since String.equals(null) is false.
        return this.id.equals(matchId);
    }

    public void setBallsInCurrentOver(ArrayList<Ball> ballsInCurrentOver) {
        this.ballsInCurrentOver = ballsInCurrentOver;
    }

    public void setBattingTeam(Team battingTeam) {
        this.battingTeam = battingTeam;
    }

    public void setBowler(Bowler bowler) {
        this.bowler = bowler;
    }

    public void setBowlingTeam(Team bowlingTeam) {
        this.bowlingTeam = bowlingTeam;
    }

    public void setCurrentInningsOver(String currentInningsOver) {
        this.currentInningsOver = currentInningsOver;
    }

    public void setCurrentInningsRequiredString(String currentInningsRequiredString) {
        this.currentInningsRequiredString = currentInningsRequiredString;
    }

    public void setCurrentOverComplete(boolean isCurrentOverComplete) {
        this.isCurrentOverComplete = isCurrentOverComplete;
    }

    public void setMatchDetails(MatchDetails matchDetails) {
        this.matchDetails = matchDetails;
    }

    public void setMatchStatusCode(String matchStatusCode) {
        this.matchStatusCode = matchStatusCode;
    }

    public void setMatchStatusDesc(String matchStatusDesc) {
        this.matchStatusDesc = matchStatusDesc;
    }

    public void setNonStriker(Batsman nonStriker) {
        this.nonStriker = nonStriker;
    }

    public void setStickerEvent(StickerEvent stickerEvent) {
        this.stickerEvent = stickerEvent;
    }

    public void setStriker(Batsman striker) {
        this.striker = striker;
    }

    @Override
    public String toString() {
        // Prints the constructed teamOne and teamTwo, not the swapped sides the team getters
        // return.
        return "Match{id='" + this.id + '\'' + ", seasonName='" + this.seasonName + '\'' + ", matchStatusCode='" + this.matchStatusCode + '\'' + ", matchStatusDesc='" + this.matchStatusDesc + '\'' + ", teamOne=" + this.teamOne + ", teamTwo=" + this.teamTwo + ", battingTeam=" + this.battingTeam + ", bowlingTeam=" + this.bowlingTeam + ", currentInningsOver='" + this.currentInningsOver + '\'' + ", currentInningsRequiredString='" + this.currentInningsRequiredString + '\'' + ", isCurrentOverComplete=" + this.isCurrentOverComplete + ", ballsInCurrentOver=" + this.ballsInCurrentOver + ", striker=" + this.striker + ", nonStriker=" + this.nonStriker + ", bowler=" + this.bowler + ", stickerEvent=" + this.stickerEvent + '}';
    }
}
