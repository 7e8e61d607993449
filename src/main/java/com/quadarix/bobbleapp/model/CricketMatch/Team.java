package com.quadarix.bobbleapp.model.CricketMatch;

/** One side of a match: its short code and its score line. */
public class Team {
    String code;
    String score;

    public String getCode() {
        return code;
    }

    public String getScoreForShare() {
        return score == null ? "" : score;
    }

    @Override
    public String toString() {
        return "Team{code='" + code + "', score='" + score + "'}";
    }
}
