package com.pelbedex.android.ovencloud;

import android.os.Looper;

import com.pelbedex.backend.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What every job test shares: the backend stand-in on loopback, and waiting on the main looper. */
public final class TestEnv {
    private static BackendServer server;

    private TestEnv() {
    }

    /** Starts the backend stand-in once per sandbox and points the app's roots at it; call it before the app's first request. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("ovencloud.server", server.url());
        }
        return server;
    }

    /** Runs the main looper, its clock moving 100 ms a round, until the condition holds; loopj posts its callbacks there. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
