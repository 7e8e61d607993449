/*
 * Stores invite-friend suggestions from a server response in the local suggestion repository and
 * reports completion or failure to a DownloadListener on the main thread, and also handles errors
 * of the suggestions request. The async method runs on the common-thread executor, parses the
 * phone-contact and default suggestion arrays, saves each entry, passes the collected ids to
 * InviteConnectionSuggestionRepository.deleteSuggestions and posts "refreshInviteSuggestion". The
 * error handler logs the error, asks for a new access token on access_denied, and forwards the
 * error to the listener.
 */
package app.network;

import com.androidnetworking.error.ANError;

import org.greenrobot.eventbus.EventBus;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.KeyboardSessionManager;

import com.androidnetworking.interfaces.DownloadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.repository.InviteConnectionSuggestionRepository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.threads.AppExecutors;

import app.util.AnimationTypes;
import app.util.AppVersionUtils;
import app.util.Utils2;
import app.util.ValueUtils;

public class InviteSuggestionsManager {

    /**
     * Returns at once; the listener, which may be null, is called back on the main thread. A null
     * response, or one with neither suggestion key, produces no callback.
     */
    public static void fetchInviteSuggestionsAsync(final JSONObject response,  final DownloadListener listener) {
        AppExecutors.getInstance().getExecutors().forCommonThreadTasks().submit(new Callable() {
            @Override
            public Object call() {
                try {
                    if (ValueUtils.isNotNull(response) && (response.has("phoneContactInviteSuggestions") || response.has("defaultInviteFriendSuggestions"))) {
                        try {
                            List<String> savedSuggestionIds = new ArrayList<>();
                            // Suggestions are parsed and stored only when the package checked by
                            // isAppInstalled is present; otherwise nothing is saved or posted, yet
                            // onDownloadComplete still runs.
                            if(AppVersionUtils.isAppInstalled(BobbleApp.getInstance().getApplicationContext(), "com.whatsapp")){
                                if (response.has("phoneContactInviteSuggestions")) {
                                    JSONArray suggestions = response.getJSONArray("phoneContactInviteSuggestions");
                                    // This returned list becomes the accumulator, so
                                    // default-suggestion ids are appended to it; without this key
                                    // they go into the empty list created above.
                                    savedSuggestionIds = parseInviteSuggestions(suggestions, listener);
                                }
                                if (response.has("defaultInviteFriendSuggestions")) {
                                    JSONArray defaultSuggestions = response.getJSONArray("defaultInviteFriendSuggestions");
                                    savedSuggestionIds.addAll(parseInviteSuggestions(defaultSuggestions,listener));
                                }

                                // An empty id list skips the delete step.
                                if(ValueUtils.isNotEmpty(savedSuggestionIds)){
                                    InviteConnectionSuggestionRepository.deleteSuggestions(savedSuggestionIds);
                                }
                                EventBus.getDefault().post("refreshInviteSuggestion");
                            }

                            AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onDownloadComplete();
                                    }
                                }
                            });

                        } catch (final Exception e) {
                            e.printStackTrace();
                            AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onError(new ANError(e));
                                    }
                                }
                            });
                        }

                    }
                } catch (final Exception e) {
                    // Failures outside the inner block are logged under the request name and also
                    // reported through onError.
                    Utils2.logError("getInviteFriendSuggestions", e);
                    AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(new ANError(e));
                            }
                        }
                    });
                }
                return  null;
            }
        });
    }

    /**
     * Builds one KeyboardSessionManager record per suggestion object, stamps it with the current
     * time, saves it and returns the inviteId values in array order. Fields absent from the JSON
     * stay unset, and an inviteSource other than phone_contact or default (case-insensitive)
     * leaves the source unset.
     */
    private static List<String> parseInviteSuggestions(JSONArray suggestions, final DownloadListener listener) {

        List<String> idsList = new ArrayList<>();

        try {
            for (int i = 0; i < suggestions.length(); i++) {
                // A failure on any element ends the loop: earlier elements stay saved and their
                // ids are returned, later ones are skipped.
                JSONObject suggestionObj = (JSONObject) suggestions.getJSONObject(i);
                KeyboardSessionManager conSuggestionManager = new KeyboardSessionManager();
                if(suggestionObj.has("inviteId")) {
                    String inviteId = suggestionObj.getString("inviteId");
                    conSuggestionManager.setPhoneId(inviteId);
                }
                if(suggestionObj.has("connectionName")) {
                    String connectionName = suggestionObj.getString("connectionName");
                    conSuggestionManager.setConnectionName(connectionName);
                }
                if(suggestionObj.has("inviteSource")) {
                    String inviteSource = suggestionObj.getString("inviteSource");
                    if(ValueUtils.isNotBlank(inviteSource)){
                        if(inviteSource.equalsIgnoreCase("phone_contact")){
                            // The source is stored as an enum ordinal, so reordering InviteSource
                            // changes what stored values mean.
                            conSuggestionManager.setInviteSource(AnimationTypes.InviteSource.PHONE.ordinal());
                        } else if(inviteSource.equalsIgnoreCase("default")){
                            conSuggestionManager.setInviteSource(AnimationTypes.InviteSource.DEFAULT.ordinal());
                        }
                    }

                }
                if(suggestionObj.has("imageURL")) {
                    String imageUrl = suggestionObj.getString("imageURL");
                    conSuggestionManager.setImageUrl(imageUrl);
                }
                if(suggestionObj.has("inviteVia")) {
                    String inviteVia = suggestionObj.getString("inviteVia");
                    conSuggestionManager.setInviteVia(inviteVia);
                }
                if(suggestionObj.has("additionalDetails")) {
                    String additionalDetails = suggestionObj.getString("additionalDetails");
                    conSuggestionManager.setAdditionalDetails(additionalDetails);
                }
                if(suggestionObj.has("buttonText")){
                    String buttonText = suggestionObj.getString("buttonText");
                    conSuggestionManager.setButtonText(buttonText);
                }
                if(suggestionObj.has("titleText")){
                    String titleText = suggestionObj.getString("titleText");
                    conSuggestionManager.setTitleText(titleText);
                }

                // The id is collected before saving, so an entry whose save throws still has its
                // id in the returned list.
                idsList.add(conSuggestionManager.getPhoneId());

                conSuggestionManager.setCreatedAt(System.currentTimeMillis());

                InviteConnectionSuggestionRepository.saveSuggestion(conSuggestionManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idsList;
    }

    /**
     * For a server reply (non-zero code) whose error field equals access_denied ignoring case, a
     * new access token is requested; the listener, if any, then receives the original error.
     */
    public static void handleInviteSuggestionsResponse(ANError error, DownloadListener listener) {
        ErrorResponseHandler.logErrorResponse(error, "getInviteFriendSuggestions");
        if (ValueUtils.isNotNull(error) && error.getErrorCode() != 0) {
            try {
                JSONObject jsonObject = new JSONObject(error.getErrorBody());
                if(jsonObject.getString("error") != null && jsonObject.getString("error").length() != 0 &&
                        ValueUtils.isNotBlank(jsonObject.getString("error")) && ValueUtils.equalIgnoreCaseNonNull(jsonObject.getString("error"),"access_denied")) {
                    ApiClient.generateAccessToken(BobbleApp.getInstance().getApplicationContext());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onError(error);
        }
    }
}
