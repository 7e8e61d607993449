package com.quadarix.bobbleapp.model;

/** Posted when new stories arrive: the count to show on the stories tab's badge. */
public class StoryBadgeEvent {
    public int count;
    public boolean visibility;
}
