package com.pelbedex.android.ovencloud;

import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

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

    /**
     * Runs the main looper until the app's REST client has no request running, then once more, so
     * every answer sent so far has reached its handler, also one whose screen has gone.
     */
    public static void idleUntilRequestsEnd(long timeoutMs) {
        ThreadPoolExecutor requests;
        try {
            Method client = OvenCloudRestClient.class.getDeclaredMethod("getClient");
            client.setAccessible(true);
            requests = (ThreadPoolExecutor) ((AsyncHttpClient) client.invoke(null)).getThreadPool();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idleUntil(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty(), timeoutMs);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Does the installer's part for the player core: copies the built libOvenPlayerCore.so (the
     * build's jni folder, -Dovencloud.jniDir) into a lib folder under the app's data dir and points
     * ApplicationInfo.nativeLibraryDir there (Robolectric leaves it null). Only copies: the app's
     * own OvenLibLoadLibrary loads it, from the class loader of the classes that declare the natives.
     */
    public static File installPlayerCore() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        File dataDir = info.dataDir != null ? new File(info.dataDir) : RuntimeEnvironment.getApplication().getFilesDir().getParentFile();
        File libDir = new File(dataDir, "lib");
        File lib = new File(libDir, "libOvenPlayerCore.so");
        try {
            if (!lib.exists()) {
                Files.createDirectories(libDir.toPath());
                File built = new File(System.getProperty("ovencloud.jniDir", "target/jni"), "libOvenPlayerCore.so");
                // Copied beside and renamed into place, so a library already mapped is never overwritten.
                File part = new File(libDir, "libOvenPlayerCore.so.part");
                Files.copy(built.toPath(), part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Files.move(part.toPath(), lib.toPath(), StandardCopyOption.ATOMIC_MOVE);
            }
        } catch (IOException e) {
            throw new AssertionError("cannot install the player core", e);
        }
        info.nativeLibraryDir = libDir.getAbsolutePath();
        return lib;
    }
}
