/*
 * Robolectric tests for the main screen, a CloudActionBarActivity_ with a PlayListFragment in
 * mFragmentContainer, run against the BackendServer. The test server is given the accounts,
 * folders, uploads, notices and app-version info. openAs logs in and builds the activity, and the
 * helpers wait on the main looper until the fragment's adapter shows the expected folders. Folder
 * cells are read from the grid, and their popup menus are reached by reflection so menu items can
 * be listed and clicked. setUp resets the static state on OvenCloudApp and tearDown clears the
 * server's app info, because both outlive a single test. Two tests check storage and menu rules
 * without going through a user flow.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.cells.PlayListCell;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.models.PlayList;
import com.pelbedex.android.ovencloud.models.SharedPlayList;
import com.pelbedex.android.ovencloud.response.UserInfoResponse;
import com.pelbedex.android.ovencloud.utils.FormatUtil;
import com.pelbedex.backend.BackendServer;
import com.shehabic.droppy.DroppyMenuPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pelbedex.android.ovencloud.scenes.FolderFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen (CloudActionBarActivity + PlayListFragment): jobs 8-12, 32, 34 and 45. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The backend shared through TestEnv; tests seed it directly and tearDown clears its
     * app-version info.
     */
    private BackendServer server;
    /**
     * Stays null in tests that never open the main screen; tearDown only destroys the activity
     * when it was built.
     */
    private ActivityController<CloudActionBarActivity_> controller;
    private CloudActionBarActivity_ main;
    /**
     * The folder list fragment that openAs finds in mFragmentContainer.
     */
    private PlayListFragment home;

    @Before
    public void setUp() {
        server = TestEnv.server();
        // The selected folder id and the upgrade prompt are static on OvenCloudApp, so a value
        // left by an earlier test would otherwise carry into this one.
        OvenCloudApp.setPlayListId(0L);
        OvenCloudApp.mUpgradeDialogFragment = null;
    }

    @After
    public void tearDown() {
        // Clears the version info set by the update tests, so the next test does not get an
        // upgrade prompt.
        server.clearAppInfo();
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void listsMyFoldersWithTheStorageGaugeAndPagesAndRefreshes() {
        String[] me = signUp("Mina");
        // Twenty-one folders is one more than the first page shows, since waitForFolders(20)
        // passes before any paging.
        for (int i = 0; i < 21; i++) createFolder(me[1], "Folder " + i);
        // Folder 0 now uses 250000 bytes of the 1000000-byte quota, which is 25 percent and shown
        // as "25".
        upload(me[1], "Folder 0", "beach.mp4", 60000, 250000);
        server.setStorageSize(me[0], 1000000);

        openAs(me);
        waitForFolders(20);
        // The newest folder comes first, so the last one created heads the list.
        assertEquals("Folder 20", folders().get(0));
        assertEquals("Mina", main.getActionBarTitle());
        assertEquals("25", home.mStoragePercentTextView.getText().toString());
        assertEquals(FormatUtil.formatFileSize(250000), home.mUsedStorageTextView.getText().toString());
        assertEquals(" / " + FormatUtil.formatFileSize(1000000), home.mTotalStorageTextView.getText().toString());
        assertEquals(R.drawable.storage_type_basic, shadowOf(home.mStorageTypeImageView.getDrawable()).getCreatedFromResId());
        assertEquals("Folder 20", ((TextView) cell("Folder 20").findViewById(R.id.mPlayListName)).getText().toString());

        // Reaching the bottom loads the next page, which adds only the oldest folder, Folder 0, at
        // index 20.
        home.onScrollReachToBottom();
        waitForFolders(21);
        assertEquals("Folder 0", folders().get(20));

        createFolder(me[1], "Newest");
        // A refresh reloads from the first page, so the list drops back to 20 folders with
        // "Newest" at the top; 22 folders exist in total.
        home.onRefresh();
        TestEnv.idleUntil(() -> folders().size() == 20 && folders().get(0).equals("Newest"), 10000);
    }

    @Test
    public void createsAFolderAndJoinsAFolderByItsShareCode() {
        String[] me = signUp("Mina");
        String[] owner = signUp("Olga");
        // Going by the tests below, a code from a share made with true joins the folder straight
        // away, while one made with false leaves a request waiting for the owner.
        String code = share(owner[1], createFolder(owner[1], "Team trips"), "ALL", true);

        openAs(me);
        // With a count of zero, this still waits for the first load to finish, because
        // waitForFolders also needs mPlayList to be set.
        waitForFolders(0);

        folderDialog("Holiday", false);
        waitForFolders(1);
        assertEquals("Holiday", folders().get(0));
        assertEquals(main.getString(R.string.text_complete_creation_folder), dialogMessage(OneButtonDialogFragment.TAG));
        folderId(me[1], "Holiday");

        // With the checkbox ticked, the same dialog takes a share code instead of a new folder
        // name.
        folderDialog(code, true);
        waitForFolders(2);
        assertTrue(folders().contains("Team trips"));
    }

    @Test
    public void anEmptyFolderNameKeepsTheDialogOpenAndSendsNothing() {
        String[] me = signUp("Mina");
        openAs(me);
        waitForFolders(0);

        DialogFragment dialog = folderDialog("", false);
        // An empty name only raises a toast; the dialog stays attached and the server still lists
        // no folders.
        assertEquals(main.getString(R.string.text_plz_enter_folder_name), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        assertEquals(0, FolderFixtures.api("GET", "playlist", me[1], "page", "0")
                .getAsJsonObject("result").getAsJsonArray("playlist").size());
    }

    @Test
    public void renamesAFolderFromItsMenu() {
        String[] me = signUp("Mina");
        long id = createFolder(me[1], "Old name");
        openAs(me);
        waitForFolders(1);

        // Index 0 in the menu of your own folder is rename.
        chooseMenuItem(cell("Old name"), 0);
        DialogFragment dialog = dialog("FolderDialogFragment");
        ((EditText) dialog.getView().findViewById(R.id.mValueEditText)).setText("");
        dialog.getView().findViewById(R.id.mOkButton).performClick();
        assertEquals(main.getString(R.string.text_plz_enter_folder_name), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getView().findViewById(R.id.mValueEditText)).setText("New name");
        dialog.getView().findViewById(R.id.mOkButton).performClick();

        TestEnv.idleUntil(() -> folders().equals(Arrays.asList("New name")), 10000);
        // The folder keeps its id, so a rename changes the same folder rather than making a new
        // one.
        assertEquals(id, folderId(me[1], "New name"));
    }

    @Test
    public void theSoftKeyboardsActionKeysWorkInTheFolderDialogs() {
        String[] me = signUp("Mina");
        openAs(me);
        waitForFolders(0);

        // the soft keyboard's Done comes without a key event
        home.mToolbar.findViewById(R.id.mCreateFolderButton).performClick();
        EditText name = (EditText) dialog("FolderDialogFragment").getView().findViewById(R.id.mValueEditText);
        name.setText("Holiday");
        // The Done action submits the folder dialog just as OK does.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForFolders(1);

        chooseMenuItem(cell("Holiday"), 0);
        DialogFragment rename = dialog("FolderDialogFragment");
        ((EditText) rename.getView().findViewById(R.id.mValueEditText)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(rename.isAdded());
    }

    @Test
    public void theMobileUploadFolderIsRemembered() {
        String[] me = signUp("Mina");
        createFolder(me[1], "Mobile Upload");
        openAs(me);
        waitForFolders(1);

        // Only the main screen is opened; the name of the loaded folder ends up in the
        // mobile-upload pref.
        assertEquals("Mobile Upload", OvenCloudApp_.getInstance().getPrefs().mobileUploadPlayListName().get());
    }

    @Test
    public void deletesAFolderAfterConfirmingAndCancelsAJoinRequestAtOnce() {
        String[] me = signUp("Mina");
        String[] owner = signUp("Olga");
        long club = createFolder(owner[1], "Closed club");
        // Joining with a code from a share made with false leaves a request that waits for the
        // owner, as checked further down.
        joinByCode(me[1], share(owner[1], club, "READ", false));
        createFolder(me[1], "Trash me");
        openAs(me);
        waitForFolders(2);

        // Index 3 in the menu of your own folder is delete, and it asks for confirmation through a
        // two-button dialog.
        chooseMenuItem(cell("Trash me"), 3);
        dialog(TwoButtonDialogFragment.TAG).getView().findViewById(R.id.mOkButton).performClick();
        waitForFolders(1);
        assertEquals(main.getString(R.string.text_complete_deletion_folder), dialogMessage(OneButtonDialogFragment.TAG));

        PlayList request = home.mPlayListAdapter.find(club);
        assertTrue(((SharedPlayList) request).isWaitingOwnerApprove());
        // A pending request's menu holds only delete, so index 0 withdraws the request at once,
        // with no confirmation.
        chooseMenuItem(cell(request), 0);
        waitForFolders(0);
        // From the owner's side, the folder then has no users left.
        assertEquals(0, FolderFixtures.api("POST", "shared/playlist/" + club, owner[1])
                .getAsJsonObject("result").getAsJsonArray("users").size());
    }

    @Test
    public void acceptsAnInvitationSoTheFolderJoinsTheList() {
        String[] me = signUp("Mina");
        String[] owner = signUp("Olga");
        long team = createFolder(owner[1], "Team");
        share(owner[1], team, "ALL", false);
        invite(owner[1], team, me[0]);
        openAs(me);
        waitForFolders(1);
        // Until it is accepted, the invitation is listed as a SharedPlayList.
        assertTrue(home.mPlayListAdapter.find(team) instanceof SharedPlayList);

        chooseMenuItem(cell(home.mPlayListAdapter.find(team)), 0);

        // After acceptance, the adapter holds a plain PlayList for the same id.
        TestEnv.idleUntil(() -> home.mPlayListAdapter.find(team) != null
                && home.mPlayListAdapter.find(team).getClass() == PlayList.class, 10000);
        // the grid's cell that showed the invitation now shows the file count
        assertEquals(View.VISIBLE, cell(home.mPlayListAdapter.find(team)).findViewById(R.id.mPlayListCount).getVisibility());
    }

    @Test
    public void theBadgeCountsUnreadNoticesAndTappingOneOpensItsFolder() {
        String[] me = signUp("Mina");
        long team = createFolder(me[1], "Team");
        openAs(me);
        waitForFolders(1);

        // notices arrive while the app is in the background; coming back refreshes the badge
        server.addNotification(me[0], 1, "beach", "", "Team", team);
        server.addNotification(me[0], 9, "", "Olga", "Team", team);
        // Pausing and resuming the activity is what reloads the badge count.
        controller.pause().resume();
        TestEnv.idleUntil(() -> main.mBadgeTextView.getVisibility() == View.VISIBLE
                && main.mBadgeTextView.getText().toString().equals("2"), 10000);

        main.getSupportActionBar().getCustomView().findViewById(R.id.mNoticeButton).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(NoticeActivity_.class.getName(), intent.getComponent().getClassName());
        // The main screen is stopped while the notice list is in front, as it would be after a
        // real activity switch.
        controller.pause().stop();

        ActivityController<NoticeActivity_> notices = Robolectric.buildActivity(NoticeActivity_.class, intent).setup();
        NoticeActivity_ list = notices.get();
        TestEnv.idleUntil(() -> list.mNoticeAdapter.getCount() == 2, 10000);
        View newest = list.mNoticeAdapter.getView(0, null, list.mNoticeListView);
        // Notices are listed newest first, so position 0 is the type 9 notice that was added last.
        assertEquals(main.getString(R.string.text_notice_type_9, "Olga", "Team"),
                ((TextView) newest.findViewById(R.id.mMessageTextView)).getText().toString());
        assertEquals(main.getString(R.string.time_ago_seconds), ((TextView) newest.findViewById(R.id.mDateTextView)).getText().toString());
        // Tapping a notice closes the notice list.
        list.mNoticeListView.performItemClick(newest, 0, 0);
        assertTrue(list.isFinishing());
        notices.pause().stop().destroy();

        // Once the main screen is back in front, it opens the tapped notice's folder as a fragment
        // tagged PUSH_SEGUE and passes it the folder in the "playlist" argument.
        controller.start().resume();
        TestEnv.idleUntil(() -> main.getFragmentManager().findFragmentByTag("PUSH_SEGUE") != null, 10000);
        assertEquals(team, ((PlayList) main.getFragmentManager().findFragmentByTag("PUSH_SEGUE").getArguments()
                .getParcelable("playlist")).playlist_id.longValue());
    }

    @Test
    public void anOptionalUpdateCanBePutOffForThatVersion() {
        String[] me = signUp("Mina");
        // The arguments are the offered version, whether the update is forced, and the store link.
        server.setAppInfo("9.9.9", false, "https://market.test/app");
        openAs(me);
        waitForFolders(0);
        // Lets the answers already on their way arrive, so every prompt they raise has been shown.
        settle(1500);

        // the dialog on top is the last one the app showed
        DialogFragment prompt = dialog(TwoButtonDialogFragment.TAG);
        // More than one prompt can carry the same tag, so the one stored in the static field is
        // the one that gets cancelled.
        prompt = (DialogFragment) OvenCloudApp.mUpgradeDialogFragment;
        prompt.getView().findViewById(R.id.mCancelButton).performClick();
        // Cancelling the prompt stores the offered version as the one to ignore.
        assertEquals("9.9.9", OvenCloudApp_.getInstance().getPrefs().ignoreUpgradeVersion().get());

        home.onRefresh();
        TestEnv.idleUntil(() -> !home.mSwipeRefreshLayout.isRefreshing(), 10000);
        settle(1500);
        // each answer closes the prompt it finds; for the put-off version none takes its place
        assertNull(OvenCloudApp.mUpgradeDialogFragment);

        // a later version is offered again, though "9.10.0" sorts before "9.9.9" as text
        server.setAppInfo("9.10.0", false, "https://market.test/app");
        home.onRefresh();
        TestEnv.idleUntil(() -> OvenCloudApp.mUpgradeDialogFragment instanceof TwoButtonDialogFragment, 10000);
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndOpensTheStore() {
        String[] me = signUp("Mina");
        server.setAppInfo("9.9.9", true, "https://market.test/app");
        openAs(me);
        waitForFolders(0);

        OneButtonDialogFragment dialog = (OneButtonDialogFragment) dialog(OneButtonDialogFragment.TAG);
        // The forced-update dialog cannot be dismissed; its only way out is OK.
        assertFalse(dialog.isCancelable());
        dialog.getView().findViewById(R.id.mOkButton).performClick();
        // OK opens the store link with ACTION_VIEW and closes the main screen.
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://market.test/app", store.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFullAccountShowsFullHidesUploadAndLosesExport() {
        String[] me = signUp("Mina");
        long own = createFolder(me[1], "Mine");
        upload(me[1], "Mine", "beach.mp4", 60000, 3000);
        // 3000 bytes used against a quota of 1000 puts the account over its storage.
        server.setStorageSize(me[0], 1000);
        openAs(me);
        waitForFolders(1);
        TestEnv.idleUntil(() -> "Full".contentEquals(home.mStoragePercentTextView.getText()), 10000);
        // On a full account, the percent mark is hidden, the upload button is hidden and the
        // exceed-storage banner is shown.
        TestEnv.idleUntil(() -> main.mUploadButtonViewGroup.getVisibility() != View.VISIBLE, 5000);
        assertEquals(View.GONE, home.mPercenMarkTextView.getVisibility());
        assertEquals(View.VISIBLE, main.mExceedStorageInfoViewGroup.getVisibility());

        // the folders take the state the last storage answer stored, so the next load greys them
        home.onRefresh();
        TestEnv.idleUntil(() -> !home.mSwipeRefreshLayout.isRefreshing() && home.mPlayList.get(0).exceedStorage, 10000);
        assertEquals(View.VISIBLE, cell("Mine").findViewById(R.id.mDisableFolder).getVisibility());
        // Compared with the normal own-folder menu, export is left out.
        assertEquals(Arrays.asList(s(R.string.text_rename_folder), s(R.string.text_share_folder), s(R.string.text_delete_folder)),
                menuTitles(cell("Mine")));

        // The banner's OK hides the banner and opens the upgrade screen.
        main.findViewById(R.id.mExceedStorageInfoOkButton).performClick();
        assertEquals(View.GONE, main.mExceedStorageInfoViewGroup.getVisibility());
        assertEquals(UpgradeActivity_.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        DetailPlayListFragment folder = FolderVideosTest.openFolder(main, home, home.mPlayListAdapter.find(own), 1);
        // On a full account, tapping a video in the folder opens the exceed-storage information
        // screen.
        folder.mVideoListAdapter.getView(0, null, folder.mVideoListView).findViewById(R.id.videoCellRoot).performClick();
        Intent info = shadowOf(app()).getNextStartedActivity();
        assertEquals(ExceedStorageInformationActivity_.class.getName(), info.getComponent().getClassName());

        ActivityController<ExceedStorageInformationActivity_> infoScreen =
                Robolectric.buildActivity(ExceedStorageInformationActivity_.class, info).setup();
        // That screen's OK also opens the upgrade screen and then closes itself.
        infoScreen.get().findViewById(R.id.mOkButton).performClick();
        assertEquals(UpgradeActivity_.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(infoScreen.get().isFinishing());
        infoScreen.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void storageIsExceededOnlyAboveTheQuota() {
        // Storage counts as exceeded only when usage is strictly above the quota: 1000 of 1000 is
        // not exceeded, 1001 is.
        assertFalse(userInfo(1000, 1000).didExceedStorage());
        assertTrue(userInfo(1000, 1001).didExceedStorage());
        // With no used size in the answer, storage is not exceeded and the percent is 0.
        UserInfoResponse noUsage = new Gson().fromJson("{\"result_code\":\"S000\",\"result\":{\"storage_size\":1000}}", UserInfoResponse.class);
        assertFalse(noUsage.didExceedStorage());
        assertEquals(0, noUsage.getStoragePercent());
    }

    @Test
    public void eachKindOfFolderGetsItsOwnMenu() {
        String[] me = signUp("Mina");
        String[] owner = signUp("Olga");
        // Sets up four kinds of folder: one of your own, one joined by code, one you are invited
        // to, and one with a pending request. Each gets its own menu.
        createFolder(me[1], "Mine");
        long joined = createFolder(owner[1], "Joined");
        joinByCode(me[1], share(owner[1], joined, "ALL", true));
        long invited = createFolder(owner[1], "Invited");
        share(owner[1], invited, "ALL", false);
        invite(owner[1], invited, me[0]);
        long asked = createFolder(owner[1], "Asked");
        joinByCode(me[1], share(owner[1], asked, "ALL", false));
        openAs(me);
        waitForFolders(4);

        assertEquals(Arrays.asList(s(R.string.text_rename_folder), s(R.string.text_share_folder), s(R.string.text_export_folder),
                s(R.string.text_delete_folder)), menuTitles(cell("Mine")));
        assertEquals(Arrays.asList(s(R.string.text_delete_folder), s(R.string.text_share_info), s(R.string.text_export_folder)),
                menuTitles(cell("Joined")));
        assertEquals(Arrays.asList(s(R.string.text_accept_join_to_share_folder), s(R.string.text_delete_folder)),
                menuTitles(cell(home.mPlayListAdapter.find(invited))));
        assertEquals(Arrays.asList(s(R.string.text_delete_folder)), menuTitles(cell(home.mPlayListAdapter.find(asked))));
    }

    // ---------------------------------------------------------------- helpers

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private String s(int id) {
        return app().getString(id);
    }

    private void openAs(String[] user) {
        // logIn comes from the static import of FolderFixtures; it runs before the activity is
        // built, so the screen starts out already logged in.
        logIn(user);
        controller = Robolectric.buildActivity(CloudActionBarActivity_.class).setup();
        main = controller.get();
        home = (PlayListFragment) main.getFragmentManager().findFragmentById(R.id.mFragmentContainer);
    }

    /**
     * Returns folder names in adapter order, so index 0 is the first cell in the grid.
     */
    private List<String> folders() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < home.mPlayListAdapter.getCount(); i++) {
            names.add(((PlayList) home.mPlayListAdapter.getItem(i)).name);
        }
        return names;
    }

    /** Waits until the list holds that many folders and the first load has finished. */
    private void waitForFolders(int count) {
        // Checking mPlayList for null separates an empty list that has loaded from a list that has
        // not loaded yet, which matters when the count is 0.
        TestEnv.idleUntil(() -> home.mPlayList != null && folders().size() == count, 10000);
    }

    private PlayListCell cell(String name) {
        for (int i = 0; i < home.mPlayListAdapter.getCount(); i++) {
            PlayList p = (PlayList) home.mPlayListAdapter.getItem(i);
            // Matches only entries whose class is exactly PlayList, so a shared folder with the
            // same name is skipped. If no folder matches, the method throws AssertionError.
            if (p.name.equals(name) && p.getClass() == PlayList.class) return cell(p);
        }
        throw new AssertionError("no folder " + name);
    }

    /** The grid's cell for the folder, as the user sees it. */
    private PlayListCell cell(PlayList playList) {
        // The cell already laid out in the grid is preferred, found by comparing entry identity,
        // so clicks land on the view the user sees.
        ViewGroup grid = home.mGridView;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child instanceof PlayListCell && ((PlayListCell) child).getPlayList() == playList) return (PlayListCell) child;
        }
        // When the grid has not laid out that entry, a new cell is taken from the adapter instead;
        // it is not attached to the grid.
        return (PlayListCell) home.mPlayListAdapter.getView(position(playList), null, grid);
    }

    /**
     * Compares by identity, so the entry must be the adapter's own object; an entry that is not in
     * the list throws AssertionError.
     */
    private int position(PlayList playList) {
        for (int i = 0; i < home.mPlayListAdapter.getCount(); i++) {
            if (home.mPlayListAdapter.getItem(i) == playList) return i;
        }
        throw new AssertionError("not listed: " + playList.name);
    }

    /** The popup the cell's menu button opens (the cell keeps it in droppyMenu). */
    static DroppyMenuPopup openMenu(View cell) {
        cell.findViewById(R.id.cellMenuButton).performClick();
        try {
            // Reads a private field declared on the superclass of the cell's runtime class. A
            // PlayListCell keeps the popup in droppyMenu; any other cell keeps it in
            // droppyMenuPopup.
            Field f = cell.getClass().getSuperclass().getDeclaredField(cell instanceof PlayListCell ? "droppyMenu" : "droppyMenuPopup");
            f.setAccessible(true);
            return (DroppyMenuPopup) f.get(cell);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The popup's items in order (the rows it made clickable; separators are left out). */
    static List<View> menuItems(DroppyMenuPopup menu) {
        List<View> items = new ArrayList<>();
        collectItems(menu.getMenuView(), items);
        return items;
    }

    /**
     * A depth-first walk that collects views whose simple class name is DroppyMenuItemView and
     * does not descend into them, so the items come back in display order.
     */
    private static void collectItems(View view, List<View> items) {
        if (view.getClass().getSimpleName().equals("DroppyMenuItemView")) {
            items.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectItems(((ViewGroup) view).getChildAt(i), items);
        }
    }

    static List<String> menuTitles(View cell) {
        DroppyMenuPopup menu = openMenu(cell);
        List<String> titles = new ArrayList<>();
        for (View item : menuItems(menu)) titles.add(firstText(item));
        // Dismissed after reading, so the next openMenu call starts with no popup showing.
        menu.dismiss(false);
        return titles;
    }

    static void chooseMenuItem(View cell, int index) {
        // The popup is left open, and the item's click handler decides what happens next.
        menuItems(openMenu(cell)).get(index).performClick();
    }

    /** Runs the main looper for a while, so answers already on their way arrive. */
    static void settle(long ms) {
        // Waits on the wall clock rather than on a condition. The timeout is ms plus 10000, so
        // idleUntil does not give up before the end time is reached.
        long end = System.currentTimeMillis() + ms;
        TestEnv.idleUntil(() -> System.currentTimeMillis() >= end, ms + 10000);
    }

    /**
     * Returns the text of the first TextView found depth-first, or null when there is none.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = firstText(((ViewGroup) view).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    private DialogFragment folderDialog(String text, boolean shareCode) {
        home.mToolbar.findViewById(R.id.mCreateFolderButton).performClick();
        DialogFragment dialog = dialog("FolderDialogFragment");
        // The checkbox is set before the text, because it switches the field to taking a share
        // code.
        if (shareCode) ((CheckBox) dialog.getView().findViewById(R.id.mInputShareCodeCheckBox)).setChecked(true);
        ((EditText) dialog.getView().findViewById(R.id.mValueEditText)).setText(text);
        dialog.getView().findViewById(R.id.mOkButton).performClick();
        return dialog;
    }

    private DialogFragment dialog(String tag) {
        // The fragment can be found by its tag before its view exists, so the wait also needs
        // getView() to be non-null.
        TestEnv.idleUntil(() -> {
            Fragment f = main.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        }, 10000);
        return (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
    }

    private String dialogMessage(String tag) {
        return ((TextView) dialog(tag).getView().findViewById(R.id.mMessageTextView)).getText().toString();
    }

    /**
     * Builds a successful answer (result_code S000) that holds only the fields the storage rules
     * read.
     */
    private static UserInfoResponse userInfo(long quota, long used) {
        return new Gson().fromJson("{\"result_code\":\"S000\",\"result\":{\"name\":\"a\",\"storage_size\":" + quota
                + ",\"used_storage_size\":" + used + ",\"is_free\":true}}", UserInfoResponse.class);
    }
}
