package com.quadarix.bobbleapp.stats.ModelClasses;

/**
 * The stored typing summary; StatsPrefs parses it from "typing_summary".
 */
public class TypingSummary {
}
