/*
 * Plays a chosen video from a list, keeping a portrait and a landscape player fragment in one
 * container and switching which is shown, and which surface the shared VideoPlayManager singleton
 * draws on, as the device rotates. onCreate hands the incoming list and video to the manager and
 * creates the fragments; onResume initializes the manager, fills both fragments from its current
 * video and registers for bus events. A PrepareVideoPlayEvent starts a chain: request an HLS
 * streaming URL at the configured quality, parse the first caption's SAMI file if there is one,
 * then tell the manager the video info is ready. While casting, rotation does not change the
 * layout.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.MediaRouteActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.temp.PrepareVideoPlayEvent;
import com.pelbedex.android.ovencloud.libs.smi.AsyncSmiParser;
import com.pelbedex.android.ovencloud.libs.smi.WEBVTT;
import com.pelbedex.android.ovencloud.manager.VideoPlayManager;
import com.pelbedex.android.ovencloud.models.Caption;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovencloud.response.ContentStreamingURLResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

/**
 * OvenCloud Video-On-Demand 재생 Activity
 */
@EActivity(R.layout.activity_video_play)
public class VideoPlayActivity extends BaseActionBarActivity
{
	/**
	 * showSystemUI and hideSystemUI do nothing while this is null, but
	 * turnOnScreenOrientationSensor posts on it without a check.
	 */
	@ViewById(R.id.mFragmentContainer)	View mMainView;							// 메인 뷰
	PortraitVideoPlayFragment mPortraitVideoPlayFragment = null;				// 세로 모드 재생 Fragment
	LandscapeVideoPlayFragment mLandscapeVideoPlayFragment = null;				// 가로 모드 재생 Fragment
	/**
	 * Kept so onDestroy can cancel a parse still running; the parser's callback clears it when
	 * parsing finishes.
	 */
	AsyncSmiParser mAsyncSmiParser = null;	// 비동기 자막 파서

	@InstanceState public String mPlayListId = null;
	@InstanceState public ArrayList<Video> mTotalVideoList;	// 재생 리스트

	/**
	 * The video and videoList extras are read only by initVideoPlayManager, on every onCreate.
	 */
	@Extra Video video;										// 선택한 Video 객체

	@Extra String playlistId;								// 선택한 VideoList의 고유 ID
	@Extra ArrayList<Video> videoList;						// 선택한 VideoList 객체

	public static final int FINISHED_VIDEO_PLAY = 1000;		// 영상 재생 종료 코드

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This layout must contain mFragmentContainer, because initFragments adds both fragments
		// to it.
		setContentView(R.layout.activity_base_fragment);

		// The manager gets its list and current video first; onResume later builds the fragment UI
		// from that current video.
		initVideoPlayManager();
		initFragments();
		initActionBar();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// While the manager reports STATUS_CASTING, rotation leaves the fragments, system UI and
		// player surface as they are; changeOrientationToLandscape checks the same value.
		if(VideoPlayManager.getInstance().getStatus() == VideoPlayManager.STATUS_CASTING)
			return;

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			showSystemUI();
			showActionBar();
			showPortraitVideoPlayFragment();

			// Only one surface is visible at a time, and the manager's local player is pointed at
			// that visible surface.
			mLandscapeVideoPlayFragment.getSurfaceView().setVisibility(View.INVISIBLE);
			mPortraitVideoPlayFragment.getSurfaceView().setVisibility(View.VISIBLE);
			VideoPlayManager.getInstance().setSurfaceViewForLocalVideoPlayer(mPortraitVideoPlayFragment.getSurfaceView());
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			hideSystemUI();
			hideActionBar();
			showLandscapeVideoPlayFragment();

			mLandscapeVideoPlayFragment.getSurfaceView().setVisibility(View.VISIBLE);
			mPortraitVideoPlayFragment.getSurfaceView().setVisibility(View.INVISIBLE);
			VideoPlayManager.getInstance().setSurfaceViewForLocalVideoPlayer(mLandscapeVideoPlayFragment.getSurfaceView());
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The manager is initialized and resumed before the fragment panels are rebuilt from its
		// current video. Bus registration comes last, so onEvent, which writes to the portrait
		// fragment, runs only after both fragments are filled.
		VideoPlayManager.getInstance().init();
		VideoPlayManager.getInstance().onResume();

		makePortraitVideoPlayFragmentUI();
		makeLandscapeVideoPlayFragmentUI();

		registerEventBus();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// This pairs with the registration in onResume, so no events are handled while paused; the
		// isRegistered checks make repeated calls harmless.
		unregisterEventBus();

		VideoPlayManager.getInstance().onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		VideoPlayManager.getInstance().onDestroy();

		// The parser is cancelled only if it is still running; cancel(true) also asks its worker
		// to stop.
		if(mAsyncSmiParser != null && mAsyncSmiParser.isCancelled() == false)
		{
			mAsyncSmiParser.cancel(true);
			mAsyncSmiParser = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.video_play, menu);

		MenuItem castMenuItem = menu.findItem(R.id.media_route_menu_item);
		// The menu must define media_route_menu_item with a MediaRouteActionProvider, or this cast
		// or lookup fails; the provider is handed to the manager.
		MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(castMenuItem);
		VideoPlayManager.getInstance().setMediaRouteActionProvider(mediaRouteActionProvider);
		return true;
	}

	private void registerEventBus()
	{
		if(EventBus.getDefault().isRegistered(this) == false)
		{
			EventBus.getDefault().register(this);
		}
	}

	private void unregisterEventBus()
	{
		if(EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().unregister(this);
		}
	}

	private void initActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.drawable.oc_nav_logo);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_cloud_toolbar_bg)));
	}

	private void initVideoPlayManager()
	{
		VideoPlayManager.getInstance().setVideoList(videoList);			// 1. 현재 선택한 Video 가 있는 VideoList 객체를 VideoPlayManager 내부 VideoList 로 설정
		VideoPlayManager.getInstance().enqueueVideo(video);				// 2. 선택한 Video 를 재생 대기열에 추가
	}

	private void initFragments()
	{
		FragmentManager fm = getFragmentManager();
		// A recreated screen keeps the fragments restored from its saved state.
		mPortraitVideoPlayFragment = (PortraitVideoPlayFragment) fm.findFragmentByTag("portrait");
		mLandscapeVideoPlayFragment = (LandscapeVideoPlayFragment) fm.findFragmentByTag("landscape");
		// Existing fragments are reused only when both tags are found; otherwise two new fragments
		// are created and added.
		if(mPortraitVideoPlayFragment != null && mLandscapeVideoPlayFragment != null)
			return;

		mPortraitVideoPlayFragment = PortraitVideoPlayFragment.newInstance(null);
		mLandscapeVideoPlayFragment = LandscapeVideoPlayFragment.newInstance(null);

		// The landscape fragment is added hidden and the portrait one shown, so a fresh screen
		// starts in the portrait layout until onConfigurationChanged switches it.
		fm.beginTransaction().add(R.id.mFragmentContainer, mLandscapeVideoPlayFragment, "landscape").hide(mLandscapeVideoPlayFragment).add(R.id.mFragmentContainer, mPortraitVideoPlayFragment, "portrait").show(mPortraitVideoPlayFragment).commit();
	}

	private void showPortraitVideoPlayFragment()
	{
		// The check skips the transaction when portrait is already showing;
		// showLandscapeVideoPlayFragment applies the same rule.
		if(mPortraitVideoPlayFragment.isVisible() == false)
		{
			FragmentManager fm = getFragmentManager();
			fm.beginTransaction().hide(mLandscapeVideoPlayFragment).show(mPortraitVideoPlayFragment).commit();
		}
	}

	private void showLandscapeVideoPlayFragment()
	{
		if(mLandscapeVideoPlayFragment.isVisible() == false)
		{
			FragmentManager fm = getFragmentManager();
			fm.beginTransaction().hide(mPortraitVideoPlayFragment).show(mLandscapeVideoPlayFragment).commit();
		}
	}

	@SuppressLint("InlinedApi")
    private void showSystemUI()
	{
		if(mMainView != null)
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Keeping only LAYOUT_STABLE drops the hide-navigation and fullscreen view flags that
			// hideSystemUI set.
			mMainView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			);
		}
	}

	private void hideSystemUI()
	{
		if(mMainView != null)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

			// 스테이터스 바를 안보이게 하고싶다면
			int systemUIFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

			// 네비게이션 바를 숨기고 싶다면
			systemUIFlags = systemUIFlags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

			// FULLSCREEN
			systemUIFlags = systemUIFlags | View.SYSTEM_UI_FLAG_FULLSCREEN;

			mMainView.setSystemUiVisibility(systemUIFlags);
		}
	}

	private void showActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.show();
	}

	private void hideActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
	}

	private void turnOnScreenOrientationSensor(int afterSecond)
	{
		// afterSecond is in seconds and is turned into milliseconds; for example, 2 gives a 2000
		// ms delay before the sensor again controls orientation.
		mMainView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}, afterSecond * 1000);
	}

	/**
	 * 세로 모드 화면을 제어한다.
	 */
	public void changeOrientationToPortrait()
	{
		// The screen is forced to portrait at once, then after 2 seconds tilting the device can
		// rotate it again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		turnOnScreenOrientationSensor(2);
	}

	/**
	 * 가로 모드 화면을 제어한다.
	 */
	public void changeOrientationToLandscape()
	{
		// Unlike changeOrientationToPortrait, this request is ignored while the manager is
		// casting.
		if(VideoPlayManager.getInstance().getStatus() == VideoPlayManager.STATUS_CASTING)
			return;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        turnOnScreenOrientationSensor(2);
	}

	/**
	 * Video 영상을 다른 미디어로 변경한다.
	 * @param video 다른 Video 객체
	 */
	public void selectOtherVideo(Video video)
	{
		// The manager must have a current video, because equals is called on it; picking the video
		// already playing does nothing. Stop, dequeue and enqueue make the new video current
		// before both fragments are rebuilt.
		if(video != null && VideoPlayManager.getInstance().getCurrentPlayVideo().equals(video) == false)
		{
			VideoPlayManager.getInstance().stop();
			VideoPlayManager.getInstance().dequeueVideo();
			VideoPlayManager.getInstance().enqueueVideo(video);

			makePortraitVideoPlayFragmentUI();
			makeLandscapeVideoPlayFragmentUI();
		}
	}

	private void makePortraitVideoPlayFragmentUI()
	{
		mPortraitVideoPlayFragment.makeVideoPanelView(VideoPlayManager.getInstance().getCurrentPlayVideo());
		mPortraitVideoPlayFragment.makeVideoInfoView(VideoPlayManager.getInstance().getCurrentPlayVideo());
		mPortraitVideoPlayFragment.makeVideoStackList(VideoPlayManager.getInstance().getVideoList(), VideoPlayManager.getInstance().getCurrentPlayVideo());
	}

	private void makeLandscapeVideoPlayFragmentUI()
	{
		mLandscapeVideoPlayFragment.makeVideoPanelView(VideoPlayManager.getInstance().getCurrentPlayVideo());
	}

	/**
	 * 재생 준비 이벤트를 받았을 때 수행되는 메소드
	 * @param event 이벤트 객체
	 */
	@SuppressWarnings("unused")
	public void onEvent(PrepareVideoPlayEvent event)
	{
		// With no current video, the event is ignored and no request is made.
		Video video = VideoPlayManager.getInstance().getCurrentPlayVideo();		// 현재 재생할 Video 객체 획득
		if(video != null)
		{
			mPortraitVideoPlayFragment.setStatusText(getString(R.string.text_prepare_video_play));
			fetchVideoURL(video);
		}
	}

	/**
	 * 영상을 재생할 수 있는 URL 을 받아온다.
	 * @param video 실제로 재생할 Video 객체
	 */
	private void fetchVideoURL(final Video video)
	{
		HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
		int quality = OvenCloudApp_.getInstance().getVideoQuality();
		Video.Quality videoQuality = video.getQuality(quality);
		// When the video has no entry for the quality set in the app, a notice dialog is shown and
		// no URL is requested, so no loading indicator appears.
		if(videoQuality == null)
		{
			OneButtonDialogFragment dlg = OneButtonDialogFragment.dialog();
			dlg.setTitle(getString(R.string.text_dialog_notice_title));
			dlg.setMessage(getString(R.string.text_unable_to_play));
			dlg.show(getFragmentManager());
		}
		else
		{
			// The request asks for HLS at the chosen quality's resolution; content_id is converted
			// to a string to identify the content.
			params.put("protocol", "hls");
			params.put("resolution", videoQuality.resolution);

			OvenCloudRestClient.requestContentStreamingURL(params, video.content_id.toString(), new OvenCloudHttpResponseHandler<ContentStreamingURLResponse>(ContentStreamingURLResponse.class)	// Content ID 로 스트리밍 URL 요청
			{
				@SuppressWarnings("rawtypes")
				@Override
				public void onStart()
				{
					// Both fragments show loading; onFinish does nothing, so in this code the
					// indicators are hidden only through failedFetchVideoInfo.
					VideoPlayActivity.this.mPortraitVideoPlayFragment.showLoadingProgress();
					VideoPlayActivity.this.mLandscapeVideoPlayFragment.showLoadingProgress();
				}

				@SuppressWarnings("rawtypes")
				@Override
				public void onFinish()
				{
				}

				@Override
				public void onSuccess(int statusCode, ContentStreamingURLResponse response)
				{
					String videoStreamingURL = response.getURL();
					// The URL is stored before the caption step, so it is already set when either
					// success path reaches successFetchVideoInfo.
					VideoPlayManager.getInstance().setVideoStreamingURL(videoStreamingURL);

					if(video.hasCaption())
					{
						VideoPlayActivity.this.fetchVideoCaption(video);
					}
					else
					{
						VideoPlayActivity.this.successFetchVideoInfo();
					}
				}

				@SuppressWarnings("rawtypes")
				@Override
				public void onFailure(String resultCode, String responseString)
				{
					// Loading indicators and status text are cleared first, then a dialog shows
					// the server's result code and message.
					VideoPlayActivity.this.failedFetchVideoInfo();
					DialogManager.showFailedDialog(VideoPlayActivity.this, resultCode, responseString);
				}
			});
		}
	}

	/**
	 * 영상과 매핑되는 자막 객체를 정해진 규격에 맞게 교체한다.
	 * @param video 자막과 매핑되는 Video 객체
	 */
	private void fetchVideoCaption(Video video)
	{
		// Only the first caption is used; a video that reports hasCaption is expected to have one
		// at index 0.
		Caption caption = video.getCaptionAtIndex(0);
		if(caption.sami_url != null)
		{
			mPortraitVideoPlayFragment.setStatusText(getString(R.string.text_prepare_video_caption));
			mAsyncSmiParser = new AsyncSmiParser(this, new AsyncSmiParser.AsyncSmiParserCallback()
			{
				@Override
				public void onFinished(WEBVTT webvtt)
				{
					// The parsed WEBVTT goes to the manager, the parser reference is dropped so
					// onDestroy has nothing to cancel, and the chain continues.
					VideoPlayManager.getInstance().setVideoCaption(webvtt);
					mAsyncSmiParser = null;
					VideoPlayActivity.this.successFetchVideoInfo();
				}
			});
			mAsyncSmiParser.execute(caption.sami_url);
		}
		else
		{
			// Without a SAMI URL, playback preparation continues with no caption.
			successFetchVideoInfo();
		}
	}

	private void failedFetchVideoInfo()
	{
		mPortraitVideoPlayFragment.hideLoadingProgress();
		mLandscapeVideoPlayFragment.hideLoadingProgress();
		// An empty string clears the status line.
		mPortraitVideoPlayFragment.setStatusText("");
	}

	private void successFetchVideoInfo()
	{
		// Both success paths, with or without a caption, end here: the status shows the
		// play-preparing message and the manager is told the video info is ready.
		mPortraitVideoPlayFragment.setStatusText(getString(R.string.text_prepare_video_play));
		VideoPlayManager.getInstance().successFetchVideoInfo();
	}
}
