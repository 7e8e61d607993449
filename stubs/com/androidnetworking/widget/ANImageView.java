// Stands in for Fast Android Networking's com.androidnetworking.widget.ANImageView (library not
// served): an ImageView that loads its URL through the stand-in's bitmap request.
package com.androidnetworking.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;

/** Shows the default image until the URL's bitmap arrives, and the error image if it fails. */
public class ANImageView extends ImageView {
    private String url;
    private boolean loaded;
    private int defaultImageResId;
    private int errorImageResId;

    public ANImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        this.url = url;
        loaded = false;
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        // Unlike the library's view, which waits for layout, loads through its caching image
        // loader and cancels an earlier request, this stub sends a plain GET at once; the URL
        // checks drop stale replies.
        AndroidNetworking.get(url).setTag(this).build().getAsBitmap(new BitmapRequestListener() {
            @Override
            public void onResponse(Bitmap response) {
                if (url.equals(ANImageView.this.url)) {
                    loaded = true;
                    setImageBitmap(response);
                }
            }

            @Override
            public void onError(ANError error) {
                if (url.equals(ANImageView.this.url) && errorImageResId != 0) {
                    setImageResource(errorImageResId);
                }
            }
        });
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
        if (!loaded) {
            setImageResource(defaultImageResId);
        }
    }

    public void setErrorImageResId(int errorImageResId) {
        this.errorImageResId = errorImageResId;
    }
}
