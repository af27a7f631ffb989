/*
 * Lets a play list owner view and edit sharing through two fragments in one container, a
 * share-folder tab and a manage-member tab, switched by hiding one and showing the other. After
 * the views are ready, the activity fetches the shared info, keeps it in mSharedPlayListInfo, and
 * passes it to both fragments through their updateUI. On back or home, it sends the held
 * permission and approval setting to the server and finishes when that request ends, whether it
 * succeeded or failed.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.widget.Button;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.models.PlayList;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.SetPermissionForPlayListResponse;
import com.pelbedex.android.ovencloud.response.SharedPlayListInfoResponse;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_share_folder_owner)
public class ShareFolderOwnerActivity extends BaseFragmentActionBarActivity {

	/**
	 * Stays null until the info request succeeds; while it is null, onBackPressed finishes without
	 * saving.
	 */
	SharedPlayListInfoResponse mSharedPlayListInfo;

    @ViewById(R.id.mShareFolderTab)			Button 		mShareFolderTab;
    @ViewById(R.id.mManageMemberTab)		Button 		mManageMemberTab;
	/**
	 * Supplies the playlist_id used by both the info request and the save request made on back.
	 */
	@Extra @InstanceState	PlayList 	playList;
	
	String mPlayListName	= null;
	/**
	 * Set while the save request started by back is in flight, so that further back presses are
	 * ignored; it is cleared in onFinish just before finish.
	 */
	boolean isPreparingFinish = false;
	
	ShareFolderOwnerShareFolderFragment 		mShareFolderFragment 		= null;
	ShareFolderOwnerManageMemberFragment 	mManageMemberFragment 		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle arguments = null;
		
		Intent intent = getIntent();
		if (intent != null) {
			PlayList playList 	= intent.getParcelableExtra("playList");
			
			if (playList != null) {
				arguments = new Bundle();
				arguments.putParcelable("playList", playList);
				
				mPlayListName = playList.name;
			}
		}		
		
		// Both fragments are built on every creation and get the same arguments bundle, or null
		// when the intent carries no play list; on recreation they are replaced just below by the
		// restored ones.
		mShareFolderFragment 	= createShareFolderFragment(arguments);
		mManageMemberFragment 	= createManageMemberFragment(arguments);
		
		FragmentManager fm = getFragmentManager();

		// A recreated activity gets both fragments back from the fragment manager; those are used
		// and none is added.
		if (savedInstanceState != null) {
			mShareFolderFragment 	= (ShareFolderOwnerShareFolderFragment) fm.findFragmentByTag("shareFolder");
			mManageMemberFragment 	= (ShareFolderOwnerManageMemberFragment) fm.findFragmentByTag("manageMember");
			return;
		}

		// The manage-member fragment is added hidden and the share-folder fragment is added shown,
		// so the share-folder tab appears first; the tags are how a recreated activity finds them
		// again.
		fm.beginTransaction()
			.add(R.id.mFragmentContainer, mManageMemberFragment, "manageMember")
			.hide(mManageMemberFragment) 
			.add(R.id.mFragmentContainer, mShareFolderFragment, "shareFolder")
			.show(mShareFolderFragment) 
			.commit();			
	}
	
	@AfterViews
	public void onAfterViews() {
        setupActionbar();
        
        // Runs the tab click handler so the tab text colours match the share-folder fragment that
        // is shown.
        mShareFolderTab.performClick();

        requestSharedFolderInfo();        
	}
	
    private ShareFolderOwnerShareFolderFragment createShareFolderFragment(Bundle arguments) {
    	return 	ShareFolderOwnerShareFolderFragment.newInstance(arguments);
    }
    
    private ShareFolderOwnerManageMemberFragment createManageMemberFragment(Bundle arguments) {
    	return 	ShareFolderOwnerManageMemberFragment.newInstance(arguments);
    }
    
    /**
     * The activity is the context for both the HUD and the failure dialog; on success, the
     * response is kept and pushed to the fragments.
     */
    public void requestSharedFolderInfo() {
    	
    	HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
    	
		OvenCloudRestClient.requestSharedPlayListInfo(params, playList.playlist_id.toString(),
			new OvenCloudHttpResponseHandler<SharedPlayListInfoResponse>(SharedPlayListInfoResponse.class) {
				@Override
				public void onStart() {
					ProgressHUD.show(ShareFolderOwnerActivity.this);
				}
				
				@Override
				public void onFinish() {
					ProgressHUD.dismissHUD();
				}
				
				@Override
				public void onSuccess(int statusCode, SharedPlayListInfoResponse response) {
					
					mSharedPlayListInfo = response;
					updateUI(mSharedPlayListInfo);
				}
				
				@Override
				public void onFailure(String resultCode, String responseString) {
					DialogManager.showFailedDialog(ShareFolderOwnerActivity.this, resultCode, responseString);
				}
			}
    	);
    	
    }
    
    /**
     * Each fragment is updated only if it is non-null, which covers a fragment that was not found
     * by its tag after recreation.
     */
    private void updateUI(SharedPlayListInfoResponse sharedPlayListInfo) {
    	
    	if (mShareFolderFragment != null) {
    		mShareFolderFragment.updateUI(sharedPlayListInfo);
    	}
    	
    	if (mManageMemberFragment != null) {
    		mManageMemberFragment.updateUI(sharedPlayListInfo);
    	}
    }	
    
    /**
     * Returns the response held by the activity, which is null until the info request succeeds.
     */
    public SharedPlayListInfoResponse getSharedPlayListInfo() {
    	
    	return mSharedPlayListInfo;
    }

    
	/**
	 * Returns null because this activity creates and adds its two fragments in onCreate.
	 */
	@Override
	protected Fragment createFragment() {
		return null;
	}
	
	private void setupActionbar() {
		ActionBar actionBar = getSupportActionBar();
		
		actionBar.setDisplayShowTitleEnabled(true);
		
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_cloud_toolbar_bg)));
		
		actionBar.setDisplayShowCustomEnabled(false);
		
		// Uses the same title format as the recipient screen: for Jazz, 'Jazz' followed by the
		// share-folder string.
		if (mPlayListName != null) {
			actionBar.setTitle("'" + mPlayListName + "' " + getString(R.string.text_share_folder));
		}
	}	
	
	@Override
	public void onBackPressed() {
		// A back press while a save is running is ignored; the activity finishes from that save's
		// onFinish instead.
		if (isPreparingFinish == true) {
			return;
		}
		
		// Without shared info, a play list or a playlist_id, there is nothing to save, so each of
		// these checks closes the screen at once.
		if (mSharedPlayListInfo == null) {
			finish();
			return;
		}
		
		if (playList == null) {
			finish();
			return;
		}
		
		if (playList.playlist_id == null) {
			finish();
			return;
		}	
		
		isPreparingFinish = true;
		
		// Save the current sharing settings before closing
		HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
		params.put("right", mSharedPlayListInfo.getPermission());
		// The flag is sent as the text "true" or "false", depending on isCheckApproval.
		params.put("is_check_approval", "" + ((mSharedPlayListInfo.isCheckApproval()) ? "true" : "false"));
		
		
    	OvenCloudRestClient.requestSetPermissionForSharedPlayList(params, playList.playlist_id.toString(),
			new OvenCloudHttpResponseHandler<SetPermissionForPlayListResponse>(SetPermissionForPlayListResponse.class) {
				@Override
				public void onStart() {
					ProgressHUD.show(ShareFolderOwnerActivity.this);
				}
				
				@Override
				public void onFinish() {
					// Finishing here closes the screen after both success and failure; the result
					// of the save is only logged.
					ProgressHUD.dismissHUD();

					isPreparingFinish = false;
					finish();
				}
				
				@Override
				public void onSuccess(int statusCode, SetPermissionForPlayListResponse response) {
					Log.v("TAGTAG", "success " + response.message);
				}
				
				@Override
				public void onFailure(String resultCode, String responseString) {
					Log.v("TAGTAG", "failed " + responseString);
				}
			}
    	);
		
	}	
	
	@OptionsItem(android.R.id.home)
	public void onClickHome() {
		onBackPressed();
	}
	
	@Click(R.id.mShareFolderTab)
	public void onClickShareFolderTab() {
		mShareFolderTab.setTextColor(getResources().getColor(android.R.color.white));
		mManageMemberTab.setTextColor(getResources().getColor(R.color.color_gray_125));
		
		// The text colours change on every click, but a show/hide transaction is committed only
		// when the share-folder fragment is not visible.
		if (mShareFolderFragment.isVisible() == false) {
			FragmentManager fm = getFragmentManager();
			
			fm.beginTransaction()
				.hide(mManageMemberFragment)
				.show(mShareFolderFragment)
				.commit();
		}
	}
	
	@Click(R.id.mManageMemberTab)
	public void onClickManageMemberTab() {
		mShareFolderTab.setTextColor(getResources().getColor(R.color.color_gray_125));
		mManageMemberTab.setTextColor(getResources().getColor(android.R.color.white));
		
		// Mirrors the share-folder tab: the colours are swapped, and the member fragment is shown
		// only when it is not already visible.
		if (mManageMemberFragment.isVisible() == false) {
			FragmentManager fm = getFragmentManager();
			
			fm.beginTransaction()
				.hide(mShareFolderFragment)
				.show(mManageMemberFragment)
				.commit();
		}
	}	
		
}
