package com.quadarix.bobbleapp.model.CricketMatch;

/** One ball of the current over, as the score feed reports it. */
public class Ball {
    String value;

    @Override
    public String toString() {
        return value;
    }
}
