/*
 * Listens to the Fresco controller created by a ThumbnailCallable. It marks the template at the
 * captured position as loaded once the final image is set. On failure it decodes the template's
 * local image directly and places it in the same view.
 */
package app.invite;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import app.util.BitmapEffects;

class ThumbnailListener extends BaseControllerListener {

    final ThumbnailCallable callable;

    @Override
    public void onFailure(String id, Throwable throwable) {
        try {
            super.onFailure(id, throwable);
            // Fall back to decoding the template's local image directly
            Bitmap bitmap = BitmapEffects.loadBitmapFromPath(
                    callable.adapter.context, callable.adapter
                            .templates.get(callable.position).getTemplate().getLocalImage());
            // A null decode leaves the placeholder showing and the loaded flag false.
            if (bitmap != null) {
                ((SimpleDraweeView) callable.thumbnailRef.get())
                        .setImageBitmap(bitmap);
                callable.adapter.templates.get(callable.position)
                        .getTemplate().setLoaded(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo,
                                Animatable animatable) {
        try {
            super.onFinalImageSet(id, imageInfo, animatable);
            // Exceptions here, such as a list emptied or nulled by selfDestroy, are printed and
            // ignored.
            callable.adapter.templates.get(callable.position)
                    .getTemplate().setLoaded(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ThumbnailListener(ThumbnailCallable callable) {
        this.callable = callable;
    }
}
