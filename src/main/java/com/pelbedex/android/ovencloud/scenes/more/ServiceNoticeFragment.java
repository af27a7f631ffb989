package com.pelbedex.android.ovencloud.scenes.more;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.adapters.ServiceNoticeAdapter;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.models.ServiceNotice;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.ServiceNoticeResponse;
import com.pelbedex.android.ovencloud.scenes.BaseFragment;
import com.pelbedex.android.ovencloud.scenes.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Shows service notices in an expandable list, fetched from the server each time the view is
 * built.
 */
@EFragment(R.layout.fragment_service_notice)
public class ServiceNoticeFragment extends BaseFragment{

	public static Fragment newInstance(final Bundle bundle){
		Fragment f = new ServiceNoticeFragment_();
		if(bundle != null)
			f.setArguments(bundle);
		return f;
	}

	@ViewById(R.id.mNoticeList)
	ExpandableListView mNoticeList;
	
	@ViewById(R.id.mStatusTextView)
	TextView mStatusTextView;
	
	ServiceNoticeAdapter mAdapter;

	/**
	 * Both lists receive the same notice objects. Each notice serves as its own group and as the
	 * source of its child row.
	 */
	List<ServiceNotice> groupList = new ArrayList<ServiceNotice>();
	List<ServiceNotice> itemList = new ArrayList<ServiceNotice>();

	@AfterViews
	public void onAfterViews(){
		HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
		OvenCloudRestClient.requestServiceNotice(params, new OvenCloudHttpResponseHandler<ServiceNoticeResponse>(ServiceNoticeResponse.class){

			@Override
			public void onStart() {
				ProgressHUD.show(getActivity());
			}

			@Override
			public void onSuccess(int statusCode, ServiceNoticeResponse response) {
				// updateListView calls size() on this list, so a successful response must carry a
				// non-null notice list. A reply that arrives after leaving the screen is dropped.
				if(isAdded()){
					updateListView(response.getNoticeList());
				}
			}

			@Override
			public void onFailure(String resultCode, String responseString) {
				Activity act = getActivity();
				if(isAdded() && act != null){
					DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
				}
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the HUD shown in onStart is always
				// dismissed.
				ProgressHUD.dismissHUD();
			}
		});
	}



	/**
	 * The lists are refilled, not appended to, so each fetch shows the server's notices once.
	 */
	public void updateListView(List<ServiceNotice> serviceNoticeList){
		groupList.clear();
		itemList.clear();
		for(int i=0; i<serviceNoticeList.size(); i++){	
			groupList.add(serviceNoticeList.get(i));
			itemList.add(serviceNoticeList.get(i));
		}
		// The adapter is created once and keeps references to the same two lists. It is set on
		// the list view each time, since a rebuilt view comes with a new list view.
		if(mAdapter == null){
			mAdapter = new ServiceNoticeAdapter(getActivity(), groupList, itemList);
		}
		mNoticeList.setAdapter(mAdapter);
		// With no groups, the status text replaces the list. Otherwise the list is shown again.
		if(mAdapter.getGroupCount() == 0){	// 등록된 서비스 공지사항 없음.
			showStatusTextView(getString(R.string.text_empty_service_notice));
		}else{
			hideStatusTextView();
		}
		
		mAdapter.notifyDataSetChanged(); 
	}

	public void showStatusTextView(String msg){
		mNoticeList.setVisibility(View.GONE);
		mStatusTextView.setVisibility(View.VISIBLE);
		mStatusTextView.setText(msg);
	}

	public void hideStatusTextView(){
		mStatusTextView.setVisibility(View.GONE);
		mNoticeList.setVisibility(View.VISIBLE);
	}

}
