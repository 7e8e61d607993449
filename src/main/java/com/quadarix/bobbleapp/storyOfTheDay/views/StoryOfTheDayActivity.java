/*
 * Shows the story a notification points to: the intent's notification text, and the image of the
 * stored story whose id matches story_landing_id. It then resets the story-of-the-day state in
 * FcmNotifier and logs an opened event carrying that id.
 */
package com.quadarix.bobbleapp.storyOfTheDay.views;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobblesdk.core.utils.BitmapUtils;

import app.contacts.AnalyticsTracker;
import app.util.AnimationTypes.LogLevel;
import app.util.FcmNotifier;
import stories.StoryData;

/**
 * The story of the day a notification was tapped for: its image under the notification's text.
 * Opening it counts the story as seen.
 */
public class StoryOfTheDayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_of_the_day);
        long storyId = getIntent().getLongExtra("story_landing_id", 0);
        ((TextView) findViewById(R.id.sotd_story_text)).setText(getIntent().getStringExtra("notification_text"));
        // A linear scan over all stored stories. With no match, or with no id extra (read as 0),
        // the image view keeps its layout default.
        for (StoryData story : BobbleRoomDB.Companion.getDatabase().getStoryDao().getAllStories()) {
            if (story.getStoryId() == storyId) {
                ((ImageView) findViewById(R.id.sotd_story_image)).setImageBitmap(BitmapUtils.loadStoryBitmap(this, story.getImagePath()));
                break;
            }
        }
        FcmNotifier.resetStoryOfTheDayState(this);
        // The event time is the current time in whole seconds.
        AnalyticsTracker.getInstance().trackEvent("story_of_the_day", "Story Opened", "sotd_story_opened",
                String.valueOf(storyId), System.currentTimeMillis() / 1000, LogLevel.TWO);
    }
}
