/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Api (not served; Play
 * services never run here). Each API a client is built with is told when that client connects
 * and disconnects, so it can set up and drop its own per-client state.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    /** What an API does when a client that was built with it connects or disconnects. */
    public interface Connector<O> {
        void onConnect(GoogleApiClient client, O options);
        void onDisconnect(GoogleApiClient client);
    }

    private final String mName;
    private final Connector<O> mConnector;

    public Api(String name, Connector<O> connector) {
        mName = name;
        mConnector = connector;
    }

    public String getName() {
        return mName;
    }

    @SuppressWarnings("unchecked")
    void connect(GoogleApiClient client, Object options) {
        mConnector.onConnect(client, (O) options);
    }

    void disconnect(GoogleApiClient client) {
        mConnector.onDisconnect(client);
    }
}
