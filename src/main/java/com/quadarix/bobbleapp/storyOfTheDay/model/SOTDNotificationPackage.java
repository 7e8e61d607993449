package com.quadarix.bobbleapp.storyOfTheDay.model;

/**
 * An app for which the story-of-the-day notification is shown.
 */
public class SOTDNotificationPackage {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
