/*
 * Shows and edits a shared playlist's sharing settings for its owner: the permission level, the
 * share code and whether join requests need manual approval. updateUI copies a
 * SharedPlayListInfoResponse into the views and keeps that object. The permission and approval
 * handlers then write the user's changes back into the kept object rather than calling the server.
 * The invite button validates an email and sends an invite request, the delete button removes the
 * shared playlist and finishes the host activity, and the copy button puts the shown share code on
 * the clipboard.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.models.PlayList;
import com.pelbedex.android.ovencloud.response.DeleteSharedPlayListResponse;
import com.pelbedex.android.ovencloud.response.InviteUserToSharedPlayListResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.SharedPlayListInfoResponse;
import com.pelbedex.android.ovencloud.utils.AndroidVersion;
import com.pelbedex.android.ovencloud.widgets.CBEditText.CBEditText;
import com.pelbedex.android.ovencloud.widgets.FormValidator.FormValidator;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_share_folder_owner_share_folder)
public class ShareFolderOwnerShareFolderFragment extends BaseFragment {
	@SystemService ClipboardManager mClipBoardManager;
	
	/**
	 * Set from the arguments in onAfterView; the invite and delete requests read its playlist_id.
	 */
	@InstanceState PlayList mPlayList; 
	
	/**
	 * Stays null until updateUI runs; the permission and approval handlers do nothing until then.
	 */
	SharedPlayListInfoResponse mSharedPlayListInfo = null;
	@ViewById(R.id.mSharePermissionUpload)
	CheckBox mSharePermissionUpload;
	@ViewById(R.id.mSharePermissionAll)
	CheckBox mSharePermissionAll;
	
	@ViewById(R.id.mShareFolderInviteEmailEditText)
	CBEditText mShareFolderInviteEmailEditText;
	
	@ViewById(R.id.mShareFolderCodeEditText)
	EditText mShareFolderCodeEditText;
	@ViewById(R.id.mSharePermissionRead)
	CheckBox mSharePermissionRead;
	
	@ViewById(R.id.mConfirmJoinRequestCheckBox)
	CheckBox mConfirmJoinRequestCheckBox;
	
	public static ShareFolderOwnerShareFolderFragment newInstance(Bundle args)
	{
		ShareFolderOwnerShareFolderFragment f = new ShareFolderOwnerShareFolderFragment_();
		if(args != null)
		{
			f.setArguments(args);
		}
		return f;
	}
	
	@AfterViews
	public void onAfterView()
	{
		mPlayList = getArguments().getParcelable("playList");
	}
	
	public void updateUI(SharedPlayListInfoResponse response)
	{
		mSharedPlayListInfo = response;
		String permission = mSharedPlayListInfo.getPermission();
		// The all-permission test is checked before the upload test, so ALL shows both boxes
		// ticked, UPLOAD ticks only the upload box, and anything else clears both.
		if(mSharedPlayListInfo.hasAllPermission(permission))
		{
			mSharePermissionAll.setChecked(true);
			mSharePermissionUpload.setChecked(true);
			
		} else if(mSharedPlayListInfo.hasUploadPermission(permission))
		{
			mSharePermissionAll.setChecked(false);
			mSharePermissionUpload.setChecked(true);
			
		} else
		{
			mSharePermissionAll.setChecked(false);
			mSharePermissionUpload.setChecked(false);
		}
		
		String sharedCode = mSharedPlayListInfo.getSharedCode();
		// With no code in the response, the field keeps whatever text it already holds.
		if(sharedCode != null)
		{
			mShareFolderCodeEditText.setText(sharedCode);
		}
		boolean isCheckApproval = mSharedPlayListInfo.isCheckApproval();	// true: 자동(UNCHECKED), false: 수동(CHECKED)
		// The field is assigned before this call, so if the check state actually changes, the
		// CheckedChange handler fires and writes back !isChecked, which is the same approval value
		// just read.
		mConfirmJoinRequestCheckBox.setChecked(isCheckApproval ? false : true);
	}
	
	@Click(R.id.mInviteButton)
	public void onClickInviteButton()
	{
		// Emptiness is tested before format so that each case gets its own message; either failure
		// shows a dialog whose OK button refocuses the field, and returns without sending
		// anything.
		if(!mShareFolderInviteEmailEditText.validate(FormValidator.isNotEmptyValidator()))
		{
			OneButtonDialogFragment dialogFragment = OneButtonDialogFragment.dialog();
			dialogFragment.setTitle(getString(R.string.text_dialog_notice_title));
			dialogFragment.setMessage(getString(R.string.text_plz_enter_email));
			dialogFragment.setDialogActionInterface(new DialogAction() {
				
				@Override
				public void onClickOkButton()
				{
					mShareFolderInviteEmailEditText.requestFocus();
				}
			});
			dialogFragment.show(getFragmentManager());
			
			return;
		} else if(!mShareFolderInviteEmailEditText.validate(FormValidator.emailFormValidator()))
		{
			OneButtonDialogFragment dialogFragment = OneButtonDialogFragment.dialog();
			dialogFragment.setTitle(getString(R.string.text_dialog_notice_title));
			dialogFragment.setMessage(getString(R.string.text_plz_enter_email_correctly));
			dialogFragment.setDialogActionInterface(new DialogAction() {
				@Override
				public void onClickOkButton()
				{
					mShareFolderInviteEmailEditText.requestFocus();
				}
			});
			dialogFragment.show(getFragmentManager());
			
			return;
		}
		
		// Captured as final so the success dialog can quote the exact address that was sent, even
		// though the field is cleared on success.
		final String email = mShareFolderInviteEmailEditText.getText().toString();
		HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
		params.put("email", email);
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
				mShareFolderInviteEmailEditText.setText("");	// 초대 성공 후 입력란 공백으로..
				
				Activity act = getActivity();
				if(isAdded() && act != null)
				{
					OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
					dialog.setTitle(getString(R.string.text_dialog_notice_title));
					dialog.setMessage(String.format(getString(R.string.text_success_share_folder_by_email), email));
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
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Click(R.id.mDeleteShareFolderButton)
	public void onClickDeleteShareFolderButton(final View sender)
	{
		// Both branches play the same 100 ms transition as press feedback on the tapped view; only
		// the setter differs, since setBackground exists from Jelly Bean on and
		// setBackgroundDrawable is used on older versions.
		if(AndroidVersion.GreaterEqual(Build.VERSION_CODES.JELLY_BEAN) == true)
		{
			TransitionDrawable trans = (TransitionDrawable) getResources().getDrawable(R.drawable.table_cell_transition);
			trans.startTransition(100);
			sender.setBackground(trans);
		} else
		{
			TransitionDrawable trans = (TransitionDrawable) getResources().getDrawable(R.drawable.table_cell_transition);
			trans.startTransition(100);
			//noinspection deprecation
			sender.setBackgroundDrawable(trans);
		}
		
		HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
		OvenCloudRestClient.requestDeleteSharedPlayList(params, mPlayList.playlist_id.toString(), new OvenCloudHttpResponseHandler<DeleteSharedPlayListResponse>(DeleteSharedPlayListResponse.class) {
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
			public void onSuccess(int statusCode, DeleteSharedPlayListResponse response)
			{
				// A successful delete closes the whole host activity, so no reload is requested;
				// only a null activity is checked here.
				if(getActivity() != null)
				{
					getActivity().finish();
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
	
	@Click(R.id.mShareFolderCodeCopyButton)
	public void onClickCodeCopyButton()
	{
		String code = mShareFolderCodeEditText.getText().toString();
		// Copies whatever text the code field currently holds, which is the shared code once
		// updateUI has set it.
		mClipBoardManager.setText(code);
		Toast.makeText(getActivity(), R.string.text_complete_copy_code_to_clipboard, Toast.LENGTH_SHORT).show();
	}
	
	@Click(R.id.mSharePermissionUpload)
	public void onClickSharePermission()
	{
		if(this.mSharedPlayListInfo != null)
		{
			// By the time this click handler runs, the box has already toggled, so isChecked is
			// its new state. Unticking upload clears both boxes and sets READ. Ticking it sets
			// UPLOAD and clears the all box, which turns ALL down to UPLOAD.
			boolean isChecked = mSharePermissionUpload.isChecked();
			if(isChecked == false)
			{
				mSharePermissionAll.setChecked(false);
				mSharePermissionUpload.setChecked(false);
				
				mSharedPlayListInfo.setPermission("READ");
			} else
			{
				mSharePermissionAll.setChecked(false);
				mSharePermissionUpload.setChecked(true);
				
				mSharedPlayListInfo.setPermission("UPLOAD");
			}
		}
	}
	
	@Click(R.id.mSharePermissionAll)
	public void onClickSharePermissionAll()
	{
		if(this.mSharedPlayListInfo != null)
		{
			// Unticking all falls back to UPLOAD and keeps the upload box ticked; ticking all sets
			// ALL and ticks both boxes, so the boxes always match the three-level state updateUI
			// reads.
			boolean isChecked = mSharePermissionAll.isChecked();
			if(isChecked == false)
			{
				mSharePermissionUpload.setChecked(true);
				mSharePermissionAll.setChecked(false);
				
				mSharedPlayListInfo.setPermission("UPLOAD");
			} else
			{
				mSharePermissionUpload.setChecked(true);
				mSharePermissionAll.setChecked(true);
				
				mSharedPlayListInfo.setPermission("ALL");
			}
		}
	}
	
	// 자동(UNCHECKED), 수동(CHECKED)
	@CheckedChange(R.id.mConfirmJoinRequestCheckBox)
	public void onConfirmJoinRequestCheckedChange(CompoundButton cbx, boolean isChecked)
	{
		// Ignored before updateUI; after that, every check change, including the one set by
		// updateUI, updates the kept response object.
		if(this.mSharedPlayListInfo != null)
		{
			// isCheckApproval => true: 자동(UNCHECKED), false: 수동(CHECKED)
			this.mSharedPlayListInfo.setIsCheckApproval(!isChecked);
		}
	}
}
