package com.quadarix.bobbleapp.model.CricketMatch;

/** A player of a live match, known by name. */
public class Bowler {
    String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Bowler{name='" + name + "'}";
    }
}
