package app.callback;

import android.net.Uri;

import java.util.List;

/**
 * Receives the images found by a media query, with the tag the query was started with.
 */
public interface ResultListener {
    void onResult(String tag, List<Uri> result);
}
