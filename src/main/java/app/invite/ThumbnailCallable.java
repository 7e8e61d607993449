/*
 * Applies a thumbnail URI to a row's views on the UI thread, but only if those views still carry
 * the tag of the position captured when the work was queued. It builds a Fresco controller whose
 * ThumbnailListener marks the template loaded or falls back to a direct decode. The action layout
 * is revealed under the same tag check.
 */
package app.invite;

import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

/**
 * The weak references are raw and are cast to SimpleDraweeView and LinearLayout when used.
 */
class ThumbnailCallable implements Callable<Object> {

    final TemplateFeedAdapter adapter;
    final WeakReference thumbnailRef;
    final int position;
    final Uri uri;
    final WeakReference actionLayoutRef;

    @Override
    public Object call() {
        try {
            // If the thumbnail view has been collected, nothing happens, and the action layout is
            // left alone as well.
            if (thumbnailRef != null && thumbnailRef.get() != null) {
                // Views may have been recycled for another position meanwhile
                int pos = (Integer) ((SimpleDraweeView)
                        thumbnailRef.get()).getTag();
                // A tag that differs from position means the view was rebound to another row, so
                // the URI is not applied.
                if (position == pos) {
                    ThumbnailListener controllerListener =
                            new ThumbnailListener(this);
                    AbstractDraweeController draweeController =
                            Fresco.newDraweeControllerBuilder()
                                    .setControllerListener(controllerListener)
                                    .setUri(uri).build();
                    ((SimpleDraweeView) thumbnailRef.get()).
                            setController(draweeController);
                }

                // The action layout is checked against its own tag, separately from the thumbnail
                // match.
                if (actionLayoutRef != null && actionLayoutRef.get() != null) {
                    int actionPos = (Integer)
                            ((LinearLayout) actionLayoutRef.get()).getTag();
                    if (position == actionPos)
                        ((LinearLayout) actionLayoutRef.get())
                                .setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // A missing or non-Integer tag throws here and is swallowed, leaving the row as it
            // was.
            e.printStackTrace();
        }
        return null;
    }

    ThumbnailCallable(TemplateFeedAdapter adapter,
                      WeakReference thumbnailRef, int position,
                      Uri uri, WeakReference actionLayoutRef) {
        this.adapter = adapter;
        this.thumbnailRef = thumbnailRef;
        this.position = position;
        this.uri = uri;
        this.actionLayoutRef = actionLayoutRef;
    }
}
