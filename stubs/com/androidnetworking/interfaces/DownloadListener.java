// Stands in for Fast Android Networking's com.androidnetworking.interfaces.DownloadListener (library not served).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError error);
}
