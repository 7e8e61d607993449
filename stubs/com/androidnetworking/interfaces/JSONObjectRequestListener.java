// Stands in for Fast Android Networking's com.androidnetworking.interfaces.JSONObjectRequestListener (library not served).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError error);
}
