/*
 * Hosts the screen a share recipient sees for a shared play list. onCreate adds a
 * ShareFolderOwneeShareFolderFragment to the container only when none is there yet, and passes it
 * the play list taken from the intent. The action bar title is built from that play list's name,
 * which createFragment stores in mPlayListName and which is also kept in the instance state. Both
 * back and home finish the activity.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.models.PlayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;

@EActivity(R.layout.activity_share_folder_ownee)
public class ShareFolderOwneeActivity extends BaseFragmentActionBarActivity {
	
	@Extra @InstanceState	PlayList 	playList;
	@InstanceState			String		mPlayListName	= null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.mFragmentContainer);
               
        // After recreation the fragment manager already holds the fragment, so it is reused rather
        // than added a second time on top of the first.
        if (fragment == null) {
            fragment = createFragment();
                      
            fm.beginTransaction().add(R.id.mFragmentContainer, fragment).commit();            
        }

	}
    
	@Override
	protected Fragment createFragment() {
		Bundle arguments = null;
		
		Intent intent = getIntent();
		if (intent != null) {
			// The "playList" key is the one the fragment reads back from its arguments; without a
			// play list, the fragment gets null arguments and makes no request.
			PlayList playList 	= intent.getParcelableExtra("playList");
			
			if (playList != null) {
				arguments = new Bundle();
				arguments.putParcelable("playList", playList);
				
				mPlayListName = playList.name;
			}
		}		
		
		return ShareFolderOwneeShareFolderFragment.newInstance(arguments);
	}
	
	@AfterViews
	public void onAfterViews() {
		setupActionbar();
	}		

	private void setupActionbar() {
		ActionBar actionBar = getSupportActionBar();
		
		actionBar.setDisplayShowTitleEnabled(true);
		
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_cloud_toolbar_bg)));
		
		actionBar.setDisplayShowCustomEnabled(true);
	
		// For a list named Jazz, the title is 'Jazz' followed by the share-info string.
		if (mPlayListName != null) {
			actionBar.setTitle("'" + mPlayListName + "' " + getString(R.string.text_share_info));
		}
	}	
	
	@Override
	public void onBackPressed() {
		this.finish();
	}	
	
	@OptionsItem(android.R.id.home)
	public void onClickHome() {
		this.finish();
	}
		
}
