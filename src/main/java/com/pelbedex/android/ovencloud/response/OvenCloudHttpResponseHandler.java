/*
 * Turns an HTTP reply into a typed BaseResponse subclass and routes it to one of two abstract
 * callbacks. Queued library messages enter through handleMessage, which forwards them to the
 * byte-array overloads; these decode the body and land in the String onFailure or onSuccess here.
 * A JSON body is parsed with Gson into the class given to the constructor, even on an error
 * status. Upgrade info, a stopping notice and the result code then decide which callback runs.
 * Error codes get their text from a map built once per handler from string resources.
 */
package com.pelbedex.android.ovencloud.response;

import android.os.Message;
import android.util.Log;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.event.OvenCloudRequireUpgradeEvent;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.logger.Logger;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

public abstract class OvenCloudHttpResponseHandler<T extends BaseResponse> extends TextHttpResponseHandler {

    /**
     * Target class for Gson; it must be the concrete class of T, because the generic type is
     * erased at runtime.
     */
    Class<T> mClassType;

    private static final String LOG_TAG = "OvenCloudHttpResponseHandler";

    /**
     * Maps a result code to localized text. It is filled once in the constructor, and a code with
     * no entry yields a null message.
     */
    private HashMap<String, String> mErrorMessageInfo;
    /**
     * Returns an empty string when the app singleton is not available, so a handler built early
     * still gets a full map, only with blank texts.
     */
    private String getMessage(int resId) {
        OvenCloudApp app = OvenCloudApp_.getInstance();
        if(app == null) return "";
        return app.getApplicationContext().getString(resId);
    }
    public OvenCloudHttpResponseHandler(Class<T> classType) {
        super();
        mClassType = classType;
        mErrorMessageInfo = new HashMap<>();
        // Some codes share one text: S002 uses the F017 string and F705 the F701 string, so
        // editing either resource changes two messages.
        mErrorMessageInfo.put("F00X", getMessage(R.string.text_response_f00x));
        mErrorMessageInfo.put("F000", getMessage(R.string.text_response_f000));
        mErrorMessageInfo.put("F001", getMessage(R.string.text_response_f001));
        mErrorMessageInfo.put("F002", getMessage(R.string.text_response_f002));
        mErrorMessageInfo.put("F003", getMessage(R.string.text_response_f003));
        mErrorMessageInfo.put("F004", getMessage(R.string.text_response_f004));
        mErrorMessageInfo.put("F005", getMessage(R.string.text_response_f005));
        mErrorMessageInfo.put("F006", getMessage(R.string.text_response_f006));
        mErrorMessageInfo.put("F007", getMessage(R.string.text_response_f007));
        mErrorMessageInfo.put("F008", getMessage(R.string.text_response_f008));
        mErrorMessageInfo.put("F009", getMessage(R.string.text_response_f009));
        mErrorMessageInfo.put("F010", getMessage(R.string.text_response_f010));
        mErrorMessageInfo.put("F011", getMessage(R.string.text_response_f011));
        mErrorMessageInfo.put("F012", getMessage(R.string.text_response_f012));
        mErrorMessageInfo.put("F013", getMessage(R.string.text_response_f013));
        mErrorMessageInfo.put("F014", getMessage(R.string.text_response_f014));
        mErrorMessageInfo.put("F015", getMessage(R.string.text_response_f015));
        mErrorMessageInfo.put("F016", getMessage(R.string.text_response_f016));
        mErrorMessageInfo.put("F017", getMessage(R.string.text_response_f017));
        mErrorMessageInfo.put("S002", getMessage(R.string.text_response_f017));
        mErrorMessageInfo.put("F0FF", getMessage(R.string.text_response_f0ff));
        mErrorMessageInfo.put("FF00", getMessage(R.string.text_response_ff00));
        mErrorMessageInfo.put("FF01", getMessage(R.string.text_response_ff01));
        mErrorMessageInfo.put("F100", getMessage(R.string.text_response_f100));
        mErrorMessageInfo.put("F200", getMessage(R.string.text_response_f200));
        mErrorMessageInfo.put("F201", getMessage(R.string.text_response_f201));
        mErrorMessageInfo.put("F202", getMessage(R.string.text_response_f202));
        mErrorMessageInfo.put("F203", getMessage(R.string.text_response_f203));
        mErrorMessageInfo.put("F301", getMessage(R.string.text_response_f301));
        mErrorMessageInfo.put("F302", getMessage(R.string.text_response_f302));
        mErrorMessageInfo.put("F303", getMessage(R.string.text_response_f303));
        mErrorMessageInfo.put("F304", getMessage(R.string.text_response_f304));
        mErrorMessageInfo.put("F305", getMessage(R.string.text_response_f305));
        mErrorMessageInfo.put("F306", getMessage(R.string.text_response_f306));
        mErrorMessageInfo.put("F307", getMessage(R.string.text_response_f307));
        mErrorMessageInfo.put("F401", getMessage(R.string.text_response_f401));
        mErrorMessageInfo.put("F402", getMessage(R.string.text_response_f402));
        mErrorMessageInfo.put("F403", getMessage(R.string.text_response_f403));
        mErrorMessageInfo.put("F404", getMessage(R.string.text_response_f404));
        mErrorMessageInfo.put("F501", getMessage(R.string.text_response_f501));
        mErrorMessageInfo.put("F502", getMessage(R.string.text_response_f502));
        mErrorMessageInfo.put("F601", getMessage(R.string.text_response_f601));
        mErrorMessageInfo.put("F701", getMessage(R.string.text_response_f701));
        mErrorMessageInfo.put("F702", getMessage(R.string.text_response_f702));
        mErrorMessageInfo.put("F703", getMessage(R.string.text_response_f703));
        mErrorMessageInfo.put("F704", getMessage(R.string.text_response_f704));
        mErrorMessageInfo.put("F705", getMessage(R.string.text_response_f701));
        mErrorMessageInfo.put("F801", getMessage(R.string.text_response_f801));
        mErrorMessageInfo.put("F802", getMessage(R.string.text_response_f802));
        mErrorMessageInfo.put("F803", getMessage(R.string.text_response_f803));
        mErrorMessageInfo.put("F804", getMessage(R.string.text_response_f804));
        mErrorMessageInfo.put("F805", getMessage(R.string.text_response_f805));
        mErrorMessageInfo.put("F806", getMessage(R.string.text_response_f806));
        mErrorMessageInfo.put("F807", getMessage(R.string.text_response_f807));
        mErrorMessageInfo.put("F808", getMessage(R.string.text_response_f808));
        mErrorMessageInfo.put("F809", getMessage(R.string.text_response_f809));
        mErrorMessageInfo.put("F901", getMessage(R.string.text_response_f901));

        // FFFF covers replies that are empty, cannot be parsed, are not JSON, or carry no result
        // code.
        mErrorMessageInfo.put("FFFF", getMessage(R.string.text_response_ffff));

        // Lookups are exact and case-sensitive, while the S001 and S002 checks below ignore case,
        // so a lowercase s002 reaches onFailure with a null message.
        mErrorMessageInfo.put("FR002", getMessage(R.string.text_response_fr002));
        mErrorMessageInfo.put("FR004", getMessage(R.string.text_response_fr004));
        mErrorMessageInfo.put("FR101", getMessage(R.string.text_response_fr101));
        mErrorMessageInfo.put("FR102", getMessage(R.string.text_response_fr102));
        mErrorMessageInfo.put("FR103", getMessage(R.string.text_response_fr103));
        mErrorMessageInfo.put("FR104", getMessage(R.string.text_response_fr104));
    }

    /**
     * Runs for failed requests. A body starting with "{" goes through the normal parse and
     * dispatch, so server codes still apply on error statuses.
     */
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
        // A missing body maps to F00X and its registered text.
        if(responseString == null) {
            onFailure("F00X", mErrorMessageInfo.get("F00X"));
            return;
        }
        // a JSON body on an error status is still parsed as a normal response
        if(responseString.startsWith("{")) {
            this.onSuccess(statusCode, headers, responseString);
        } else {
            // Any other body, including JSON preceded by whitespace, reaches the caller verbatim
            // as the message under FFFF.
            onFailure("FFFF", responseString);
        }
    }

    /**
     * The steps run in a fixed order: body check, parse, result code, upgrade events, stop notice,
     * then code dispatch. Each failure step returns early, so exactly one of onFailure, onSuccess
     * or onMinorUpgrade runs per reply.
     */
    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final String responseString) {

        // Blank or whitespace-only bodies never reach Gson.
        if(responseString == null || responseString.trim().length() == 0){
            onFailure("FFFF", mErrorMessageInfo.get("FFFF"));
            return;
        }


        Gson gson = new Gson();
        Log.v("JSON", responseString);

        T result;
        try {
            // Gson also fills the inherited BaseResponse fields, so every subclass gets result
            // codes, app_info and notice_info. Malformed JSON or a field type mismatch throws, and
            // the catch reports FFFF with the raw body.
            result = gson.fromJson(responseString, mClassType);
        } catch (Exception e) {
            //SERVER ERROR DEFINE FFFF
            onFailure("FFFF", responseString == null ? "response string is null" : responseString);
            return;
        }


        // Example: a body with result_code F001 and resultCode S000 resolves to F001, while one
        // with only resultCode S000 resolves to S000.
        String resultCode;
        // result_code wins when both keys are sent; resultCode is the fallback. A body with neither
        // is answered like an unparsable one, as FFFF.
        resultCode = result.result_code == null ? (result.resultCode == null ? "FFFF" : result.resultCode) : result.result_code;

        // Upgrade events are posted before the result code is examined, so a reply that then fails
        // still starts the upgrade flow.
        if(result.app_info != null) {
            // Both branches post the same event type carrying the AppInfo, so the receiver tells
            // forced from optional upgrades.
            if (result.app_info.isForceUpgrade()) {
                onForceUpgrade(result.app_info);
            } else {
                onOptionalUpgrade(result.app_info);
            }
        }

        // A STOP notice, matched ignoring case, overrides any result code: the caller gets
        // FURGENCY with the notice JSON instead of the parsed response. urgency_type must be
        // non-null whenever notice_info is present.
        if(result.notice_info != null && result.notice_info.urgency_type.equalsIgnoreCase("STOP")) {
            onFailure("FURGENCY", result.notice_info.toString());
            return;
        }

        // S001 and S002 are tested before the general S prefix, so S001 goes to onMinorUpgrade
        // instead of onSuccess, and S002 counts as a failure. Example: S000 reaches onSuccess, and
        // F003 reaches onFailure with its F003 text.
        if(resultCode.equalsIgnoreCase("S001")) {
            onMinorUpgrade(statusCode, result);
        } else if(resultCode.equalsIgnoreCase("S002")) {
            onFailure(resultCode, mErrorMessageInfo.get(resultCode));
        } else if (resultCode.startsWith("S")) {
            onSuccess(statusCode, result);
        } else {

            // null for codes without a registered message
            String errorMessage = mErrorMessageInfo.get(resultCode);
            onFailure(resultCode, errorMessage);
        }
    }

    /**
     * Receives the parsed object only for codes starting with S, other than S001 and S002.
     */
    public abstract void onSuccess(int statusCode, T t);
    /**
     * errorCode is a server code, FFFF, F00X or FURGENCY. errorMessage is the registered text, the
     * raw body, the notice JSON, or null for an unregistered code.
     */
    public abstract void onFailure(String errorCode, String errorMessage);

    /**
     * Declared final so subclasses cannot change upgrade handling; the event goes to the app's
     * system event bus.
     */
    public final void onForceUpgrade(AppInfo appInfo) {
        OvenCloudApp.getSystemEventBus().post(new OvenCloudRequireUpgradeEvent(appInfo));
    }

    /**
     * Posts exactly the same event as onForceUpgrade.
     */
    public final void onOptionalUpgrade(AppInfo appInfo) {
        OvenCloudApp.getSystemEventBus().post(new OvenCloudRequireUpgradeEvent(appInfo));
    }

    /**
     * Empty by default, so an S001 reply reaches neither onSuccess nor onFailure unless a subclass
     * overrides this.
     */
    public void onMinorUpgrade(int statusCode, T response) {

    }

    /**
     * Overridden empty, so progress updates are ignored unless a subclass overrides it.
     */
    @Override
    public void onProgress(long currentSize, long totalSize) {

    }

    /**
     * Overrides the library's dispatch of queued messages. Each payload is an Object array
     * unpacked by position, and a null or short array is logged with no callback run. Message
     * codes not listed fall through the switch and are ignored.
     */
    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            case SUCCESS_MESSAGE:
                Object[] success = (Object[]) message.obj;
                if (success != null && success.length >= 3) {
                    // The byte-array onSuccess from TextHttpResponseHandler decodes the body to a
                    // String and calls the String overload above.
                    this.onSuccess(((Integer) success[0]).intValue(), (Header[]) success[1], (byte[]) success[2]);
                } else {
                    Logger.e(LOG_TAG, "SUCCESS_MESSAGE didn't got enough params");
                }
                break;
            case FAILURE_MESSAGE:
                Object[] failure = (Object[]) message.obj;
                if (failure != null && failure.length >= 4) {
                    // The byte-array onFailure likewise decodes the body and calls the String
                    // overload, which may send a JSON body on to onSuccess.
                    this.onFailure(((Integer) failure[0]).intValue(), (Header[]) failure[1], (byte[]) failure[2], (Throwable) failure[3]);
                } else {
                    Logger.e(LOG_TAG, "FAILURE_MESSAGE didn't got enough params");
                }
                break;
            case START_MESSAGE:
                this.onStart();
                break;
            case FINISH_MESSAGE:
                this.onFinish();
                break;
            case PROGRESS_MESSAGE:
                Object[] response = (Object[]) message.obj;
                if (response != null && response.length >= 2) {
                    try {
                        // Only progress callbacks are wrapped: a Throwable from onProgress is
                        // logged, and handling goes on.
                        this.onProgress((Long) response[0], (Long) response[1]);
                    } catch (Throwable e) {
                        Logger.e(LOG_TAG, "custom onProgress contains an error");
                    }
                } else {
                    Logger.e(LOG_TAG, "PROGRESS_MESSAGE didn't got enough params");
                }
                break;
            case RETRY_MESSAGE:
                Object[] retry = (Object[]) message.obj;
                // Retry needs exactly one element, unlike the minimum-length checks on the other
                // messages.
                if (retry != null && retry.length == 1) {
                    this.onRetry(((Integer) retry[0]).intValue());
                } else {
                    Logger.e(LOG_TAG, "RETRY_MESSAGE didn\'t get enough params");
                }
                break;
            case CANCEL_MESSAGE:
                this.onCancel();
        }

    }
}
