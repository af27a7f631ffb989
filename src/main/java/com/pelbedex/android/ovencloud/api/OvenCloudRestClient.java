/*
 * Wraps one shared loopj AsyncHttpClient as a static REST facade over two servers: the main API
 * and the game record service. Each public request method turns a string map into a JSONObject and
 * passes it to get, post or delete, or to their game_record_ twins. Those add the access token and
 * device fields, then send GET and DELETE params in the query string and POST params as a JSON
 * body under a "params" key. All state is static and shared across callers: the client and its
 * headers, the cached access token, the app context and the streaming request handle.
 * setApplicationContext supplies the context that the connectivity check and the offline error
 * message read.
 */
package com.pelbedex.android.ovencloud.api;

import android.content.Context;
import android.net.Uri;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.utils.InternetUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OvenCloudRestClient {
    /**
     * Characters Uri.encode leaves untouched, so the scheme colon, path slashes and query marks
     * survive while spaces and other characters are percent-escaped. Because '%' is kept, an
     * already escaped segment is not escaped twice.
     */
    private final static String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    private final static String API_VERSION = "v1";
    /**
     * Set by setApplicationContext and read by every request method for the connectivity check and
     * for the offline failure text.
     */
    private static Context mAppContext;

    /**
     * Fixed roots used when the ovencloud.server system property is absent; root() decides which
     * one applies.
     */
    private static String ROOT_URL = "https://api.media.example";
    private static String GAME_RECORD_ROOT_URL = "https://record.media.example";

    /**
     * Built on the first getClient() call and reused by every request to both servers, so headers
     * set on it apply to all later requests.
     */
    private static AsyncHttpClient mClient = null;
    /**
     * Cached token, set by setAccessToken or filled from preferences the first time
     * prepareRequestParams finds it null. While non-null it overrides any access_token a caller
     * puts in the params.
     */
    private static String mAccessToken = null;

    /**
     * Handle of the latest streaming-URL GET, kept so cancel() can stop that request; each
     * requestContentStreamingURL call replaces it.
     */
    private static RequestHandle mContentStreamingURLRequestHandle = null;


    /**
     * Creates the client on first use and returns the same instance afterwards, so every request
     * shares its headers and cookie store.
     */
    private static AsyncHttpClient getClient() {
        if (mClient == null) mClient = new AsyncHttpClient() {
            // loopj hands every request the client's one HttpContext, where httpclient keeps the
            // request's connection, so two requests at once could use each other's released one.
            // Each request gets its own context, which still reads the shared one's cookies.
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
            }
        };
        return mClient;
    }

    /**
     * Starting map for the request methods. A key beginning with '@' or a value beginning with '['
     * is later typed specially by convertHashmapToJsonObject.
     */
    public static HashMap<String, String> newRequestParams() {
        return new HashMap<String, String>();
    }

    /**
     * Meant to receive the application context; it is kept for the lifetime of the class and used
     * by all request methods.
     */
    public static void setApplicationContext(Context context) {
        mAppContext = context;
    }

    /**
     * Stops every request the client has in flight without interrupting running threads (the false
     * argument), then also cancels the streaming request. The streaming handle is nulled only when
     * it was still live. A finished or already cancelled handle stays stored until the next
     * streaming request replaces it.
     */
    public static void cancel() {
        if (mClient != null) {
            mClient.cancelAllRequests(false);
        }
        if (mContentStreamingURLRequestHandle != null) {
            if (!mContentStreamingURLRequestHandle.isFinished() &&
                    !mContentStreamingURLRequestHandle.isCancelled()) {
                mContentStreamingURLRequestHandle.cancel(false);
                mContentStreamingURLRequestHandle = null;
            }
        }
    }

    /** The setting -Dovencloud.server=http://127.0.0.1:PORT points every root at that server, under path. */
    public static String root(String rootUrl, String path) {
        String server = System.getProperty("ovencloud.server");
        return server == null ? rootUrl : server + path;
    }

    public static String URL(String url) {
        return Uri.encode(root(ROOT_URL, "/api") + "/" + API_VERSION + "/" + url, ALLOWED_URI_CHARS);
    }

    //게임리플레이용.
    public static String GAME_RECORD_URL(String url) {
        return Uri.encode(root(GAME_RECORD_ROOT_URL, "/record") + "/" + API_VERSION + "/" + url, ALLOWED_URI_CHARS);
    }

    public static void setAccessToken(String token) {
        mAccessToken = token;
    }

    public static String getAccessToken() {
        // Until a request has loaded the token, the logged-in user's stored one is handed out.
        return mAccessToken != null ? mAccessToken : OvenCloudApp_.getInstance().getPrefs().accessToken().get();
    }

    /**
     * Adds the common fields to the caller's JSONObject in place. The same object is afterwards
     * converted to query params or to a body, so the fields reach the server that way.
     */
    private static void prepareRequestParams(JSONObject jsonParams) {
        if (jsonParams == null) {
            jsonParams = new JSONObject();
        }
        // A set token always wins, overwriting any access_token the caller put in the params.
        if (mAccessToken != null) {
            try {
                jsonParams.put("access_token", mAccessToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else { //access token이 설정이 안됬을 경우. - preference 에서 갖고올 수 있다면 갖고온다.
            if (!jsonParams.has("access_token")) { //파라미터에 access_token 이 이미 있으면 그대로 둔다.
                String token = OvenCloudApp_.getInstance().getPrefs().accessToken().get();
                if (token != null) {
                    // Caching the stored token here means later calls take the first branch and no
                    // longer read preferences, even for params that already carry their own token.
                    mAccessToken = token;
                    try {
                        jsonParams.put("access_token", mAccessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // These three fields go on every request to both servers. device_language is the
        // three-letter ISO 639-2 code of the default locale, for example "kor" or "eng", not the
        // two-letter form.
        try {
            Locale locale = Locale.getDefault();
            String appVersion = OvenCloudApp_.getInstance().getAppVersion();

            jsonParams.put("device_type", "ANDROID");
            jsonParams.put("app_version", appVersion);
            jsonParams.put("device_language", locale.getISO3Language());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject convertHashmapToJsonObject(HashMap<String, String> params) {
        JSONObject jsonParams = new JSONObject();

        Iterator<String> iter = params.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            // '@' 로 시작하는 키는 '@' 를 떼고 정수 값으로 넣는다.
            if (key.startsWith("@")) {
                String value = params.get(key);
                try {
                    // replace removes every '@' in the key, not only the leading one. Only
                    // JSONException is caught here, so a non-numeric value throws
                    // NumberFormatException out of this method.
                    jsonParams.put(key.replace("@",""), Integer.parseInt(value));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String value = params.get(key);
                    // '[' 로 시작하는 값은 JSON 배열로 넣는다.
                    if(value.startsWith("[")) {
                        // A value that starts with '[' but isn't valid JSON makes this constructor
                        // throw JSONException. That exception is caught below, so the key is left
                        // out of the result.
                        JSONArray array = new JSONArray(value);
                        jsonParams.put(key, array);
                    }else {
                        jsonParams.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonParams;
    }


    /**
     * Copies each top-level key of the JSON object into loopj params, which GET and DELETE send in
     * the query string. Values such as integers and arrays are handed over as the JSON value
     * objects themselves.
     */
    private static RequestParams convertJsonObjectToRequestParams(JSONObject jsonParams) {
        RequestParams params = new RequestParams();

        Iterator<String> iter = jsonParams.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                params.put(key, jsonParams.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Wraps the params one level down for POST bodies: {"email":"a"} is sent as
     * {"params":{"email":"a"}} in a UTF-8 application/json entity. Returns null only if building
     * the wrapper throws JSONException.
     */
    private static HttpEntity convertToHttpEntity(JSONObject jsonParams) {
        HttpEntity body = null;
        try {
            JSONObject tobeBody = new JSONObject();
            tobeBody.put("params", jsonParams);
            StringEntity stringEntity = new StringEntity(tobeBody.toString(), "UTF-8");
            stringEntity.setContentType("application/json");
            body = stringEntity;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }


    /**
     * Sends a GET to the main API, or fails at once when offline. The offline branch casts the
     * handler, so it must be a TextHttpResponseHandler. It receives status 0, no headers and the
     * localized no-connection text, then onFinish, and the method returns null. With a null
     * handler the connectivity result is ignored and the request is sent anyway.
     */
    public static RequestHandle get(String url, JSONObject jsonParams, AsyncHttpResponseHandler responseHandler) {
        RequestHandle handle = null;
        if (!InternetUtil.isConnectedToInternet(mAppContext) && responseHandler != null) {
            ((TextHttpResponseHandler) responseHandler).onFailure(0, null, mAppContext.getString(R.string.text_no_internet_connection), null);
            responseHandler.onFinish();
        } else {
            // The params must be filled before conversion so the token and device fields reach the
            // query string.
            prepareRequestParams(jsonParams);
            RequestParams requestParams = convertJsonObjectToRequestParams(jsonParams);
            handle = getClient().get(URL(url), requestParams, responseHandler);
        }
        return handle;
    }

    /**
     * Same offline handling as get. When online, the params become the wrapped JSON body instead
     * of query params.
     */
    public static RequestHandle post(String url, JSONObject jsonParams, AsyncHttpResponseHandler responseHandler) {
        RequestHandle handle = null;
        if (!InternetUtil.isConnectedToInternet(mAppContext) && responseHandler != null) {
            ((TextHttpResponseHandler) responseHandler).onFailure(0, null, mAppContext.getString(R.string.text_no_internet_connection), null);
            responseHandler.onFinish();
        } else {
            prepareRequestParams(jsonParams);

            HttpEntity body = convertToHttpEntity(jsonParams);

            // Headers belong to the shared client, so clearing them before adding keeps exactly
            // one Accept header across repeated posts. The header also stays on later get and
            // delete calls to either server.
            getClient().removeAllHeaders();
            getClient().addHeader("Accept", "application/json");
            handle = getClient().post(null, URL(url), body, null, responseHandler);
        }
        return handle;
    }


    /**
     * DELETE carries its params in the query string like get, with a null context and no extra
     * headers.
     */
    public static RequestHandle delete(String url, JSONObject jsonParams, AsyncHttpResponseHandler responseHandler) {
        RequestHandle handle = null;
        if (!InternetUtil.isConnectedToInternet(mAppContext) && responseHandler != null) {
            ((TextHttpResponseHandler) responseHandler).onFailure(0, null, mAppContext.getString(R.string.text_no_internet_connection), null);
            responseHandler.onFinish();
        } else {
            prepareRequestParams(jsonParams);
            RequestParams requestParams = convertJsonObjectToRequestParams(jsonParams);
            handle = getClient().delete(null, URL(url), null, requestParams, responseHandler);
        }
        return handle;
    }


    //////////////////////////////////////////////////////////////
    //////                                                  //////
    //////              Game Record 용 connection           //////
    //////                                                  //////
    //////////////////////////////////////////////////////////////
    public static RequestHandle game_record_get(String url, JSONObject jsonParams, AsyncHttpResponseHandler responseHandler) {
        // Game record twin of get: same offline handling and params, but the request goes to the
        // record root through GAME_RECORD_URL.
        RequestHandle handle = null;
        if (!InternetUtil.isConnectedToInternet(mAppContext) && responseHandler != null) {
            ((TextHttpResponseHandler) responseHandler).onFailure(0, null, mAppContext.getString(R.string.text_no_internet_connection), null);
            responseHandler.onFinish();
        } else {
            prepareRequestParams(jsonParams);
            RequestParams requestParams = convertJsonObjectToRequestParams(jsonParams);
            handle = getClient().get(GAME_RECORD_URL(url), requestParams, responseHandler);
        }
        return handle;
    }

    /**
     * Game record twin of post, sending the same wrapped JSON body to the record root.
     */
    public static RequestHandle game_record_post(String url, JSONObject jsonParams, AsyncHttpResponseHandler responseHandler) {
        RequestHandle handle = null;
        if (!InternetUtil.isConnectedToInternet(mAppContext) && responseHandler != null) {
            ((TextHttpResponseHandler) responseHandler).onFailure(0, null, mAppContext.getString(R.string.text_no_internet_connection), null);
            responseHandler.onFinish();
        } else {
            prepareRequestParams(jsonParams);

            HttpEntity body = convertToHttpEntity(jsonParams);

            // The record server shares the client's headers with the main API, so this reset
            // affects requests to both.
            getClient().removeAllHeaders();
            getClient().addHeader("Accept", "application/json");
            handle = getClient().post(null, GAME_RECORD_URL(url), body, null, responseHandler);
        }
        return handle;
    }


    /**
     * Game record twin of delete, with params in the query string.
     */
    public static RequestHandle game_record_delete(String url, JSONObject jsonParams, AsyncHttpResponseHandler responseHandler) {
        RequestHandle handle = null;
        if (!InternetUtil.isConnectedToInternet(mAppContext) && responseHandler != null) {
            ((TextHttpResponseHandler) responseHandler).onFailure(0, null, mAppContext.getString(R.string.text_no_internet_connection), null);
            responseHandler.onFinish();
        } else {
            prepareRequestParams(jsonParams);
            RequestParams requestParams = convertJsonObjectToRequestParams(jsonParams);
            handle = getClient().delete(null, GAME_RECORD_URL(url), null, requestParams, responseHandler);
        }
        return handle;
    }
    //////////////////////////////////////////////////////////////
    //////                                                  //////
    //////              Game Record 용 connection           //////
    //////                        끝                        //////
    //////////////////////////////////////////////////////////////


    public static void requestSignUp(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        // Each wrapper picks a path and an HTTP method, then runs the map through
        // convertHashmapToJsonObject, where '@' keys and '[' values get their types. Most wrappers
        // drop the returned RequestHandle.
        post("user/signup", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestFacebookLogin(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        post("user/facebook", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestGooglePlusLogin(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        post("user/google", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestLogin(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        post("user/signin", convertHashmapToJsonObject(params), responseHandler);
    }

    public static RequestHandle requestLogout(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        // Unlike most wrappers, this returns the handle, which is null when the offline branch
        // ran.
        return post("user/signout", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestResetPassword(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        post("user/password/reset", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestExitService(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        post("user/delete", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestUserInfo(AsyncHttpResponseHandler responseHandler) {
        get("user", convertHashmapToJsonObject(newRequestParams()), responseHandler);
    }

    public static void requestVerifyAccessToken(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        get("user/token/check", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestCertifyEmail(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        post("user/certify", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestRenameContent(HashMap<String, String> params, String contentId, AsyncHttpResponseHandler responseHandler) {
        // contentId is joined into the path as given; URL() then percent-escapes any of its
        // characters outside ALLOWED_URI_CHARS.
        post("content/"+ contentId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestBindContentAndCaption(HashMap<String, String> params, String contentId, AsyncHttpResponseHandler responseHandler) {
        post("content/"+contentId+"/caption", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestUnbindContentAndCaption(HashMap<String, String> params, String contentId, AsyncHttpResponseHandler responseHandler) {
        post("content/"+contentId+"/caption", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestContentList(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        get("content", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestSearchContent(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        get("content", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestDeleteContent(HashMap<String, String> params, String contentId, AsyncHttpResponseHandler responseHandler) {
        delete("content/" + contentId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestDeleteContentList(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        delete("content", convertHashmapToJsonObject(params), responseHandler);
    }

    @Deprecated
    public static void requestSetVideoLastStopPosition(HashMap<String, String> params, String contentId, AsyncHttpResponseHandler responseHandler) {
        post("content/" + contentId + "/position", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestCropVideo(HashMap<String, String> params, String contentId, AsyncHttpResponseHandler responseHandler) {
        post("content/" + contentId + "/clip", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestCreatePlayList(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        post("playlist", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestModifyPlayList(HashMap<String, String> params, String playlistId, AsyncHttpResponseHandler responseHandler) {
        post("playlist/" + playlistId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestMoveContentsToOtherPlayList(HashMap<String, String> params, String toPlayListId, AsyncHttpResponseHandler responseHandler) {
        post("playlist/" + toPlayListId + "/content", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestPlayListList(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        get("playlist", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestContentListInPlayList(HashMap<String, String> params, String playlistId, AsyncHttpResponseHandler responseHandler) {
        get("playlist/" + playlistId + "/content", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestContentCountInPlayList(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        get("playlist/content/count", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestDeletePlayList(HashMap<String, String> params, String playlistId, AsyncHttpResponseHandler responseHandler) {
        delete("playlist/" + playlistId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestDeletePlayListList(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        delete("playlist", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestSharedPlayListInfo(HashMap<String, String> params, String playlistId, AsyncHttpResponseHandler responseHandler) {
        post("shared/playlist/" + playlistId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestSharedPlayListInfoForClient(HashMap<String, String> params, String playlistId, AsyncHttpResponseHandler responseHandler) {
        get("shared/playlist/client/" + playlistId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestDeleteSharedPlayList(HashMap<String, String> params, String playlistId, AsyncHttpResponseHandler responseHandler) {
        delete("shared/playlist/" + playlistId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestDeleteUserInSharedPlayList(String userIdx, String playlistId, AsyncHttpResponseHandler responseHandler) {
        HashMap<String, String> params = newRequestParams();
        // userIdx travels in the path, and the params hold only the common fields.
        delete("shared/playlist/" + playlistId + "/" + userIdx, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestSetPermissionForSharedPlayList(HashMap<String, String> params, String playlistId, AsyncHttpResponseHandler responseHandler) {
        post("shared/playlist/right/" + playlistId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestAccessSharedPlayListViaCode(HashMap<String, String> params, String code, AsyncHttpResponseHandler responseHandler) {
        post("shared/playlist/token/" + code, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestApproveAccessSharedPlayList(HashMap<String, String> params, String playlistId, AsyncHttpResponseHandler responseHandler) {
        post("shared/playlist/request/" + playlistId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestDeleteUserRequestForSharingPlayList(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        delete("shared/playlist/request", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestDeleteNoUserRequestForSharingPlayList(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        delete("shared/playlist/request/nouser", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestInviteUserToSharedPlayList(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        // The trailing slash is kept, so the request goes to .../v1/shared/user/.
        post("shared/user/", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestAccectJoinToSharePlayList(HashMap<String, String> params, String playlistId, AsyncHttpResponseHandler responseHandler) {
        post("shared/playlist/request/client/" + playlistId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestDeleteInviteForPlayList(String playlistId, AsyncHttpResponseHandler responseHandler) {
        HashMap<String, String> params = newRequestParams();
        delete("shared/playlist/request/client/"+playlistId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestDownloadURL(HashMap<String, String> params, String contentId, AsyncHttpResponseHandler responseHandler) {
        get("publish/download/content/" + contentId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestContentStreamingURL(HashMap<String, String> params, String contentId, AsyncHttpResponseHandler responseHandler) {
        // Stored so cancel() can stop this request. When offline with a handler, get returns null,
        // so any earlier handle is dropped from the field.
        mContentStreamingURLRequestHandle = get("publish/streaming/content/" + contentId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestContentShareToken(HashMap<String, String> params, String contentId, AsyncHttpResponseHandler responseHandler) {
        get("publish/content/" + contentId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestPlayListShareToken(HashMap<String, String> params, String playlistId, AsyncHttpResponseHandler responseHandler) {
        get("publish/playlist/" + playlistId, convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestUserNotificationList(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        get("notification", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestUserNotificationCount(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        get("notification/count", convertHashmapToJsonObject(params), responseHandler);
    }

    @Deprecated
    public static void requestStorageUsageStats(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        get("stats/storage/usage", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestPaymentAndroid(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        post("payment/android", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestProductInfo(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        get("payment/product", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestServiceNotice(HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        get("notice", convertHashmapToJsonObject(params), responseHandler);
    }

    public static void requestKeepAlaram(AsyncHttpResponseHandler responseHandler) {
        get("notice/urgency/keep", convertHashmapToJsonObject(newRequestParams()), responseHandler);
    }

    /**********************************************************************************
     **********************************************************************************
     **                                                                              **
     **                              GAME RECORD 관련                                **
     **                                                                              **
     **********************************************************************************
     **********************************************************************************/


    /**
     * 롤 유저 계정 등록하기
     * **/
    public static void requestReisterLoLSummoner(String summonerName, String region, AsyncHttpResponseHandler responseHandler) {
        HashMap<String, String> params = newRequestParams();
        params.put("summoner_name", summonerName);
        params.put("region", region);
        // Both values go as strings inside the wrapped JSON body, posted to the record root.
        game_record_post("replay/lol/summoner", convertHashmapToJsonObject(params), responseHandler);
    }

    /**
     * 등록한 LoL 계정 리스트 얻기.
     * **/
    public static void requestLoLSummonerList(AsyncHttpResponseHandler responseHandler) {
        // GET on the record root carrying only the common fields.
        game_record_get("replay/lol/summoner", convertHashmapToJsonObject(newRequestParams()), responseHandler);
    }

    /**
     * 등록한 LoL 계정 삭제하기.
     * **/
    public static void requestDeleteLoLSummoner(String lolSummonerIdx, AsyncHttpResponseHandler responseHandler) {
        HashMap<String, String> params = newRequestParams();
        params.put("lol_summoner_idx", lolSummonerIdx);
        // The summoner index is sent as a query param of the DELETE, not as a path segment.
        game_record_delete("replay/lol/summoner", convertHashmapToJsonObject(params), responseHandler);
    }

    /**
     * 등록한 사용자의 현재 게임을 녹화 예약함.
     * **/
    public static void requestGameRecording(AsyncHttpResponseHandler responseHandler) {
        // The POST body holds only the wrapped common fields.
        game_record_post("replay/lol/ready", convertHashmapToJsonObject(newRequestParams()), responseHandler);
    }

    /** 게임 녹화시 관전 모드 설정하기
     * **/
    public static void requestSetRecordingViewport(String viewport, AsyncHttpResponseHandler responseHandler) {
        HashMap<String, String> params = newRequestParams();
        // The viewport string is sent unchanged as record_spectator_mode.
        params.put("record_spectator_mode", viewport);
        game_record_post("replay/lol/spectator", convertHashmapToJsonObject(params), responseHandler);
    }

    /** 게임녹화 로그 보기
     * **/
    public static void requestSummonerLog(String lolSummonerIdx, AsyncHttpResponseHandler responseHandler) {
        HashMap<String, String> params = newRequestParams();
        params.put("lol_summoner_idx", lolSummonerIdx);
        // Uses the same lol_summoner_idx key as the delete call, sent as a GET query param to the
        // log path.
        game_record_get("replay/lol/summoner/log", convertHashmapToJsonObject(params), responseHandler);
    }

}
