/*
 * Shows a share recipient's permissions on one play list. onAfterViews reads the play list from
 * the arguments and requests its shared info for the client; on success, the check boxes are set
 * from the returned permission string. A progress HUD covers the request between onStart and
 * onFinish. A failure is shown in a dialog only if the fragment is still attached to an activity.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.models.PlayList;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.SharedPlayListInfoForClientResponse;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_share_folder_ownee_share_folder)
public class ShareFolderOwneeShareFolderFragment extends BaseFragment {

	SharedPlayListInfoForClientResponse mSharedPlayListInfo;
	PlayList mPlayList;
	
	@ViewById(R.id.mSharePermissionAll)		CheckBox mSharePermissionAll;
	@ViewById(R.id.mSharePermissionRead)	CheckBox mSharePermissionRead;
	@ViewById(R.id.mSharePermissionUpload)	CheckBox mSharePermissionUpload;
	
	/**
	 * Creates the generated subclass so the annotated check boxes are injected; a null bundle
	 * leaves the arguments unset, and onAfterViews then skips the request.
	 */
	public static ShareFolderOwneeShareFolderFragment newInstance(Bundle arguments) {
		ShareFolderOwneeShareFolderFragment fragment = new ShareFolderOwneeShareFolderFragment_();
		
		if (arguments != null) {
			fragment.setArguments(arguments);
		}
		
		return fragment;
	}
	
	@AfterViews
	public void onAfterViews() {
		Bundle arguments = getArguments();
		// Arguments are absent when the activity was started without a play list
		if (arguments != null) {
			mPlayList = arguments.getParcelable("playList");
		}
		
		// With no play list, no request is made and the check boxes keep the state the layout
		// gives them.
		if (mPlayList != null) {
			requestSharedFolderInfo(mPlayList);
		}
	}
	
	private void requestSharedFolderInfo(PlayList playList) {
		
		HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
		
		OvenCloudRestClient.requestSharedPlayListInfoForClient(params, playList.playlist_id.toString(), 
			new OvenCloudHttpResponseHandler<SharedPlayListInfoForClientResponse>(SharedPlayListInfoForClientResponse.class) {
				@Override
				public void onStart() {
					ProgressHUD.show(getActivity());
				}
				
				@Override
				public void onFinish() {
					ProgressHUD.dismissHUD();
				}
				
				@Override
				public void onSuccess(int statusCode, SharedPlayListInfoForClientResponse response) {
					
					// The response is stored before updateUI runs because updateUI calls the
					// permission checks on this field, not on its parameter.
					mSharedPlayListInfo = response;
					updateUI(mSharedPlayListInfo);
					
				}
				
				@Override
				public void onFailure(String resultCode, String responseString) {
					
					Activity act = getActivity();
					// The response can arrive after the fragment has left its activity; in that
					// case, no dialog is shown.
					if (ShareFolderOwneeShareFolderFragment.this.isAdded() == false 
						|| act == null) {
						return;
					}
					
					DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
				}
			}
		);		
		
	}
	
	/**
	 * Cases are checked in order: full permission ticks both the all and upload boxes, upload
	 * permission alone ticks only upload, and anything else clears both; mSharePermissionRead is
	 * not changed here.
	 */
	private void updateUI(SharedPlayListInfoForClientResponse sharedPlayListInfo) {
		String permission = sharedPlayListInfo.getPermission();
		
		if (mSharedPlayListInfo.hasAllPermission(permission) == true) {
			mSharePermissionAll.setChecked(true);
			mSharePermissionUpload.setChecked(true);
		} else {

			if (mSharedPlayListInfo.hasUploadPermission(permission) == true) {
				mSharePermissionAll.setChecked(false);
				mSharePermissionUpload.setChecked(true);
			} else {
				mSharePermissionAll.setChecked(false);
				mSharePermissionUpload.setChecked(false);
			}
			
		}
	}	

}
