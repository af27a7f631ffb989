/*
 * Robolectric tests of OvenMediaPlayer against the player core that TestEnv sets up. The first
 * test registers init, error and prepared listeners and idles the main looper. It then opens an
 * HLS address twice and idles again, expecting exactly one OVEN_ERROR_OPEN_UNAUTHORIZED per open,
 * no prepared entry, and position, duration and playing state left at their idle values. The
 * second test does not call TestEnv.installPlayerCore; it points nativeLibraryDir at an empty
 * temporary folder and still expects the player to initialise.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.os.Looper;

import com.pelbedex.android.ovencloud.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: the player SDK over the installed core, which holds no licence for this app. */
@RunWith(RobolectricTestRunner.class)
public class OvenMediaPlayerTest {

    @Test
    public void unlicensedCoreInitialisesAndAnswersEveryOpenWithUnauthorized() {
        TestEnv.installPlayerCore();
        OvenMediaPlayer player = new OvenMediaPlayer(RuntimeEnvironment.getApplication());
        final List<String> seen = new ArrayList<>();
        player.setInitCompleteListener(new OvenInitCompleteListener() {
            @Override
            public void onInitComplete(OvenMediaPlayer t) {
                seen.add("init");
            }
        });
        player.setOnErrorListener(new OvenErrorListener() {
            @Override
            public void onError(OvenMediaPlayer t, int errCode, int msgCode, String msg) {
                seen.add("error " + errCode);
            }
        });
        player.setOnPreparedListener(new OvenPreparedListener() {
            @Override
            public void onPrepared(OvenMediaPlayer t, boolean result) {
                seen.add("prepared");
            }
        });
        // Runs everything queued on Robolectric's paused main looper, so callbacks the player
        // posted there are delivered before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[init]", seen.toString());
        assertTrue(player.isInitalized());

        // Two rounds show that each open gets its own error, not only the first.
        for (int open = 0; open < 2; open++) {
            // The address is accepted here (true) even though the open it leads to is refused
            // later.
            assertTrue(player.setDataSource("http://127.0.0.1:1/hls/video.m3u8"));
            player.prepare();
            player.start();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // One error per round and no "prepared" entry, so onPrepared is never called for a refused
        // open.
        assertEquals("[init, error " + OvenErrorCode.OVEN_ERROR_OPEN_UNAUTHORIZED + ", error "
                + OvenErrorCode.OVEN_ERROR_OPEN_UNAUTHORIZED + "]", seen.toString());
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
        assertEquals(0, player.getDuration());
        player.release();
    }

    /** A core missing from the app's native library folder is loaded by its name from the library path. */
    @Test
    public void aCoreOutsideTheNativeLibraryFolderIsLoadedByName() throws IOException {
        // A fresh empty directory, so no core file can be found in the app's native library
        // folder.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        OvenMediaPlayer player = new OvenMediaPlayer(RuntimeEnvironment.getApplication());
        // Lets work the player posted to the main looper run before isInitalized is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.isInitalized());
        player.release();
    }
}
