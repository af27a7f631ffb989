/*
 * Sends the app's REST calls for the upload service through one shared AsyncHttpClient and sends
 * video files to an upload address. get, post and delete first pass the caller's JSON through
 * prepareRequestParams, which adds the stored access token. They then turn it into query
 * parameters or a JSON body and resolve the path with URL(). requestUploadURL posts a string map
 * to ask for an upload address, which the caller then hands to uploadVideoFile. The client, the
 * token and the latest upload handle are static, so every caller shares them, and cancel() stops
 * work started through them.
 */
package com.pelbedex.android.ovencloud.api;

import android.net.Uri;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OvenCloudUploader {
    /**
     * Characters Uri.encode leaves as they are: ':' and '/' keep the scheme and path intact, and
     * '%' keeps escapes already present in the input.
     */
    private static final String ALLOWED_URI_CHARS ="@#&=*+-_.,:!?()/~'%";
    private static final String API_VERSION = "v1";
    private static String ROOT_URL = "https://api.mediahost.example";
    /**
     * Created on first use by getClient() and reused by every request after that; cancel() only
     * touches it once it exists.
     */
    private static AsyncHttpClient mClient = null;
    /**
     * Sent as access_token with every get, post and delete, but never with uploadVideoFile.
     */
    private static String mAccessToken = null;
    private static RequestHandle mUploadRequestHandle = null;

    private static AsyncHttpClient getClient() {
        if(mClient==null) {
            mClient = new AsyncHttpClient();
        }
        return mClient;
    }

    public static HashMap<String,String> newRequestParams() {
        return new HashMap<>();
    }

    public static void cancel() {
        // Runs on AsyncTask's executor, so cancel() returns at once and the cancelling happens
        // shortly after.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if(mClient!=null) {
                    // false lets requests that are already running finish instead of interrupting
                    // their threads.
                    mClient.cancelAllRequests(false);
                }
                // The handle is cleared only when it was still running and gets cancelled here; a
                // finished handle stays until the next upload replaces it.
                if(mUploadRequestHandle!=null && !mUploadRequestHandle.isFinished() && !mUploadRequestHandle.isCancelled()) {
                    mUploadRequestHandle.cancel(false);
                    mUploadRequestHandle = null;
                }
            }
        });
    }

    public static String URL(String url) {
        // Joins the root from OvenCloudRestClient.root with the version and the relative path,
        // then percent-encodes the whole string except letters, digits and ALLOWED_URI_CHARS. For
        // "content/upload/url" the result ends in "/v1/content/upload/url" unchanged, while a
        // space in url would become %20.
        return Uri.encode(OvenCloudRestClient.root(ROOT_URL, "/upload") + "/" + API_VERSION + "/" + url, ALLOWED_URI_CHARS);
    }

    public static void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * Adds access_token to the caller's object in place, or to a new object when params is null,
     * and returns that object. When no token is set, nothing is added.
     */
    private static JSONObject prepareRequestParams(JSONObject params) {
        JSONObject tmp = null;
        if(params==null) tmp = new JSONObject();
        else tmp = params;
        if(mAccessToken!=null) {
            try {
                tmp.put("access_token",mAccessToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tmp;
    }

    private static JSONObject convertHashmapToJsonObject(HashMap<String,String> params) {
        JSONObject jsonobject = new JSONObject();
        for(String key : params.keySet()) {
            String value = params.get(key);
            try {
                // org.json removes a key whose value is null instead of storing it, so null map
                // values are left out of the request.
                jsonobject.put(key,value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonobject;
    }

    private static RequestParams convertJsonObjectToRequestParams(JSONObject params) {
        RequestParams requestParams = new RequestParams();
        Iterator<?> keys = params.keys();
        while(keys.hasNext()) {
            String key = keys.next().toString();
            try {
                requestParams.put(key,params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return requestParams;
    }

    private static HttpEntity convertToHttpEntity(JSONObject params) {
        StringEntity entity = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Wraps all fields under one key, so {"a":"1"} is sent as
            // {"params":{"a":"1","access_token":...}}; if put throws, the entity stays null.
            jsonObject.put("params", params);
            entity = new StringEntity(jsonObject.toString(),"UTF-8");

            entity.setContentType("application/json");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public static RequestHandle get(String url, JSONObject params, AsyncHttpResponseHandler handler) {
        params = prepareRequestParams(params);
        // All parameters, the token included, go into the query string.
        return getClient().get(URL(url), convertJsonObjectToRequestParams(params), handler);
    }

    public static RequestHandle post(String url, JSONObject params, AsyncHttpResponseHandler handler) {
        params = prepareRequestParams(params);
        HttpEntity entity = convertToHttpEntity(params);
        // Headers are held by the shared client, so this reset and the Accept header also apply to
        // any request sent through it afterwards.
        getClient().removeAllHeaders();
        getClient().addHeader("Accept", "application/json");
        // No context and no separate content type are passed; the entity already carries
        // application/json.
        return getClient().post(null, URL(url), entity, null, handler);
    }

    public static RequestHandle delete(String url,JSONObject params,AsyncHttpResponseHandler handler) {
        params = prepareRequestParams(params);
        return getClient().delete(null, URL(url), null, convertJsonObjectToRequestParams(params), handler);
    }

    //업로드 URL 요청
    public static RequestHandle requestUploadURL(HashMap<String,String> params,AsyncHttpResponseHandler handler) {
        return post("content/upload/url",convertHashmapToJsonObject(params),handler);
    }

    /**
     * uploadUrl is used as given: it is not prefixed by URL() and gets no access token. Only the
     * latest upload handle is kept for cancel().
     */
    public static RequestHandle uploadVideoFile(RequestParams params,String uploadUrl,AsyncHttpResponseHandler handler) {
        mUploadRequestHandle = getClient().post(uploadUrl, params, handler);
        return mUploadRequestHandle;
    }
}
