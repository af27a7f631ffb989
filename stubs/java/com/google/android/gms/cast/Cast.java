/*
 * Stand-in for the Google Cast SDK's Cast entry point (not served): Cast.API for a
 * GoogleApiClient, Cast.CastApi for the receiver application, and the listener and result types.
 * Plain: a connected client talks to an in-memory receiver (CastReceiver) for its CastDevice;
 * nothing goes over a network. The media-router stand-in publishes the receiver as a route when
 * asked for discovery with a Cast control category.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public final class Cast {

    private Cast() {
    }

    public static final Api<CastOptions> API = new Api<CastOptions>("Cast.API", new Api.Connector<CastOptions>() {
        @Override
        public void onConnect(GoogleApiClient client, CastOptions options) {
            // Connecting creates a new in-memory receiver for the client and nothing goes over a
            // network, whereas the SDK connects to the real device, so receiver state here does
            // not survive a reconnect.
            CastReceiver.connect(client, options.mCastDevice, options.mListener);
        }

        @Override
        public void onDisconnect(GoogleApiClient client) {
            CastReceiver.disconnect(client);
        }
    });

    public static final CastApi CastApi = new CastApi.CastApiImpl();

    public interface CastApi {
        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning);

        PendingResult<Status> stopApplication(GoogleApiClient client);

        void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException;

        void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException;

        String getApplicationStatus(GoogleApiClient client);

        double getVolume(GoogleApiClient client);

        void setVolume(GoogleApiClient client, double volume) throws IOException;

        final class CastApiImpl implements CastApi {
            @Override
            public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning) {
                return CastReceiver.of(client).launchApplication(applicationId, relaunchIfRunning);
            }

            @Override
            public PendingResult<Status> stopApplication(GoogleApiClient client) {
                return CastReceiver.of(client).stopApplication();
            }

            @Override
            public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException {
                // No namespace check is made here, so a null or empty namespace is stored as
                // given, whereas the SDK rejects such a namespace with IllegalArgumentException.
                CastReceiver.of(client).setChannel(namespace, callbacks);
            }

            @Override
            public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
                CastReceiver.of(client).setChannel(namespace, null);
            }

            @Override
            public String getApplicationStatus(GoogleApiClient client) {
                return CastReceiver.of(client).getApplicationStatus();
            }

            @Override
            public double getVolume(GoogleApiClient client) {
                return CastReceiver.of(client).getVolume();
            }

            @Override
            public void setVolume(GoogleApiClient client, double volume) throws IOException {
                CastReceiver.of(client).setVolume(volume);
            }
        }
    }

    public static final class CastOptions {
        final CastDevice mCastDevice;
        final Listener mListener;

        private CastOptions(Builder builder) {
            mCastDevice = builder.mCastDevice;
            mListener = builder.mListener;
        }

        public static Builder builder(CastDevice castDevice, Listener castListener) {
            return new Builder(castDevice, castListener);
        }

        public static final class Builder {
            final CastDevice mCastDevice;
            final Listener mListener;

            private Builder(CastDevice castDevice, Listener castListener) {
                if (castDevice == null) throw new NullPointerException("CastDevice parameter cannot be null");
                mCastDevice = castDevice;
                mListener = castListener;
            }

            public CastOptions build() {
                return new CastOptions(this);
            }
        }
    }

    /**
     * Only three of the SDK listener's callbacks exist in this stub; the SDK's callbacks for
     * application metadata, active input and standby changes are absent.
     */
    public static class Listener {
        public void onApplicationStatusChanged() {
        }

        public void onApplicationDisconnected(int statusCode) {
        }

        public void onVolumeChanged() {
        }
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult extends Result {
        ApplicationMetadata getApplicationMetadata();

        String getApplicationStatus();

        String getSessionId();

        boolean getWasLaunched();
    }
}
