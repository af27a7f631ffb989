/*
 * Drives the search screen under Robolectric against the server from TestEnv, for one signed-in
 * user with three videos spread over two folders. The screen is opened either from the main
 * screen's menu, which searches every folder, or with a playlist_id extra, which limits the search
 * to that folder. search hides both result views, submits a word and idles until the screen shows
 * one of them again. found and emptyMessage then read whichever view is showing, so each assertion
 * sees only the answer to the latest search.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.models.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 40: search the user's videos, or one folder's. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private Application app;
    /**
     * Result of signUp; element 1 is what the FolderFixtures calls take to act as this user.
     */
    private String[] user;
    /**
     * Kept so the folder test can pass Trip's id as the playlist_id extra.
     */
    private long tripId;

    @Before
    public void setUp() {
        TestEnv.server();
        app = RuntimeEnvironment.getApplication();
        user = FolderFixtures.signUp("Searcher");
        FolderFixtures.logIn(user);
        // Each folder gets one title with "beach", and only Home has "city", so a one-folder
        // search and an all-folder search return different lists.
        tripId = FolderFixtures.createFolder(user[1], "Trip");
        FolderFixtures.createFolder(user[1], "Home");
        FolderFixtures.upload(user[1], "Trip", "beach day.mp4", 3000, 64);
        FolderFixtures.upload(user[1], "Home", "beach ball.mp4", 3000, 64);
        FolderFixtures.upload(user[1], "Home", "city.mp4", 3000, 64);
    }

    /** Types the word and presses the keyboard's search key; returns once the screen has answered. */
    private static void search(SearchActivity_ screen, String word) {
        final View list = screen.findViewById(R.id.mSearchResultListView);
        final View empty = screen.findViewById(R.id.mEmptyView);
        // Both views are hidden before the search, so the wait below can only end on this search's
        // answer. Without this, a second search would return at once because the previous result
        // is still visible.
        list.setVisibility(View.INVISIBLE);
        empty.setVisibility(View.INVISIBLE);
        EditText field = (EditText) screen.findViewById(R.id.mSearchEditText);
        field.setText(word);
        // The search goes through the editor action, as the keyboard's search key would, not
        // through a direct call into the screen.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait gives up after 10000 ms.
        TestEnv.idleUntil(() -> list.getVisibility() == View.VISIBLE || empty.getVisibility() == View.VISIBLE, 10000);
    }

    /**
     * Titles of the videos in the result list, sorted so tests can compare against an alphabetical
     * list whatever order the server returns. The list is empty when the list view is hidden, for
     * example on the no-results message. Example: an adapter holding "beach day", "beach ball"
     * gives ["beach ball", "beach day"].
     */
    private static List<String> found(SearchActivity_ screen) {
        ListView list = (ListView) screen.findViewById(R.id.mSearchResultListView);
        List<String> titles = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE) {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) titles.add(((Video) adapter.getItem(i)).title);
        }
        Collections.sort(titles);
        return titles;
    }

    /**
     * The empty view's message, or null when that view is hidden because results are showing.
     */
    private static String emptyMessage(SearchActivity_ screen) {
        View empty = screen.findViewById(R.id.mEmptyView);
        return empty.getVisibility() == View.VISIBLE
                ? ((TextView) empty.findViewById(R.id.mMessageTextView)).getText().toString() : null;
    }

    @Test
    public void searchFromTheMainMenuFindsTheUsersMatchingVideos() {
        ActivityController<CloudActionBarActivity_> main = Robolectric.buildActivity(CloudActionBarActivity_.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.action_search);
        final Intent[] next = new Intent[1];
        // getNextStartedActivity hands each started intent out once, so the lambda stores the
        // intent in the array as it polls rather than fetching it again after the wait.
        TestEnv.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        // the main screen goes to the background; closed so its folder list leaves the event bus
        main.pause().stop().destroy();
        assertEquals(SearchActivity_.class.getName(), next[0].getComponent().getClassName());

        SearchActivity_ screen = Robolectric.buildActivity(SearchActivity_.class, next[0]).setup().get();
        // Before any search, the empty view shows the prompt text, not the no-results text.
        assertEquals(app.getString(R.string.text_before_search), emptyMessage(screen));

        search(screen, "beach");
        // Both users' "beach" videos from different folders come back, sorted by found.
        assertEquals(java.util.Arrays.asList("beach ball", "beach day"), found(screen));

        search(screen, "volcano");
        assertEquals(app.getString(R.string.text_empty_search_result), emptyMessage(screen));

        // A word of only spaces brings back the before-search prompt, not the no-results message.
        search(screen, "  ");
        assertEquals(app.getString(R.string.text_before_search), emptyMessage(screen));
    }

    @Test
    public void insideAFolderOnlyThatFoldersVideosAreSearched() {
        // The folder id goes into the extra as a string built from the long.
        Intent inFolder = SearchActivity_.intent(app).extra("playlist_id", "" + tripId).get();
        SearchActivity_ screen = Robolectric.buildActivity(SearchActivity_.class, inFolder).setup().get();

        search(screen, "beach");
        // Only Trip's video matches, although Home also has a "beach" title.
        assertEquals(Collections.singletonList("beach day"), found(screen));
        search(screen, "city");
        assertEquals(app.getString(R.string.text_empty_search_result), emptyMessage(screen));
    }
}
