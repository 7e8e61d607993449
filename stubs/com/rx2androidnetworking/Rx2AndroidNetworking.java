// Stands in for Fast Android Networking's RxJava 2 entry point com.rx2androidnetworking.Rx2AndroidNetworking
// (library not served): requests are the com.androidnetworking stand-in's, run with OkHttp.
package com.rx2androidnetworking;

public class Rx2AndroidNetworking {

    private Rx2AndroidNetworking() {
    }

    public static Rx2ANRequest.GetRequestBuilder get(String url) {
        return new Rx2ANRequest.GetRequestBuilder(url);
    }
}
