/*
 * Tests the League of Legends game recording screen against the game-record routes of the test
 * backend. It covers registering and deleting summoners in a dialog, the viewpoint setting, the
 * free user's limit of three summoners, the waiting queue, and the rule of one recording start per
 * day. setUp signs up and logs in one user. Tests seed server state either through record, which
 * calls the routes directly with that user's token, or through TestEnv server setters, then open
 * the screen with openGameRecord, which waits for the first server reply. Every activity opened is
 * kept in opened so tearDown can wind them all down.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.dialog.RegisterSummonerDialogFragment;
import com.pelbedex.android.ovencloud.dialog.SettingGameRecordingViewPointDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 46: the League of Legends game recording screen against the backend stand-in's game-record root. */
@RunWith(RobolectricTestRunner.class)
public class LoLGameRecordTest {

    private Application app;
    /**
     * The array from signUp: element 0 goes to the server's setters and element 1 is the access
     * token.
     */
    private String[] user;
    /**
     * Every activity a test opens, in order, so tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        TestEnv.server();
        app = RuntimeEnvironment.getApplication();
        user = FolderFixtures.signUp("Gamer");
        FolderFixtures.logIn(user);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Callers pass a null intent when the screen needs no extras.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the screen and waits for its first answer from the game-record server. */
    private LoLGameRecordActivity_ openGameRecord(Intent intent) {
        LoLGameRecordActivity_ screen = open(LoLGameRecordActivity_.class, intent);
        // The viewport label is only filled in once the server has answered, so non-empty text
        // marks the screen as loaded.
        TestEnv.idleUntil(() -> text(screen, R.id.viewportInfoTextView).length() > 0, 10000);
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View dialogView(Activity a, String tag) {
        Fragment f = a.getFragmentManager().findFragmentByTag(tag);
        // Returns null while the dialog is not added or its view not yet created, which lets
        // idleUntil poll on it.
        return f == null ? null : f.getView();
    }

    private static View openRegisterDialog(Activity screen) {
        screen.findViewById(R.id.mRegisterSummonerButton).performClick();
        TestEnv.idleUntil(() -> dialogView(screen, RegisterSummonerDialogFragment.TAG) != null, 5000);
        return dialogView(screen, RegisterSummonerDialogFragment.TAG);
    }

    private static void enterSummoner(View dialog, String name, int regionPosition) {
        ((Spinner) dialog.findViewById(R.id.regionSpinner)).setSelection(regionPosition);
        ((EditText) dialog.findViewById(R.id.mValueEditText)).setText(name);
        dialog.findViewById(R.id.mOkButton).performClick();
    }

    /**
     * Names are read in the container's child order, the order of the rows on screen.
     */
    private static List<String> cellNames(View dialog) {
        ViewGroup cells = (ViewGroup) dialog.findViewById(R.id.registeredSummonerContainer);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            names.add(text(cells.getChildAt(i), R.id.summonerNameTextView));
        }
        return names;
    }

    /** The user's summoners as the game-record server holds them: "name/region". */
    private List<String> serverSummoners() {
        List<String> list = new ArrayList<>();
        // The server returns the list under result.summoner_list.
        for (JsonElement e : record("GET", "replay/lol/summoner").getAsJsonObject("result").getAsJsonArray("summoner_list")) {
            JsonObject s = e.getAsJsonObject();
            list.add(s.get("summoner_name").getAsString() + "/" + s.get("region").getAsString());
        }
        return list;
    }

    /**
     * keyValues must be alternating keys and values, an even count, because each key is read
     * together with the entry after it.
     */
    private JsonObject record(String method, String path, String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        // The token is put after the caller's pairs, so it replaces any access_token a caller
        // passed.
        params.put("access_token", user[1]);
        String url = TestEnv.server().url() + "/record/v1/" + path;
        try {
            HttpURLConnection c;
            // A GET sends only the token, in the query string; the key-value pairs are only sent
            // by the other methods.
            if (method.equals("GET")) {
                c = (HttpURLConnection) new URL(url + "?access_token=" + user[1]).openConnection();
            } else {
                c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestMethod(method);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    // Other methods send the pairs as a JSON body of the form {"params": {...}}.
                    out.write(new Gson().toJson(Collections.singletonMap("params", params)).getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[8192];
                // Copies the reply until read returns no more bytes.
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            JsonObject r = new JsonParser().parse(buf.toString("UTF-8")).getAsJsonObject();
            // A result_code starting with "S" counts as success; the failure message is the whole
            // reply, so a failed call shows what the server said.
            assertTrue(r.toString(), r.get("result_code").getAsString().startsWith("S"));
            return r;
        } catch (java.io.IOException e) {
            // An I/O failure becomes an assertion error, so the test fails instead of needing a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void gameRecordScreenFromTheUploadMenuRegistersDeletesAndSetsTheViewpoint() {
        UploadVideoActivity_ upload = open(UploadVideoActivity_.class, null);
        upload.findViewById(R.id.mUploadGameRecordButton).performClick();
        // The upload menu's game-record button must launch the game recording screen.
        Intent next = shadowOf(upload).getNextStartedActivity();
        assertEquals(LoLGameRecordActivity_.class.getName(), next.getComponent().getClassName());
        // The upload menu closes itself once it hands off to the next screen.
        assertTrue(upload.isFinishing());

        LoLGameRecordActivity_ screen = openGameRecord(next);
        assertEquals(screen.getString(R.string.no_registered_summoners), text(screen, R.id.registeredSummonerListInfoTextView));
        assertEquals(screen.getString(R.string.text_game_record_free_user), text(screen, R.id.statusTextView));
        assertEquals(screen.getString(R.string.text_using_summoner_viewport), text(screen, R.id.viewportInfoTextView));

        // Register two summoners with their regions (spinner positions 1 = NA, 0 = KR).
        View dialog = openRegisterDialog(screen);
        // Each OK registers on the server, and the dialog adds the row from the reply, so the wait
        // is on the rows shown.
        enterSummoner(dialog, "Faker", 1);
        TestEnv.idleUntil(() -> cellNames(dialog).equals(Collections.singletonList("Faker")), 10000);
        enterSummoner(dialog, "Deft", 0);
        TestEnv.idleUntil(() -> cellNames(dialog).size() == 2, 10000);
        // The name field is cleared after a successful add, ready for the next name.
        assertEquals("", ((EditText) dialog.findViewById(R.id.mValueEditText)).getText().toString());
        assertEquals(java.util.Arrays.asList("Faker/NA", "Deft/KR"), serverSummoners());
        // The summary names the first summoner and counts the rest, so with two it reads "and 1
        // more".
        TestEnv.idleUntil(() -> text(screen, R.id.registeredSummonerListInfoTextView).equals("Registered summoners: Faker and 1 more"), 10000);

        // Delete the first one from its row.
        ((ViewGroup) dialog.findViewById(R.id.registeredSummonerContainer)).getChildAt(0)
                .findViewById(R.id.deleteSummonerButton).performClick();
        TestEnv.idleUntil(() -> cellNames(dialog).equals(Collections.singletonList("Deft")), 10000);
        assertEquals(Collections.singletonList("Deft/KR"), serverSummoners());
        TestEnv.idleUntil(() -> text(screen, R.id.registeredSummonerListInfoTextView).equals("Registered summoner: Deft"), 10000);
        // Cancel closes the register dialog before the viewpoint dialog is opened.
        dialog.findViewById(R.id.mCancelButton).performClick();

        // The viewpoint: AUTO is stored on the server and shown again when the screen is reopened.
        screen.findViewById(R.id.mSettingGameRecButton).performClick();
        TestEnv.idleUntil(() -> dialogView(screen, SettingGameRecordingViewPointDialogFragment.TAG) != null, 5000);
        View setting = dialogView(screen, SettingGameRecordingViewPointDialogFragment.TAG);
        // Before any change, the summoner viewpoint is the checked one.
        assertTrue(((RadioButton) setting.findViewById(R.id.summonerViewportRadioButton)).isChecked());
        setting.findViewById(R.id.autoViewportRadioButton).performClick();
        setting.findViewById(R.id.mOkButton).performClick();
        String auto = screen.getString(R.string.text_using_auto_viewport);
        TestEnv.idleUntil(() -> auto.equals(text(screen, R.id.viewportInfoTextView)), 10000);
        // The choice is stored on the server as record_spectator_mode "AUTO".
        assertEquals("AUTO", record("GET", "replay/lol/summoner").getAsJsonObject("result")
                .getAsJsonObject("record_info").get("record_spectator_mode").getAsString());

        // A freshly opened screen reads the mode back from the server and shows the auto label.
        LoLGameRecordActivity_ reopened = openGameRecord(null);
        assertEquals(auto, text(reopened, R.id.viewportInfoTextView));
        reopened.findViewById(R.id.mSettingGameRecButton).performClick();
        TestEnv.idleUntil(() -> dialogView(reopened, SettingGameRecordingViewPointDialogFragment.TAG) != null, 5000);
        assertTrue(((RadioButton) dialogView(reopened, SettingGameRecordingViewPointDialogFragment.TAG)
                .findViewById(R.id.autoViewportRadioButton)).isChecked());

        // Start recording is blocked in this build: the notice whose OK opens the product site.
        reopened.getFragmentManager().findFragmentByTag(SettingGameRecordingViewPointDialogFragment.TAG)
                .getView().findViewById(R.id.mCancelButton).performClick();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.mStartGameRecordButton).getVisibility());
        // Starting a recording brings up a two-button notice instead.
        reopened.findViewById(R.id.mStartGameRecordButton).performClick();
        TestEnv.idleUntil(() -> dialogView(reopened, TwoButtonDialogFragment.TAG) != null, 5000);
        assertEquals(reopened.getString(R.string.text_block_game_rec),
                text(dialogView(reopened, TwoButtonDialogFragment.TAG), R.id.mMessageTextView));
    }

    @Test
    public void aFreeUserKeepsAtMostThreeSummonersAndAnEmptyNameIsRefused() {
        // Three summoners are put straight on the server, the most a free user may keep.
        record("POST", "replay/lol/summoner", "summoner_name", "One", "region", "KR");
        record("POST", "replay/lol/summoner", "summoner_name", "Two", "region", "NA");
        record("POST", "replay/lol/summoner", "summoner_name", "Three", "region", "EUW");
        LoLGameRecordActivity_ screen = openGameRecord(null);
        assertEquals("Registered summoners: One and 2 more", text(screen, R.id.registeredSummonerListInfoTextView));

        View dialog = openRegisterDialog(screen);
        assertEquals(java.util.Arrays.asList("One", "Two", "Three"), cellNames(dialog));
        // An empty name is refused with a toast.
        enterSummoner(dialog, "", 0);
        assertEquals(screen.getString(R.string.text_plz_enter_summoner_name), ShadowToast.getTextOfLatestToast());

        enterSummoner(dialog, "Four", 2);
        // A fourth name is refused with its own toast, and neither the server nor the dialog gains
        // a row.
        assertEquals(screen.getString(R.string.no_more_summoner), ShadowToast.getTextOfLatestToast());
        assertEquals(3, serverSummoners().size());
        assertEquals(3, cellNames(dialog).size());
    }

    @Test
    public void eachWaitingGameShowsHowManyAreAheadOfIt() {
        record("POST", "replay/lol/summoner", "summoner_name", "Faker", "region", "KR");
        // The id of the only summoner, needed to attach record logs to it.
        long summoner = record("GET", "replay/lol/summoner").getAsJsonObject("result")
                .getAsJsonArray("summoner_list").get(0).getAsJsonObject().get("lol_summoner_idx").getAsLong();
        String[] statuses = {"GAME_END", "GAME_END", "RECORD_END", "GAME_END", "GAME_END"};
        long[] idx = new long[statuses.length];
        // Logs are added oldest first, and each call returns that log's index; these indexes give
        // the expected queue counts.
        for (int i = 0; i < statuses.length; i++) idx[i] = TestEnv.server().addLoLRecordLog(summoner, statuses[i]);

        LoLGameRecordActivity_ screen = openGameRecord(null);
        ViewGroup cells = (ViewGroup) screen.findViewById(R.id.gameRecordingStatusContainerView);
        assertEquals(statuses.length, cells.getChildCount());
        long last = idx[statuses.length - 1];
        for (int i = 0; i < statuses.length; i++) {
            // The newest log comes first.
            String expected = statuses[i].equals("GAME_END")
                    ? screen.getString(R.string.text_wait_recording, (int) (last - idx[i]))
                    : screen.getString(R.string.text_record_end);
            assertEquals(expected, text(cells.getChildAt(statuses.length - 1 - i), R.id.statusTextView));
        }
    }

    @Test
    public void theStartButtonShowsOnlyADayAfterTheLastGame() {
        // Dates on the server are in seconds.
        long now = System.currentTimeMillis() / 1000;
        // Last game 23 hours ago is under a day, so the start button hides and the wait notice
        // shows without a countdown.
        TestEnv.server().setLoLLastGameDate(user[0], now - 23 * 3600);
        LoLGameRecordActivity_ screen = openGameRecord(null);
        assertEquals(View.GONE, screen.findViewById(R.id.mStartGameRecordButton).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mGameRecordingStatusViewGroup).getVisibility());
        assertEquals(screen.getString(R.string.text_should_wait_a_day_free_user), text(screen, R.id.GameRecordingStatusInfoTextView));
        assertEquals(View.GONE, screen.findViewById(R.id.leftTimeTextView).getVisibility());

        // At 25 hours the day has passed, so the start button returns and the status group hides.
        TestEnv.server().setLoLLastGameDate(user[0], now - 25 * 3600);
        LoLGameRecordActivity_ later = openGameRecord(null);
        assertEquals(View.VISIBLE, later.findViewById(R.id.mStartGameRecordButton).getVisibility());
        assertEquals(View.GONE, later.findViewById(R.id.mGameRecordingStatusViewGroup).getVisibility());

        // Readied 30 minutes ago: the hour's wait counts down from the ready date.
        TestEnv.server().setLoLReady(user[0], now - 30 * 60);
        LoLGameRecordActivity_ ready = openGameRecord(null);
        assertEquals(ready.getString(R.string.text_game_record_button_status_for_free_user), text(ready, R.id.GameRecordingStatusInfoTextView));
        // The countdown shows 29 or 30 minutes, since some seconds pass between setting the ready
        // date and drawing the label.
        assertTrue(text(ready, R.id.leftTimeTextView).matches("(29|30):\\d\\d"));
    }
}
