// Stands in for Fast Android Networking's com.androidnetworking.common.ANResponse (library not served).
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

/** The outcome of a synchronous request: a result or an error. */
public class ANResponse<T> {
    private final T result;
    private final ANError error;
    private final Response okHttpResponse;

    ANResponse(T result, ANError error) {
        this(result, error, null);
    }

    ANResponse(T result, ANError error, Response okHttpResponse) {
        this.result = result;
        this.error = error;
        this.okHttpResponse = okHttpResponse;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public ANError getError() {
        return error;
    }

    /** The server's response (its code and headers); null when none arrived. */
    public Response getOkHttpResponse() {
        return okHttpResponse;
    }
}
