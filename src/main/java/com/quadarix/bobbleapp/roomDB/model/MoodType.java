package com.quadarix.bobbleapp.roomDB.model;

/**
 * The mood a piece of content stands for, stored by its name.
 */
public enum MoodType {
    HAPPY, SAD, ANGRY, LOVE, NEUTRAL
}
