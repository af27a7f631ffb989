/*
 * Shows the user's notifications in a pull-to-refresh list and passes a chosen notification's
 * playlist id to the app before closing. Once the views are bound, onAfterViews sets up the
 * refresh control and an empty adapter, moves the root view once before its first draw, and calls
 * requestNoticeList; each swipe calls the same request. A successful response goes to bindData,
 * which saves the first notice's index in the app preferences, and requestNoticeList sends that
 * saved index with the next request. EventBus events reach this activity only between onResume and
 * onPause.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.adapters.NoticeAdapter;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.event.DeleteNoticeEvent;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.models.Notice;
import com.pelbedex.android.ovencloud.response.NoticeListResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.utils.NoticeUtil;
import com.pelbedex.android.ovencloud.utils.UnitUtil;
import com.pelbedex.android.ovencloud.views.SafeSwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_notice)
public class NoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    @App OvenCloudApp mApp;

    @ViewById(R.id.mRootView) View mRootView;
    @ViewById(R.id.mSwipeRefreshLayout) SafeSwipeRefreshLayout mSwipeRefreshLayout;
    @ViewById(R.id.mNoticeListView) ListView mNoticeListView;
    /**
     * Bound to the mEmptyAccessUserView id; bindData shows exactly one of this view and the list.
     */
    @ViewById(R.id.mEmptyAccessUserView) View mEmptyView;

    @Bean NoticeAdapter mNoticeAdapter;

    @Override
    protected void onResume() {
        super.onResume();

        // The isRegistered check stops a repeated resume from registering twice; with the
        // unregister in onPause, events that arrive while paused are not handled here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @AfterViews public void onAfterViews() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The refresh spinner stops 90 dp (converted to pixels) from the top and is not scaled on
        // the way.
        mSwipeRefreshLayout.setProgressViewEndTarget(false, UnitUtil.dp2px(getResources(), 90));
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // An empty list is bound first so the ListView has an adapter before any response arrives;
        // bindData later replaces the list.
        List<Notice> noticeList = new ArrayList<>();
        mNoticeAdapter.bindDataList(noticeList);
        mNoticeListView.setAdapter(mNoticeAdapter);
        mNoticeListView.setOnItemClickListener(this);

        // Defaults to 0 when the extra is absent, and then the root view is moved 30 dp above the
        // top.
        final int actionbarHeight = getIntent().getIntExtra("actionbar_height", 0);
        mRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first so the move runs only on the first pre-draw.
                // Returning false cancels that frame, so the view is next drawn already moved. For
                // example, actionbarHeight 168 with 30 dp converting to 90 px gives y = 78.
                mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                mRootView.setY(actionbarHeight - UnitUtil.dp2px(getResources(), 30));
                return false;
            }
        });

        requestNoticeList();
    }

    private void requestNoticeList() {
        // Sent as a decimal string, e.g. 42 becomes "42". The value is whatever bindData last
        // saved, or the preference default before any successful load.
        long lastAlarmIndex = mApp.getPrefs().lastAlaramIndex().get();
        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        params.put("user_notification_idx", "" + lastAlarmIndex);
        OvenCloudRestClient.requestUserNotificationList(params, new OvenCloudHttpResponseHandler<NoticeListResponse>(NoticeListResponse.class) {
            @Override
            public void onStart() {
                ProgressHUD.show(NoticeActivity.this);
            }

            @Override
            public void onFinish() {
                // Runs for both the first load and swipe refreshes, so the swipe spinner stops
                // whatever the outcome.
                ProgressHUD.dismissHUD();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(int statusCode, NoticeListResponse response) {
                bindData(response.getUserNotificationList());
            }

            @Override
            public void onFailure(String resultCode, String responseString) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the adapter's current list, and a null item is ignored. The playlist id
        // is set on the app statically before finish closes this screen.
        Notice notice = (Notice)mNoticeAdapter.getItem(position);
        if (notice != null) {
            long playListId = NoticeUtil.getPlayListId(notice);
            OvenCloudApp.setPlayListId(playListId);
            finish();
        }
    }

    @Override
    public void onRefresh() {
        requestNoticeList();
    }

    private void bindData(List<Notice> noticeList) {
        // An empty response leaves the saved index unchanged. Otherwise element 0's
        // user_notification_idx is saved and becomes the parameter of the next request.
        if (noticeList.size() > 0) {
            Notice notice = noticeList.get(0);
            mApp.getPrefs().edit().lastAlaramIndex().put(notice.user_notification_idx).apply();
        }
        mNoticeAdapter.bindDataList(noticeList);
        mNoticeAdapter.notifyDataSetChanged();

        // Visibility follows the adapter's count after rebinding, so an empty response hides the
        // list and shows the empty view.
        if (mNoticeAdapter.getCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mNoticeListView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mNoticeListView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshNoticeList() {

    }

    /**
     * EVENT HANDLER
     */
    public void onEvent(DeleteNoticeEvent event) {
        // EventBus calls this only while the activity is registered, between onResume and onPause.
        refreshNoticeList();
    }
}
