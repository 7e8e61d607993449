/*
 * Handles the broadcasts that notification taps and dismissals send. It first checks the
 * Notification extra for two dismissal codes and returns after handling either of them. Otherwise
 * it logs the click with the action extra and chooses what to open from that action: a store or
 * given URL, a web URL, a MainActivity tab, or the app's launch screen.
 */
package com.quadarix.bobbleapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quadarix.bobbleapp.activities.MainActivity;

import app.contacts.AnalyticsTracker;
import app.util.AnimationTypes.LogLevel;
import app.util.FcmNotifier;
import app.util.ValueUtils;

/**
 * Takes the taps and dismissals of the notifications FcmNotifier posts: opens the screen, store
 * page or web page a tap asks for, and closes the story of the day when it is dismissed.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The event time goes to the tracker in seconds, not milliseconds.
        long now = System.currentTimeMillis() / 1000;
        int dismissed = intent.getIntExtra("Notification", 0);
        // 4567 and 4555 are the only codes acted on; any other value, including the default 0 when
        // the extra is absent, falls through to click handling.
        if (dismissed == 4567) {
            FcmNotifier.resetStoryOfTheDayState(context);
            return;
        }
        if (dismissed == 4555) {
            AnalyticsTracker.getInstance().trackEvent("notification", "setting",
                    "dismissed_photo_theme_notification", "", now, LogLevel.THREE);
            return;
        }
        // String.valueOf turns a missing action into the text "null", so the equals checks below
        // never throw and such an intent ends at the launch intent.
        String action = String.valueOf(intent.getStringExtra("action"));
        AnalyticsTracker.getInstance().trackEvent("Notification", "Notification Clicked", action,
                intent.getStringExtra("notificationIdentifier"), now, LogLevel.TWO);
        Intent open;
        // Only "update" reads app_url; every other action reads web_url, even where that URL goes
        // unused.
        String url = intent.getStringExtra(action.equals("update") ? "app_url" : "web_url");
        if (action.equals("update") || action.equals("rate_on_playstore")) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtils.isNotBlank(url) ? url
                    : "market://details?id=" + context.getPackageName()));
        } else if ((action.equals("webview") || action.equals("open_in_browser")) && ValueUtils.isNotBlank(url)) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (action.equals("app_launch_with_deep_link") || action.equals("themes")) {
            // Every extra of the incoming intent is copied onto the MainActivity intent along with
            // the tab chosen from landing and id, and id defaults to 0 when absent.
            String tab = MainActivity.routeDeepLink(intent.getStringExtra("landing"), intent.getLongExtra("id", 0));
            open = new Intent(context, MainActivity.class).putExtras(intent).putExtra(MainActivity.EXTRA_TAB, tab);
        } else {
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        // getLaunchIntentForPackage can return null, and in that case nothing is started.
        if (open != null) {
            // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
