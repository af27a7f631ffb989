/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not
 * served; Play services never run here). connect() always succeeds: on the main thread, each
 * added API sets up its state for this client and then the connection callbacks run.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final Map<Api<?>, Object> mApis = new LinkedHashMap<Api<?>, Object>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            mContext = context;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            mApis.put(api, options);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            // An empty API list is accepted here; the Play services build() throws
            // IllegalStateException when no API was added.
            return new GoogleApiClient(this);
        }
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Context mContext;
    private final Map<Api<?>, Object> mApis;
    private final List<ConnectionCallbacks> mCallbacks;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState = DISCONNECTED;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mApis = new LinkedHashMap<Api<?>, Object>(builder.mApis);
        // Failed-connection listeners are not kept, so none is ever called, unlike Play services,
        // which calls them when a connection attempt fails.
        mCallbacks = new ArrayList<ConnectionCallbacks>(builder.mCallbacks);
    }

    public Context getContext() {
        return mContext;
    }

    public void connect() {
        if (mState != DISCONNECTED) return;
        mState = CONNECTING;
        // The connection always succeeds on a later main-loop pass, where Play services can fail
        // it. A disconnect() before that pass resets the state, so the posted run then does
        // nothing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != CONNECTING) return;
                mState = CONNECTED;
                for (Map.Entry<Api<?>, Object> entry : mApis.entrySet()) {
                    entry.getKey().connect(GoogleApiClient.this, entry.getValue());
                }
                for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        boolean wasConnected = mState == CONNECTED;
        mState = DISCONNECTED;
        if (wasConnected) {
            for (Api<?> api : mApis.keySet()) {
                api.disconnect(this);
            }
        }
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public boolean isConnected() {
        return mState == CONNECTED;
    }

    public boolean isConnecting() {
        return mState == CONNECTING;
    }
}
