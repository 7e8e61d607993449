// Stands in for Fast Android Networking's com.androidnetworking.interfaces.BitmapRequestListener (library not served).
package com.androidnetworking.interfaces;

import android.graphics.Bitmap;

import com.androidnetworking.error.ANError;

public interface BitmapRequestListener {
    void onResponse(Bitmap response);

    void onError(ANError error);
}
