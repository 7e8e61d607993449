// Stands in for Fast Android Networking's com.rx2androidnetworking.Rx2ANRequest (library not served):
// a request of the com.androidnetworking stand-in whose answer comes as an RxJava 2 Single.
package com.rx2androidnetworking;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;

import io.reactivex.Single;

import org.json.JSONObject;

public class Rx2ANRequest extends ANRequest {

    private Rx2ANRequest(String url) {
        super("GET", url);
    }

    /** Runs the request when subscribed; a failed request ends the Single with its ANError. */
    public Single<JSONObject> getJSONObjectSingle() {
        return Single.fromCallable(() -> {
            ANResponse<JSONObject> response = executeForJSONObject();
            if (!response.isSuccess()) {
                throw response.getError();
            }
            return response.getResult();
        });
    }

    public static class GetRequestBuilder extends ANRequest.Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(new Rx2ANRequest(url));
        }

        @Override
        public Rx2ANRequest build() {
            return (Rx2ANRequest) request;
        }
    }
}
