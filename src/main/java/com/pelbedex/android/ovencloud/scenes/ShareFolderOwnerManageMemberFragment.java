/*
 * Lets the owner of a shared playlist manage who can reach it, in two lists: pending access
 * requests and current members. Its lists are filled only by updateUI, from a
 * SharedPlayListInfoResponse handed in by the caller. Row actions arrive as EventBus events,
 * received only between onStart and onStop, and each event sends one REST call with a progress
 * overlay shown while it runs. After a successful accept or delete, the host
 * ShareFolderOwnerActivity is asked to request the folder info again; a successful invite retry
 * shows a notice dialog instead. Failures show an error dialog only while the fragment is still
 * attached.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.adapters.ShareFolderAccessUserAdapter;
import com.pelbedex.android.ovencloud.adapters.ShareFolderMemberAdapter;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.ShareFolderAccessUserAcceptEvent;
import com.pelbedex.android.ovencloud.event.ShareFolderAccessUserDeleteEvent;
import com.pelbedex.android.ovencloud.event.ShareFolderMemberDeleteEvent;
import com.pelbedex.android.ovencloud.event.ShareFolderMemberRetryInviteEvent;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.models.PlayList;
import com.pelbedex.android.ovencloud.models.ShareFolderAccessUser;
import com.pelbedex.android.ovencloud.models.ShareFolderMember;
import com.pelbedex.android.ovencloud.response.ApproveAccessSharedPlayListResponse;
import com.pelbedex.android.ovencloud.response.BaseResponse;
import com.pelbedex.android.ovencloud.response.InviteUserToSharedPlayListResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.SharedPlayListInfoResponse;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_share_folder_owner_manage_member)
public class ShareFolderOwnerManageMemberFragment extends BaseFragment {
	@SystemService
	LayoutInflater mLayoutInflater;
	/**
	 * Written from the arguments in onAfterViews, and every request handler reads its playlist_id,
	 * so it must be set before any event arrives.
	 */
	@InstanceState PlayList mPlayList; 
	
	@ViewById(R.id.mShareFolderMemberListView)
	ListView mShareFolderMemberListView;
	@ViewById(R.id.mEmptyMemberView)
	View mEmptyMemberView;
	@Bean ShareFolderMemberAdapter mShareFolderMemberAdapter;
	
	@ViewById(R.id.mShareFolderAccessUserListView)
	ListView mShareFolderAccessUserListView;
	@ViewById(R.id.mEmptyAccessUserView)
	View mEmptyAccessUserView;
	@Bean ShareFolderAccessUserAdapter mShareFolderAccessUserAdapter;
	
	public static ShareFolderOwnerManageMemberFragment newInstance(Bundle args)
	{
		// Instantiates the generated subclass, which performs the annotation-driven view, bean and
		// service injection; a plain `new` of this class would leave those fields null.
		ShareFolderOwnerManageMemberFragment f = new ShareFolderOwnerManageMemberFragment_();
		if(args != null)
		{
			f.setArguments(args);
		}
		return f;
	}
	
	@AfterViews
	public void onAfterViews()
	{
		// Assumes arguments were supplied with a PlayList under "playList"; newInstance attaches
		// none when given null args, and getArguments() would then return null here.
		mPlayList = getArguments().getParcelable("playList");
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// The check matters because the default EventBus rejects a second registration of the same
		// subscriber; with it, a repeated onStart does no harm.
		if(!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Unregistering on stop means events posted while the fragment is stopped never reach
		// these handlers.
		if(EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().unregister(this);
		}
	}
	
	public void updateUI(SharedPlayListInfoResponse sharedPlayListInfo)
	{
		// 사용자 권한 요청(승인 대기중), List<ShareFolderAccessUser>
		List<ShareFolderAccessUser> userList = sharedPlayListInfo.getSharedFolderAccessUserList();
		// Both adapters are rebound and reattached on every call, so a fresh response fully
		// replaces what each list shows; the empty views appear whenever a bound list has no rows.
		mShareFolderAccessUserAdapter.bindDataList(userList);
		mShareFolderAccessUserListView.setAdapter(mShareFolderAccessUserAdapter);
		mShareFolderAccessUserListView.setEmptyView(mEmptyAccessUserView);
		
		// 초대 완료, List<ShareFolderMember>
		List<ShareFolderMember> memberList = sharedPlayListInfo.getSharedFolderMemberList();
		mShareFolderMemberAdapter.bindDataList(memberList);
		mShareFolderMemberListView.setAdapter(mShareFolderMemberAdapter);
		mShareFolderMemberListView.setEmptyView(mEmptyMemberView);
	}
	
	/**
	 * 공유폴더 승인 요청 사용자 수락
	 */
	public void onEvent(ShareFolderAccessUserAcceptEvent event)
	{
		final ShareFolderAccessUser user = event.user;
		// A null user means nothing is sent and no overlay is shown.
		if(user != null)
		{
			// accept user
			HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
			// The id is wrapped as a one-element bracketed list, so a user with idx 42 is sent as
			// "[42]".
			params.put("user_idxs", "[" + user.idx + "]");
			OvenCloudRestClient.requestApproveAccessSharedPlayList(params, mPlayList.playlist_id.toString(), new OvenCloudHttpResponseHandler<ApproveAccessSharedPlayListResponse>(ApproveAccessSharedPlayListResponse.class) {
				@Override
				public void onStart()
				{
					ProgressHUD.show(getActivity());
				}

				@Override
				public void onFinish()
				{
					ProgressHUD.dismissHUD();
				}

				// Success reloads the folder info through the host activity, which must be a
				// ShareFolderOwnerActivity. A reply that arrives after leaving reloads nothing.
				@Override
				public void onSuccess(int statusCode, ApproveAccessSharedPlayListResponse response)
				{
					if(isAdded())
					{
						((ShareFolderOwnerActivity)getActivity()).requestSharedFolderInfo();
					}
				}

				@Override
				public void onFailure(String resultCode, String responseString)
				{
					// Both the attachment check and the activity check guard the dialog, so a
					// reply that arrives after the fragment has left shows nothing.
					Activity act = getActivity();
					if(isAdded() && act != null)
					{
						DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
					}
				}
			});
		}
	}
	public void onEvent(ShareFolderAccessUserDeleteEvent event)
	{
		// delete access user
		HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
		params.put("playlist_id", mPlayList.playlist_id.toString());
		// The key is used exactly as written, including its leading "@"; the idx is turned into
		// text by string concatenation, so 42 becomes "42".
		params.put("@user_idx", "" + event.user.idx);
		OvenCloudRestClient.requestDeleteUserRequestForSharingPlayList(params, new OvenCloudHttpResponseHandler<BaseResponse>(BaseResponse.class) {
			@Override
			public void onStart()
			{
				ProgressHUD.show(getActivity());
			}

			@Override
			public void onFinish()
			{
				ProgressHUD.dismissHUD();
			}

			// Like the accept path, a successful delete reloads the folder info through the host
			// activity and leaves the local list untouched until that reload returns.
			@Override
			public void onSuccess(int statusCode, BaseResponse response)
			{
				if(isAdded())
				{
					((ShareFolderOwnerActivity)getActivity()).requestSharedFolderInfo();
				}
			}

			@Override
			public void onFailure(String resultCode, String responseString)
			{
				Activity act = getActivity();
				if(isAdded() && act != null)
				{
					DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
				}
			}
		});
	}
	
	public void onEvent(final ShareFolderMemberRetryInviteEvent event)
	{
		final ShareFolderMember member = event.member;
		// Retrying needs the member's email, because the invite is addressed by email; a member
		// with no email is silently skipped.
		if(member != null && member.email != null)
		{
			// {playlist_id}의 공유폴더에 멤버 추가 요청
			HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
			params.put("email", member.email);
			params.put("playlist_id", mPlayList.playlist_id.toString());
			OvenCloudRestClient.requestInviteUserToSharedPlayList(params, new OvenCloudHttpResponseHandler<InviteUserToSharedPlayListResponse>(InviteUserToSharedPlayListResponse.class) {
				@Override
				public void onStart()
				{
					ProgressHUD.show(getActivity());
				}

				@Override
				public void onFinish()
				{
					ProgressHUD.dismissHUD();
				}

				@Override
				public void onSuccess(int statusCode, InviteUserToSharedPlayListResponse response)
				{
					Activity act = getActivity();
					if(isAdded() && act != null)
					{
						// Unlike the other handlers, success here does not reload the lists; it
						// only confirms to the user that the email was re-invited, using the
						// captured member's address.
						OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
						dialog.setTitle(getString(R.string.text_dialog_notice_title));
						dialog.setMessage(String.format(getString(R.string.text_success_share_folder_by_email), member.email));
						dialog.show(getFragmentManager());
					}
				}

				@Override
				public void onFailure(String resultCode, String responseString)
				{
					Activity act = getActivity();
					if(isAdded() && act != null)
					{
						DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
					}
				}
			});
		}
	}
	
	public void onEvent(final ShareFolderMemberDeleteEvent event)
	{
		final ShareFolderMember member = event.member;
		// delete no user
		if(member.isNoUser())
		{
			HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
			params.put("playlist_id", mPlayList.playlist_id.toString());
			params.put("email", member.email);
			OvenCloudRestClient.requestDeleteNoUserRequestForSharingPlayList(params, new OvenCloudHttpResponseHandler<BaseResponse>(BaseResponse.class) {
				@Override
				public void onStart()
				{
					ProgressHUD.show(getActivity());
				}

				@Override
				public void onFinish()
				{
					ProgressHUD.dismissHUD();
				}

				@Override
				public void onSuccess(int statusCode, BaseResponse response)
				{
					if(isAdded())
					{
						((ShareFolderOwnerActivity)getActivity()).requestSharedFolderInfo();
					}
				}

				@Override
				public void onFailure(String resultCode, String responseString)
				{
					Activity act = getActivity();
					if(isAdded() && act != null)
					{
						DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
					}
				}
			});
		} else
		{
			// delete user
			OvenCloudRestClient.requestDeleteUserInSharedPlayList(member.idx + "", mPlayList.playlist_id.toString(), new OvenCloudHttpResponseHandler<BaseResponse>(BaseResponse.class) {
				@Override
				public void onStart()
				{
					ProgressHUD.show(getActivity());
				}

				@Override
				public void onFinish()
				{
					ProgressHUD.dismissHUD();
				}

				@Override
				public void onSuccess(int statusCode, BaseResponse response)
				{
					if(isAdded())
					{
						((ShareFolderOwnerActivity)getActivity()).requestSharedFolderInfo();
					}
				}

				@Override
				public void onFailure(String resultCode, String responseString)
				{
					Activity act = getActivity();
					if(isAdded() && act != null)
					{
						DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
					}
				}
			});
		}
	}
}
