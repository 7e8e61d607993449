/*
 * Keeps one server-sent-event stream that feeds live cricket scores into CricketLiveScores, and
 * decides when to open it. refreshScores runs checkLiveMatches on an io thread; if that asks for a
 * server call, it fetches an instant score, and only a response with live matches opens the stream
 * through startSseFeed. A retry error on the stream drops the connection and calls
 * refreshScores(true) again, which restarts the cycle. An idle check posted on a Handler closes
 * the stream when the connectionIdle flag is false as it fires, and reposts itself while the flag
 * is true. The stream, handler and idle task are guarded by this object's monitor.
 */
package app.contacts;

import android.os.Handler;

import com.android.inputmethod.keyboard.cricketScore.CricketLiveScores;
import com.here.oksse.OkSse;
import com.here.oksse.ServerSentEvent;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppStorage;
import app.prefs.ConfigManager;
import app.util.Logger;
import app.util.Utils2;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LiveScoreManager {
    private static final String TAG = "m";
    /**
     * OkSse client that builds every stream; the connection-pool counts of its underlying OkHttp
     * client are logged on each message.
     */
    private OkSse sseClient;

    /**
     * The open stream, or null when none is open. startSseFeed opens a new one only while this is
     * null, and refreshScores acts only while it is null. It is volatile because refreshScores
     * reads it without taking the lock.
     */
    private volatile ServerSentEvent sseConnection = null;
    /**
     * Built once in the constructor and reused for every stream, so the client id is read only
     * when the singleton is created.
     */
    private Request request;

    /**
     * Read by the idle task: true keeps the stream for another timeout period, false closes it. It
     * starts false and changes only through setConnectionIdle, so without a call to that setter
     * the first idle check closes the stream.
     */
    private boolean connectionIdle = false;
    /**
     * Created on the first scheduleIdleTimeout call and never reset, so every later idle check
     * runs on the looper of that first caller's thread.
     */
    private Handler handler = null;
    private Runnable idleTimeoutTask;
    /**
     * Subscription of the checkLiveMatches step; the instant-score success path disposes it once
     * the response has been handled.
     */
    private Disposable feedSubscription;
    private LiveScoreManager() {
        // Adds the client id as a query parameter to the stream endpoint.
        HttpUrl headers = HttpUrl.parse("https://sports-api.example/v2/cricket/livescore")
                .newBuilder()
                .addQueryParameter("clientId", AppStorage.getInstance().getClientId())
                .build();
        request =
                new Request.Builder()
                        .url(headers)
                        .build();
        sseClient = new OkSse();
    }

    private static volatile LiveScoreManager instance;

    /**
     * Double-checked locking; because the instance field is volatile, other threads see a fully
     * built object.
     */
    public static LiveScoreManager getInstance() {
        if (instance == null) {
            synchronized (LiveScoreManager.class) {
                if (instance == null) {
                    instance = new LiveScoreManager();
                }
            }

        }
        return instance;
    }

    // Returns true when the instant score has to be fetched from the server
    private static Boolean checkLiveMatches() {
        // The checked flag is recorded before any return, so it is set on every path.
        ConfigManager.getInstance().setLiveScoreChecked(true);
        // Start of the lead window. Example: a stored start of 10_000_000 and a lead of 600_000
        // give 9_400_000, so from that clock value on the method returns true. A stored start of
        // 0, written once live matches are found, makes this true at once for any non-negative
        // lead.
        long l = ConfigManager.getInstance().getNextMatchStartTime() - ConfigManager.getInstance().getInstantScoreLeadTime();

        if(l < System.currentTimeMillis() ) {
            return true;
        }

        try {
            // Outside the window the cached schedule JSON is parsed; a string that cannot be
            // parsed reaches the catch and asks for a server call.
            JSONObject jsonObject = new JSONObject(ConfigManager.getInstance().getScheduledMatchesJson());
            JSONArray jsonArray = new JSONArray();
            if(jsonObject.has("scheduledMatches")){
                jsonArray =  jsonObject.getJSONArray("scheduledMatches");
            }

            // Cached scheduled matches are replayed to CricketLiveScores with the second flag
            // true, and no server call is needed. Without cached matches or without a display
            // object, the method returns true.
            if(jsonArray.length()>0){
                CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
                if(cricketLiveScores != null){
                    cricketLiveScores.onMessageReceived(jsonObject.toString(), true, false);
                    return false;
                }
            }
            return true;

        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Synchronized with closeSseFeed and the retry handler so at most one stream exists. A call
     * while a stream is open does nothing, and it does not reschedule the idle check either.
     */
    private synchronized void startSseFeed(){
        if(sseConnection == null){
            sseConnection = sseClient.newServerSentEvent(request, new ServerSentEvent.Listener() {
                @Override
                public boolean onRetryError(ServerSentEvent eventSource, Throwable t, Response response) {
                    try{
                        synchronized (LiveScoreManager.this) {
                            if(sseConnection != null){
                                sseConnection.close();
                            }
                            sseConnection = null;
                        }
                    }catch (Exception e){
                        Utils2.logError("LiveStreamManager",e.getMessage());
                    }
                    refreshScores(true);
                    return false;
                }

                @Override
                public void onMessage(ServerSentEvent eventSource, String id, String type, String data) {
                    Logger.debug("iplLiveScore", data);
                    CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
                    if(cricketLiveScores != null){
                        // Each stream message is passed on as raw text, with both flags false.
                        cricketLiveScores.onMessageReceived(data, false, false);
                    }
                    Logger.info(TAG, "setUpLiveFeedListener: connectionCounts :-"+ sseClient.getClient().connectionPool().connectionCount());
                    Logger.info(TAG, "setUpLiveFeedListener: idleConnectionCounts :-"+ sseClient.getClient().connectionPool().idleConnectionCount());
                    Logger.info(TAG, "onMessage: ID:- "+ id + " event :- "
                            + type + " message :- "+ data);
                }

                @Override
                public void onOpen(ServerSentEvent eventSource, Response response) {
                    Logger.info(TAG, "onOpen: "+ response);
                }

                @Override
                public void onComment(ServerSentEvent eventSource, String comment) {
                    Logger.info(TAG, "onComment: "+ comment);
                }

                @Override
                public void onClosed(ServerSentEvent eventSource) {
                    // A close from the stream goes through closeSseFeed, which clears the field
                    // and cancels any pending idle check.
                    closeSseFeed();
                }

                @Override
                public Request onPreRetry(ServerSentEvent eventSource, Request request) {
                    return null;
                }

                @Override
                public boolean onRetryTime(ServerSentEvent eventSource, long retryInMs) {
                    return false;
                }
            });
            // The idle countdown starts only when a new stream was just opened.
            scheduleIdleTimeout();
        }
    }


    /**
     * Can be called with no stream open; then it only cancels pending idle checks. Exceptions from
     * close or removeCallbacks are swallowed, so they never reach the listener or the idle task
     * that called this.
     */
    public synchronized void closeSseFeed() {
        try {
            if (sseConnection != null) {
                Logger.info(TAG, "closeSSELiveFeed: ");
                sseConnection.close();
                sseConnection = null;
            }
            if (handler != null && idleTimeoutTask != null)
                handler.removeCallbacks(idleTimeoutTask);
        } catch (Exception ignored) {

        }
    }


    /**
     * Builds a new OkHttp client on each call, with 5-second connect, read and write timeouts, and
     * returns a cold Single: no request is sent until something subscribes.
     */
    public Single<JSONObject> fetchInstantScore(){
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        return Rx2AndroidNetworking.get("https://sports-api.example/v2/cricket/instantScore")
                .setOkHttpClient(client)
                .addQueryParameter("clientId", AppStorage.getInstance().getClientId())
                .build()
                .getJSONObjectSingle();
    }

    /**
     * Acts only when called with isCallFromSSE true and no open stream. checkLiveMatches runs on
     * io and its result arrives on the main thread; true triggers the instant-score request, whose
     * response decides between streaming, caching the schedule or closing the display.
     */
    public void refreshScores(boolean isCallFromSSE){
        if(isCallFromSSE && sseConnection == null){
            Single.fromCallable(LiveScoreManager::checkLiveMatches)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            feedSubscription = disposable;
                        }

                        @Override
                        public void onSuccess(Boolean isCallRequired) {
                            // A false result means the cached schedule was already replayed, so
                            // nothing further happens.
                            if(isCallRequired){
                                fetchInstantScore()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SingleObserver<JSONObject>() {
                                            @Override
                                            public void onSubscribe(Disposable disposable) {
                                            }

                                            @Override
                                            public void onSuccess(JSONObject jsonObject) {
                                                try{
                                                    JSONArray scheduleMatches = new JSONArray();
                                                    if(jsonObject.has("scheduledMatches")){
                                                        scheduleMatches = jsonObject.getJSONArray("scheduledMatches");
                                                    }
                                                    // The "matches" key is required: without it
                                                    // getJSONArray throws, the catch only prints the
                                                    // trace, and nothing is shown or cached.
                                                    JSONArray liveScores =  jsonObject.getJSONArray("matches");
                                                    CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
                                                    // Live matches take priority over scheduled ones.
                                                    // They are shown, the stream is opened, and the
                                                    // cached schedule and start time are cleared, so the
                                                    // next checkLiveMatches call returns true at once.
                                                    if(liveScores.length()>0){
                                                        if(cricketLiveScores != null){
                                                            cricketLiveScores.onMessageReceived(jsonObject.toString(), false, true);
                                                        }
                                                        startSseFeed();
                                                        ConfigManager.getInstance().setNextMatchStartTime(0L);
                                                        ConfigManager.getInstance().setScheduledMatchesJson("");
                                                        ConfigManager.getInstance().apply();
                                                    }else if(scheduleMatches != null && scheduleMatches.length()>0){
                                                        // Finds the earliest startTime, given in seconds and
                                                        // converted to milliseconds. Example: starts of 1700
                                                        // and 1500 give min 1_500_000.
                                                        long min =  scheduleMatches.getJSONObject(0).getJSONObject("matchDetails").getLong("startTime") * 1000;
                                                        for(int i=0;i< scheduleMatches.length();i++){
                                                            JSONObject matchObj = scheduleMatches.getJSONObject(i);
                                                            long updatedTime = matchObj.getJSONObject("matchDetails").getLong("startTime") * 1000;
                                                            if(updatedTime < min){
                                                                min = updatedTime;
                                                            }

                                                        }
                                                        // The response and earliest start are cached so that
                                                        // checkLiveMatches can replay them later without a
                                                        // request.
                                                        ConfigManager.getInstance().setScheduledMatchesJson(jsonObject.toString());
                                                        ConfigManager.getInstance().setNextMatchStartTime(min);
                                                        ConfigManager.getInstance().apply();
                                                        // The schedule is shown only once the earliest start
                                                        // is within the lead seconds of now. Example: min
                                                        // 1_500_000 with a lead of 300 shows it after
                                                        // 1_200_000; before that, the display is closed and
                                                        // destroyed.
                                                        if(cricketLiveScores != null && min - TimeUnit.SECONDS.toMillis(ConfigManager.getInstance().getScheduledMatchLeadSeconds()) < System.currentTimeMillis()){
                                                            cricketLiveScores.onMessageReceived(jsonObject.toString(), true, true);
                                                        }else{
                                                            if(cricketLiveScores != null){
                                                                cricketLiveScores.onSessionClose();
                                                                cricketLiveScores.destroy();
                                                            }
                                                        }
                                                    }else{
                                                        // With neither live nor scheduled matches, the
                                                        // display is closed and destroyed.
                                                        if(cricketLiveScores != null){
                                                            cricketLiveScores.onSessionClose();
                                                            cricketLiveScores.destroy();
                                                        }
                                                    }
                                                }catch (JSONException e){
                                                    e.printStackTrace();
                                                }

                                                // Runs after every successful response, even one
                                                // whose parsing failed; the error paths do not
                                                // dispose it.
                                                if(feedSubscription != null && !feedSubscription.isDisposed()){
                                                    feedSubscription.dispose();
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                // A failed instant-score request closes the display
                                                // and caches nothing, so the next refresh repeats
                                                // the check.
                                                CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
                                                if(cricketLiveScores != null){
                                                    cricketLiveScores.onSessionClose();
                                                    cricketLiveScores.destroy();
                                                }
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Reached when checkLiveMatches itself throws.
                            CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
                            if(cricketLiveScores != null){
                                cricketLiveScores.onSessionClose();
                                cricketLiveScores.destroy();
                            }
                        }
                    });
        }
    }


    /**
     * new Handler() binds to the calling thread's looper, so the first caller's thread must have
     * one. Each call posts the idle check again.
     */
    public synchronized void scheduleIdleTimeout() {
        if (handler == null) {
            handler = new Handler();
            idleTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        // Removes any other queued copy of this task before deciding, so a repost
                        // below leaves a single pending check.
                        handler.removeCallbacks(this);
                    }
                    if (isConnectionIdle()) {
                        Logger.info(TAG, "onFinish:  setCountDownTimer :" + isConnectionIdle());
                        scheduleIdleTimeout();
                    } else {
                        Logger.info(TAG, "onFinish:  closeSSELiveFeed :" + isConnectionIdle());
                        closeSseFeed();
                    }
                }
            };
        }
        // Each call queues one more run after CricketLiveScores' idle timeout without cancelling
        // earlier ones; closeSseFeed removes them all.
        if (handler != null)
            handler.postDelayed(idleTimeoutTask, CricketLiveScores.getIdleConnectionTimeoutInMillis());
    }


    public boolean isConnectionIdle() {
        // Read without the lock, from the handler thread.
        return connectionIdle;
    }

    public void setConnectionIdle(boolean connectionIdle) {
        this.connectionIdle = connectionIdle;
    }
}
