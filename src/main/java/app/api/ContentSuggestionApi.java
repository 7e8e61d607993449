package app.api;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.quadarix.bobbleapp.BobbleApp;

import org.json.JSONObject;

import java.util.HashMap;

import app.util.CommonRequestParams;
import io.reactivex.Single;
import malayalam.keyboard.malayalam.stickers.app.api.ApiEndPoint;

/** The server's content suggestions for the emojis typed in the keyboard. */
public class ContentSuggestionApi {

    private static final ContentSuggestionApi instance = new ContentSuggestionApi();

    public static ContentSuggestionApi getInstance() {
        return instance;
    }

    /**
     * The suggestions of the given content types ("stickers,bobbleAnimations") for the emoji and
     * the head gender, as the answer's JSON text; the call runs when the Single is subscribed.
     */
    public Single<String> fetchSuggestions(String gender, String emoji, String contentTypes, String inputEmojis) {
        return Single.fromCallable(() -> {
            HashMap<String, String> params = new HashMap<>();
            CommonRequestParams.addCommonParams(BobbleApp.getInstance(), params);
            params.put("gender", gender);
            params.put("emoji", emoji);
            params.put("contentTypes", contentTypes);
            params.put("inputEmojis", inputEmojis);
            ANResponse<JSONObject> response = AndroidNetworking.get(ApiEndPoint.GET_CONTENT_SUGGESTION)
                    .addQueryParameter(params).build().executeForJSONObject();
            if (!response.isSuccess()) {
                throw response.getError();
            }
            return response.getResult().toString();
        });
    }
}
