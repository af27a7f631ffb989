/*
 * Sends a logout request for a given access token through OvenCloudRestClient and keeps its
 * RequestHandle so a later stopLogout action can cancel it. LogoutService_ reads the intent's
 * action and calls doLogout or stopLogout, which is why onHandleIntent here is empty. Both
 * response callbacks are empty.
 */
package com.pelbedex.android.ovencloud.service;

import android.app.IntentService;
import android.content.Intent;

import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.response.BaseResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.util.HashMap;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.ServiceAction;

@EIntentService
public class LogoutService extends IntentService {

    @App OvenCloudApp mApp;

    /**
     * Set by doLogout and cleared by stopLogout. The field belongs to one service instance, so a
     * stop that reaches a newly created service finds null and does nothing.
     */
    private RequestHandle requestHandle;

    private String accessToken;

    public LogoutService() {
        super("LogoutService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @ServiceAction
    public void doLogout(String accessToken) {

        this.accessToken = accessToken;

        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        params.put("access_token", accessToken);

        requestHandle = OvenCloudRestClient.requestLogout(params, new OvenCloudHttpResponseHandler<BaseResponse>(BaseResponse.class) {
            @Override
            public void onSuccess(int statusCode, BaseResponse response) {

            }

            @Override
            public void onFailure(String resultCode, String responseString) {

            }

        });

    }

    @ServiceAction
    public void stopLogout() {
        // The null check lets stopLogout arrive when no request is pending.
        if (requestHandle != null) {
            requestHandle.cancel(true);
            requestHandle = null;
        }
    }
}
