/*
 * Tests the owner's share-folder screen (settings tab and member tab) and a member's share-info
 * screen against the server from TestEnv. setUp creates the owner Olga, a second user Mina and
 * Olga's folder "Team". Most tests first set the share up directly through api and the
 * FolderFixtures helpers, then reach the screen as a user would through openShareFolder, which
 * goes through the folder's menu on the main screen. Screen actions are checked afterwards through
 * api calls for server state, or by polling adapters with TestEnv.idleUntil, because answers
 * arrive asynchronously. controller holds the one main screen open at a time: openMain destroys
 * the previous one before building the next, and tearDown closes the last.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;
import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.models.ShareFolderMember;
import com.pelbedex.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pelbedex.android.ovencloud.scenes.FolderFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared folders: the owner's settings and members (jobs 26, 27) and a member's share info (job 28). */
@RunWith(RobolectricTestRunner.class)
public class ShareFolderTest {

    private BackendServer server;
    /**
     * The single live main screen. openMain and tearDown destroy it, so no earlier main screen
     * keeps running alongside the next.
     */
    private ActivityController<CloudActionBarActivity_> controller;
    /**
     * Controller from the latest openShareFolder, kept so the rotation test can recreate that
     * screen.
     */
    private ActivityController<ShareFolderOwnerActivity_> shareScreen;
    /**
     * Results of signUp: element 0 is the email, used as the invite address and compared with
     * member emails; element 1 is what api and the fixtures take to act as the user.
     */
    private String[] owner;
    private String[] mina;
    /**
     * Id of Olga's "Team" folder, the one shared in every test.
     */
    private long team;

    @Before
    public void setUp() {
        server = TestEnv.server();
        OvenCloudApp.setNeedstoRefreshVideoList(false);
        owner = signUp("Olga");
        mina = signUp("Mina");
        team = createFolder(owner[1], "Team");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void theOwnerCopiesTheCodeInvitesByMailAndTheRightsAreSavedOnLeaving() {
        // openShareFolder has already waited for the share's info, so the code field is filled
        // when read below.
        ShareFolderOwnerActivity_ screen = openShareFolder();
        ShareFolderOwnerShareFolderFragment settings = screen.mShareFolderFragment;
        // The same POST that ownerInfo uses returns the share's settings, including the code the
        // screen should show.
        String code = api("POST", "shared/playlist/" + team, owner[1]).getAsJsonObject("result").get("shared_code").getAsString();
        assertEquals(code, settings.mShareFolderCodeEditText.getText().toString());

        screen.findViewById(R.id.mShareFolderCodeCopyButton).performClick();
        assertEquals(code, ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // An address without an @ sign must be refused with an error dialog, and Mina must get no
        // invite mail.
        settings.mShareFolderInviteEmailEditText.setText("mina-at-mail.test");
        screen.findViewById(R.id.mInviteButton).performClick();
        assertEquals(app().getString(R.string.text_plz_enter_email_correctly), closeDialog(screen));
        assertFalse(server.sentMails(mina[0]).contains("INVITE Team"));

        settings.mShareFolderInviteEmailEditText.setText(mina[0]);
        screen.findViewById(R.id.mInviteButton).performClick();
        assertEquals(app().getString(R.string.text_success_share_folder_by_email, mina[0]), closeDialog(screen));
        assertEquals(7, api("GET", "notification", mina[1]).getAsJsonObject("result").getAsJsonArray("notifications")
                .get(0).getAsJsonObject().get("type").getAsInt());

        // The checkbox's resulting state is read after the click rather than assumed. The saved
        // is_check_approval is expected to be its inverse: checked means false.
        settings.mSharePermissionAll.performClick();
        settings.mConfirmJoinRequestCheckBox.performClick();
        boolean autoApprove = !settings.mConfirmJoinRequestCheckBox.isChecked();
        // Rights and approval are sent when the screen is left, so they are checked only after
        // leave returns.
        leave(screen);
        JsonObject saved = ownerInfo();
        assertEquals("ALL", saved.get("right").getAsString());
        assertEquals(autoApprove, saved.get("is_check_approval").getAsBoolean());

        // The invitation reaches Mina; once she accepts, the owner sees her among the members.
        api("POST", "shared/playlist/request/client/" + team, mina[1]);
        // The screen is opened again so its member list is loaded after Mina's acceptance.
        screen = openShareFolder();
        assertEquals(Arrays.asList(mina[0]), emails(screen.mManageMemberFragment.mShareFolderMemberAdapter));
        // A fresh row view is built with no recycled view, so its status text comes from Mina's
        // entry alone.
        View row = screen.mManageMemberFragment.mShareFolderMemberAdapter.getView(0, null, screen.mManageMemberFragment.mShareFolderMemberListView);
        assertEquals(app().getString(R.string.text_my_status_available), ((TextView) row.findViewById(R.id.mStatusTextView)).getText().toString());
    }

    @Test
    public void theOwnerApprovesOrDeletesJoinRequestsAndRemovesMembers() {
        String code = share(owner[1], team, "UPLOAD", false);
        String[] pia = signUp("Pia");
        String[] quinn = signUp("Quinn");
        // Pia and Quinn become two pending join requests, in that order. Mina, invited and then
        // accepting, becomes the one member.
        joinByCode(pia[1], code);
        joinByCode(quinn[1], code);
        invite(owner[1], team, mina[0]);
        api("POST", "shared/playlist/request/client/" + team, mina[1]);

        ShareFolderOwnerManageMemberFragment members = openShareFolder().mManageMemberFragment;
        assertEquals(Arrays.asList(pia[0], quinn[0]), emails(members.mShareFolderAccessUserAdapter));
        assertEquals(Arrays.asList(mina[0]), emails(members.mShareFolderMemberAdapter));

        // Accepting the first request (Pia) must take her off the request list and add her to the
        // members.
        requestRow(members, 0).findViewById(R.id.mAcceptButton).performClick();
        TestEnv.idleUntil(() -> emails(members.mShareFolderAccessUserAdapter).equals(Arrays.asList(quinn[0])), 10000);
        // Sorted because the test does not fix the order of the member list.
        assertEquals(Arrays.asList(mina[0], pia[0]), sorted(emails(members.mShareFolderMemberAdapter)));

        // Deleting the remaining request (Quinn) empties the request list without adding a member.
        requestRow(members, 0).findViewById(R.id.mDeleteButton).performClick();
        TestEnv.idleUntil(() -> members.mShareFolderAccessUserAdapter.getCount() == 0, 10000);

        // Mina's row is found by email, since the member order is not fixed.
        int minaRow = emails(members.mShareFolderMemberAdapter).indexOf(mina[0]);
        members.mShareFolderMemberAdapter.getView(minaRow, null, members.mShareFolderMemberListView)
                .findViewById(R.id.mDeleteButton).performClick();
        TestEnv.idleUntil(() -> emails(members.mShareFolderMemberAdapter).equals(Arrays.asList(pia[0])), 10000);
    }

    @Test
    public void aMemberSeesTheirPermissionInShareInfo() {
        joinByCode(mina[1], share(owner[1], team, "UPLOAD", true));
        openMain(mina);
        PlayListFragment home = home();
        TestEnv.idleUntil(() -> home.mPlayListAdapter.find(team) != null, 10000);
        // Menu item 1 is the share entry. For a member rather than the owner, the same entry must
        // open the share-info screen instead of the owner screen.
        MainScreenTest.chooseMenuItem(home.mPlayListAdapter.getView(position(home, team), null, home.mGridView), 1);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShareFolderOwneeActivity_.class.getName(), intent.getComponent().getClassName());

        ShareFolderOwneeActivity_ info = Robolectric.buildActivity(ShareFolderOwneeActivity_.class, intent).setup().get();
        ShareFolderOwneeShareFolderFragment fragment =
                (ShareFolderOwneeShareFolderFragment) info.getFragmentManager().findFragmentById(R.id.mFragmentContainer);
        // The permission boxes are read only once the share info has loaded.
        TestEnv.idleUntil(() -> fragment.mSharedPlayListInfo != null, 10000);
        assertTrue(fragment.mSharePermissionUpload.isChecked());
        assertFalse(fragment.mSharePermissionAll.isChecked());
    }

    @Test
    public void turningTheScreenKeepsOneOfEachTabAndLetsGoOfTheOldOnes() {
        // Sets up one pending request (Pia) and one member (Mina), so each tab has exactly one
        // row.
        joinByCode(signUp("Pia")[1], share(owner[1], team, "UPLOAD", false));
        invite(owner[1], team, mina[0]);
        api("POST", "shared/playlist/request/client/" + team, mina[1]);
        ShareFolderOwnerActivity_ screen = openShareFolder();
        ShareFolderOwnerManageMemberFragment members = screen.mManageMemberFragment;
        screen.findViewById(R.id.mManageMemberTab).performClick();
        // Waits for the member tab's list to lay out Mina's row as a child view.
        TestEnv.idleUntil(() -> members.mShareFolderMemberListView.getChildCount() == 1, 10000);
        View row = members.mShareFolderMemberListView.getChildAt(0);
        ((SwipeLayout) row.findViewById(R.id.mSwipeLayout)).open(false);
        // The row on screen is registered with EventBus while shown. The recreate below must
        // release it.
        assertTrue(EventBus.getDefault().isRegistered(row));

        // The accept is sent, then the screen is recreated at once, so the rotation happens while
        // that request may still be in flight.
        requestRow(members, 0).findViewById(R.id.mAcceptButton).performClick();
        screen = shareScreen.recreate().get();
        TestEnv.idleUntilRequestsEnd(10000);
        // After recreation the fragment manager must hold exactly two fragments, one per tab, with
        // no copies left over from before.
        assertEquals(2, screen.getFragmentManager().getFragments().size());
        assertFalse(EventBus.getDefault().isRegistered(row));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void uncheckingUploadMeansReadAndUncheckingAllFallsBackToUpload() {
        // Starts the share at ALL, so the first uncheck is from ALL.
        share(owner[1], team, "ALL", true);
        ShareFolderOwnerActivity_ screen = openShareFolder();
        // Unchecking ALL must leave Upload checked, and UPLOAD is what gets saved.
        screen.mShareFolderFragment.mSharePermissionAll.performClick();
        assertTrue(screen.mShareFolderFragment.mSharePermissionUpload.isChecked());
        leave(screen);
        assertEquals("UPLOAD", ownerInfo().get("right").getAsString());

        screen = openShareFolder();
        // Unchecking Upload must also clear ALL, and READ is what gets saved.
        screen.mShareFolderFragment.mSharePermissionUpload.performClick();
        assertFalse(screen.mShareFolderFragment.mSharePermissionAll.isChecked());
        leave(screen);
        assertEquals("READ", ownerInfo().get("right").getAsString());
    }

    @Test
    public void stoppingSharingClosesTheScreenAndEndsTheMembership() {
        joinByCode(mina[1], share(owner[1], team, "ALL", true));
        ShareFolderOwnerActivity_ screen = openShareFolder();

        screen.findViewById(R.id.mDeleteShareFolderButton).performClick();
        TestEnv.idleUntil(screen::isFinishing, 10000);
        // api is expected to fail with an AssertionError when Mina asks for her share info, once
        // the folder is no longer shared.
        assertThrows(AssertionError.class, () -> api("GET", "shared/playlist/client/" + team, mina[1]));
    }

    // ---------------------------------------------------------------- helpers

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Destroys any previous main screen, logs the given user in, then builds a fresh main screen
     * showing that user's folders.
     */
    private void openMain(String[] user) {
        if (controller != null) controller.pause().stop().destroy();
        logIn(user);
        controller = Robolectric.buildActivity(CloudActionBarActivity_.class).setup();
    }

    private PlayListFragment home() {
        // The folder grid fragment shown in the main screen's container.
        return (PlayListFragment) controller.get().getFragmentManager().findFragmentById(R.id.mFragmentContainer);
    }

    /**
     * Index of the folder in the grid adapter, found by a linear scan. It compares by reference,
     * so it relies on find returning the same object the adapter holds. Callers first wait until
     * find is non-null.
     */
    private static int position(PlayListFragment home, long folderId) {
        int position = 0;
        while (home.mPlayListAdapter.getItem(position) != home.mPlayListAdapter.find(folderId)) position++;
        return position;
    }

    /** The owner chooses "Share folder" in the folder's menu on the main screen; waits for the share's info. */
    private ShareFolderOwnerActivity_ openShareFolder() {
        openMain(owner);
        PlayListFragment home = home();
        TestEnv.idleUntil(() -> home.mPlayListAdapter.find(team) != null, 10000);
        // Item 1 in the folder's menu is "Share folder".
        MainScreenTest.chooseMenuItem(home.mPlayListAdapter.getView(position(home, team), null, home.mGridView), 1);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShareFolderOwnerActivity_.class.getName(), intent.getComponent().getClassName());
        // The controller is kept in shareScreen so a test can recreate this exact screen.
        shareScreen = Robolectric.buildActivity(ShareFolderOwnerActivity_.class, intent).setup();
        ShareFolderOwnerActivity_ screen = shareScreen.get();
        // Settings and member lists are filled only after the share info arrives.
        TestEnv.idleUntil(() -> screen.getSharedPlayListInfo() != null, 10000);
        return screen;
    }

    /**
     * Presses Back, which saves the settings, and waits until the screen finishes.
     */
    private static void leave(ShareFolderOwnerActivity_ screen) {
        screen.onBackPressed();
        TestEnv.idleUntil(screen::isFinishing, 10000);
    }

    /**
     * The share's current settings as the server holds them, including right and
     * is_check_approval.
     */
    private JsonObject ownerInfo() {
        return api("POST", "shared/playlist/" + team, owner[1]).getAsJsonObject("result");
    }

    /**
     * Row i of the join-request list, built fresh with no recycled view, so its buttons act on
     * request i.
     */
    private static View requestRow(ShareFolderOwnerManageMemberFragment members, int i) {
        return members.mShareFolderAccessUserAdapter.getView(i, null, members.mShareFolderAccessUserListView);
    }

    /**
     * Emails in adapter order, unsorted, so tests can assert on order where it is fixed.
     */
    private static List<String> emails(android.widget.BaseAdapter adapter) {
        List<String> emails = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) emails.add(((ShareFolderMember) adapter.getItem(i)).email);
        return emails;
    }

    /**
     * Sorts a copy, leaving the caller's list unchanged.
     */
    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }

    /** The one-button dialog's message; then OK closes it. */
    private static String closeDialog(android.app.Activity activity) {
        // Also waits for the dialog's view, because the fragment can be found before its view
        // exists.
        TestEnv.idleUntil(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(OneButtonDialogFragment.TAG);
            return f != null && f.getView() != null;
        }, 10000);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(OneButtonDialogFragment.TAG);
        String message = ((TextView) dialog.getView().findViewById(R.id.mMessageTextView)).getText().toString();
        dialog.getView().findViewById(R.id.mOkButton).performClick();
        // Waits until the dialog is gone, so a later lookup can't pick up this one.
        TestEnv.idleUntil(() -> activity.getFragmentManager().findFragmentByTag(OneButtonDialogFragment.TAG) == null, 10000);
        return message;
    }
}
