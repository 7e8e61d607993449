// Stands in for Fast Android Networking's com.androidnetworking.interfaces.AnalyticsListener
// (library not served).
package com.androidnetworking.interfaces;

public interface AnalyticsListener {
    void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache);
}
