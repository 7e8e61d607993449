// Stands in for Fast Android Networking's com.androidnetworking.common.ANResponse (library not served).
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

/** The outcome of a synchronous request: a result or an error. */
public class ANResponse<T> {
    private final T result;
    private final ANError error;

    ANResponse(T result, ANError error) {
        this.result = result;
        this.error = error;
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
}
