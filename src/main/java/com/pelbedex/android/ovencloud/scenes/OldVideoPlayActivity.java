/*
 * Plays one video passed in the launching intent, either on the local surface or on a cast device,
 * through the media player manager that the application object holds. The activity forwards its
 * lifecycle calls to that manager and listens on the default EventBus only between onResume and
 * onPause. Player and cast events arrive through the onEvent methods and drive the play button,
 * seek bar, time labels, caption and cast labels. A local play press fetches a streaming URL for
 * the chosen quality, then loads the first WebVTT caption if there is one, and then plays. The
 * info panel's buttons start share, rename, move and delete requests, and picking another item in
 * its stack switches the current video in place.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.ListDialogAction;
import com.pelbedex.android.ovencloud.dialog.MoveVideoDialogFragment;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TextFieldDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.OvenBufferingEvent;
import com.pelbedex.android.ovencloud.event.OvenCastFinishedEvent;
import com.pelbedex.android.ovencloud.event.OvenCastReadyEvent;
import com.pelbedex.android.ovencloud.event.OvenCastRequestLoadMediaEvent;
import com.pelbedex.android.ovencloud.event.OvenCastStartEvent;
import com.pelbedex.android.ovencloud.event.OvenCastStatusUpdateEvent;
import com.pelbedex.android.ovencloud.event.OvenCastVolumeChangedEvent;
import com.pelbedex.android.ovencloud.event.OvenErrorEvent;
import com.pelbedex.android.ovencloud.event.OvenInitCompleteEvent;
import com.pelbedex.android.ovencloud.event.OvenPlayCompletionEvent;
import com.pelbedex.android.ovencloud.event.OvenPreparedEvent;
import com.pelbedex.android.ovencloud.event.OvenSeekCompleteEvent;
import com.pelbedex.android.ovencloud.event.OvenUpdateTimeEvent;
import com.pelbedex.android.ovencloud.event.RequestRefreshListEvent;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.libs.smi.AsyncSmiParser;
import com.pelbedex.android.ovencloud.libs.smi.WEBVTT;
import com.pelbedex.android.ovencloud.manager.OvenMediaPlayerManager;
import com.pelbedex.android.ovencloud.models.Caption;
import com.pelbedex.android.ovencloud.models.PlayList;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovencloud.models.VideoSeekTime;
import com.pelbedex.android.ovencloud.models.VideoSeekTimeDao;
import com.pelbedex.android.ovencloud.response.ContentStreamingURLResponse;
import com.pelbedex.android.ovencloud.response.DeleteContentResponse;
import com.pelbedex.android.ovencloud.response.MoveContentsToOtherPlayListResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.RenameContentReponse;
import com.pelbedex.android.ovencloud.utils.FormatUtil;
import com.pelbedex.android.ovencloud.views.VideoInfoView;
import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;
import com.bumptech.glide.Glide;
import com.google.android.gms.cast.MediaStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates a subclass of this activity that inflates the layout, fills the
 * annotated fields and calls onAfterViews once the views exist. Launches go through generated
 * classes with a trailing underscore, as done here for the share and full-screen activities.
 */
@EActivity(R.layout.activity_old_video_play)
public class OldVideoPlayActivity extends ActionBarActivity{
	
	/* Constants */
	public static final int FINISHED_VIDEO_PLAY = 1000;
	
	
	/* Objects */
	@App OvenCloudApp mApp;
	/**
	 * This field is static, so every instance shares it and it is filled through setTotalVideoList
	 * before launch. While it is null, the info panel shows the chosen video without a stack of
	 * related videos.
	 */
	@InstanceState public static ArrayList<Video> mTotalVideoList;
	
	@ViewById(R.id.mVideoInfoView) VideoInfoView mVideoInfoView;
	
	@ViewById(R.id.mVideoViewContainer) View mVideoViewContainer;
	@ViewById(R.id.mVideoSurfaceView) SurfaceView mVideoSurfaceView;
	@ViewById(R.id.mThumbnailImageView) ImageView mThumbnailImageView;
	@ViewById(R.id.mSubtitleTextView) TextView mCaptionTextView;
	@ViewById(R.id.mPlayController) View mPlayController;
	@ViewById(R.id.mProgressBar) ProgressBar mProgressBar;
	
	@ViewById(R.id.mStartText) TextView mStartText;
	@ViewById(R.id.mEndText) TextView mEndText;
	@ViewById(R.id.mSeekBar) SeekBar mSeekBar;
	@ViewById(R.id.mFullScreenButton) ImageButton mFullScreenButton;
	@ViewById(R.id.mStatusTextView) TextView mCastConnectionTextView;
	@ViewById(R.id.mVideoTitleTextView) TextView mCastVideoNameTextView;
	
	
	@ViewById(R.id.mPlayPauseButton) Button mPlayPauseButton;
	
	
	/**
	 * The video now shown. A click on a stack item replaces it, and each time event writes the
	 * current position into its last_stop_position. A cast pause reads that position back.
	 */
	@InstanceState public Video mVideo = null;
	
	/**
	 * This is false only while the user drags the seek bar. Time events then leave the thumb,
	 * labels and caption alone so they do not fight the finger.
	 */
	@InstanceState public boolean mCanUpdateTimeEvent = true;
	
	/**
	 * Sent as src_playlist_id when the video is moved. It stays null if the intent carried no
	 * "playlist_id" extra.
	 */
	@InstanceState public String mPlayListId = null;
	
	/**
	 * Set when the full-screen activity is launched and cleared on any non-landscape
	 * configuration. Repeated landscape changes therefore launch it only once.
	 */
	@InstanceState public boolean mIsNowFullScreen = false;
	
	
	/**
	 * Gate read by showPlayButton and showController. showLoadProgress sets it false, as does the
	 * branch for casting a different video, and hideLoadProgress sets it true again. While it is
	 * false, touches cannot bring the controls over the loading indicator.
	 */
	private boolean mCanShowControlPanel = true;
	
	/**
	 * Kept so that onDestroy can cancel a caption parse still running. The parse callback sets it
	 * back to null once it has finished.
	 */
	private AsyncSmiParser mAsyncSmiParser =  null;
	
	
	/* Menu Item Instances */
	private MenuItem mCastMenuItem = null;
	
	
	/**
	 * Must be called before the activity starts for the stack to appear, because onAfterViews
	 * reads the field during setup.
	 */
	public static void setTotalVideoList( ArrayList<Video> totalVideoList ) {
		mTotalVideoList = totalVideoList;
	}
	
	/**
	 * If the intent has no "video" extra, the activity finishes right after the action bar is set
	 * up, before any other view is touched. Otherwise the controls begin in a not-playing layout:
	 * seek bar disabled and cast labels hidden. They stay that way until an OvenPreparedEvent or a
	 * cast status update enables them.
	 */
	@AfterViews public void onAfterViews() {
		// The manager state is reset first. Elsewhere STATE_FINISH is written on play completion
		// and STATE_CANCEL on destroy.
		getMediaPlayerManager().setState( OvenMediaPlayerManager.STATE_IDLE );
		
		setupActionbar();
		
		// 인텐트에서 비디오 가져오기
		Video video = getIntent().getParcelableExtra("video");

		// Every step below reads fields of the video, so without one the activity cannot continue.
		if( video == null ) {
			finish();
			return;
		}
		
		mVideo = video;
		
		mPlayListId = getIntent().getStringExtra("playlist_id");
		
		// Cast를 위한 UI 세팅
		hideCastConnectionTextView();
		hideCastVideoNameTextView();
		
		// 플레이 관련 버튼 아이템 비활성화
		disableSeekbar();
		
		// 정보 패널 설정
		initVideoInfo( video, mTotalVideoList );
		
		// Change View for Casting
		changeVideoViewForCastingIfNeeds( video );
		
		// 터치로 플레이버튼 동작 장치
		mVideoSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_DOWN and MOVE keeps the gesture routed to this
				// listener, so the later ACTION_UP arrives. Only that UP toggles the controls.
				if( event.getAction() == MotionEvent.ACTION_UP ) {
					toggleVisibilityOfPlayController();
					return false;
				}

				return true;
			}
		});
		
		// 시크바 리스너 
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// This fires for programmatic setProgress calls as well as drags, so the caption and
			// start label follow every update. Progress is in milliseconds because the max is the
			// duration, so a drag to 65000 shows formatMillis(65000).
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setCurrentCaption(progress);
				setCurrentTimeText(progress);
			}

			// The manager's periodic updates stop, and the flag keeps any event already queued
			// from moving the thumb.
			public void onStartTrackingTouch(SeekBar seekBar) {
				mCanUpdateTimeEvent = false;
				getMediaPlayerManager().stopUpdateTimeEvent();
			}
			
			// The loading indicator goes up before the seek. OvenSeekCompleteEvent later hides it
			// and restarts updates, so starting them here as well is harmless.
			public void onStopTrackingTouch(SeekBar seekBar) {
				showLoadProgress();
				getMediaPlayerManager().seekTo( seekBar.getProgress() );
				getMediaPlayerManager().startUpdateTimeEvent();
				mCanUpdateTimeEvent = true;
			}
		});
		
		// 같은 리스트의 비디오 아이템이 클릭 되었을 때 (VideoInfoView)
		mVideoInfoView.setOnItemClickListener(new VideoInfoView.OnItemClickListener() {
			@Override
			public void onItemClick(Video video) {
				
				// Items flagged isPivotVideo are ignored. Any other item becomes mVideo, and the
				// manager is pointed at it before the screen is rebuilt.
				if( video.isPivotVideo == false ) {
					mVideo = video;
					
					// Hidden until the new video is prepared. OvenPreparedEvent and the caption
					// callback show it again.
					hideFullscreenButton();
					
					// 미디어 플레이어 매니져 세팅
					getMediaPlayerManager().setCurrentVideo( mVideo );
					// The stored URL, cast media info and caption belong to the previous video, so
					// they are cleared before the switch.
					getMediaPlayerManager().setCurrentVideoStreamingURL( null );
				
					getMediaPlayerManager().clearChromeCastMediaInfo();
					getMediaPlayerManager().setWebVttCaption( null );
					
					// Playback is stopped only in STATE_LOCAL, with the state reset to
					// STATE_IDLE first.
					if( getMediaPlayerManager().getPlayerState() == OvenMediaPlayerManager.STATE_LOCAL ) {
						getMediaPlayerManager().setState( OvenMediaPlayerManager.STATE_IDLE );
						getMediaPlayerManager().stop();
					}
					
					// The new video does not start by itself; it waits for a press of the play
					// button.
					setPlayButton();
					
					// 화면 업데이트
					initVideoInfo(video, mTotalVideoList);
					
					// 클릭하여 다른 비디오를 플레이 할 때 
					// 정상적으로 채널명과 비디오이름을 표시해주기 위함
					changeVideoViewForCastingIfNeeds( video );
				}
			}
		});
		
		// 정보창의 각 버튼들을 클릭할 수 있게
		mVideoInfoView.setOnVideoButtonClickListener(new VideoInfoView.OnVideoButtonClickListener() {
			@Override
			public void onClickShareVideoButton(Video video) {
				// CLEAR_TOP together with SINGLE_TOP reuses a share screen already in the task
				// instead of stacking another copy.
				ShareVideoActivity_.intent( OldVideoPlayActivity.this ).flags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP ).extra( "video", video ).start();
			}
			
			@Override
			public void onClickRenameVideoButton(Video video) {
				changeVideoName(video);
			}
			
			@Override
			public void onClickMoveVideoButton(Video video) {
				showMoveVideoDialog( video );
			}

			@Override
			public void onClickDeleteVideoButton(Video video) {
				deleteVideo( video );
			}
		});
	}
	
	
	/**
	 * The manager's route selector is attached to the cast action, so the cast button offers only
	 * the routes that selector matches.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu( menu );
		getMenuInflater().inflate( R.menu.video_play, menu );
		
		MenuItem castMenuItem = menu.findItem( R.id.media_route_menu_item );
		
		// The menu resource must give this item a MediaRouteActionProvider. If the item is missing
		// or has another provider type, this cast or the next call fails.
		MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider( castMenuItem );
		mediaRouteActionProvider.setRouteSelector( getMediaPlayerManager().getMediaRouteSelector() );
		
		return true;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		getMediaPlayerManager().onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume can run many times, and registering twice with EventBus throws, hence the
		// check. Events reach this activity only while it is resumed, so the code below rebuilds
		// the controls from the manager's state.
		if( !EventBus.getDefault().isRegistered( this ) ) {
			EventBus.getDefault().register( this );
		}
		
		// 미디어 플레이어 에게 볼 서피스뷰 할당
		getMediaPlayerManager().setSurfaceView( mVideoSurfaceView );
		getMediaPlayerManager().onResume();
		
		// STATE_FINISH is written when playback completes. In that state the controls are restored
		// to the end: play icon, and caption, end time and seek bar at the full duration.
		if( getMediaPlayerManager().getState() == OvenMediaPlayerManager.STATE_FINISH ) {
			setPlayButton();
			setCurrentCaption( getMediaPlayerManager().getCurrentVideoDuration() );
			setEndTimeText( getMediaPlayerManager().getCurrentVideoDuration() );
			setSeekbarProgress( getMediaPlayerManager().getCurrentVideoDuration() );
		}
		
		// Two separate values are read here: getState holds values such as STATE_IDLE and
		// STATE_FINISH, while getPlayerState tells STATE_LOCAL from STATE_CAST. In local mode the
		// button mirrors isPlaying.
		if( getMediaPlayerManager().getPlayerState() == OvenMediaPlayerManager.STATE_LOCAL ) {
			if( getMediaPlayerManager().isPlaying() ) {
				setPauseButton();
				hidePlayButton();
				hideController();
			}
			else {
				setPlayButton();
			}
			
			// Starts playback without a tap when no stream is open yet. On a fresh launch the
			// state is STATE_IDLE, so this takes the start or fetch path, not replay.
			if( getMediaPlayerManager().didOpenStream() == false ) {
				onClickPlayPauseButton();
			}
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		
		// The manager pauses first, then the last stop position is sent to the server, and only
		// then does the activity stop listening for events.
		getMediaPlayerManager().onPause();
		getMediaPlayerManager().setVideoLastStopPositionOnServer();
		
		if( EventBus.getDefault().isRegistered( this ) ) {
			EventBus.getDefault().unregister( this );
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		
		getMediaPlayerManager().onStop();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The parse callback touches views and starts playback, so it must not run after the
		// activity has been destroyed.
		if( mAsyncSmiParser != null && !mAsyncSmiParser.isCancelled() ) {
			mAsyncSmiParser.cancel( true );
		}
		
		getMediaPlayerManager().onDestroy();
		// STATE_CANCEL is written after the manager has been torn down.
		getMediaPlayerManager().setState( OvenMediaPlayerManager.STATE_CANCEL );
		
		// 네트워크 요청 취소
		OvenCloudRestClient.cancel();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    // Turning to landscape opens the full-screen player once per landscape spell and passes
	    // the seek bar max as the duration. If no stream is open yet, the play path runs first so
	    // that loading begins. Any other orientation clears the flag so the next turn opens it
	    // again.
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	if(  getMediaPlayerManager().didOpenStream() && mIsNowFullScreen == false ) {
	    		// The seek bar max holds the duration in milliseconds, from the video data or from
	    		// the prepared player.
	    		VideoPlayOnFullScreenActivity_.intent( this ).extra( "duration", mSeekBar.getMax() ).start();
	    		mIsNowFullScreen = true;
	    	}
	    	else if( mIsNowFullScreen == false ) {
	    		onClickPlayPauseButton();
	        	VideoPlayOnFullScreenActivity_.intent( this ).extra( "duration", mSeekBar.getMax() ).start();
	        	mIsNowFullScreen = true;
	    	}
	    }
	    else {
	    	mIsNowFullScreen = false;
	    }
	    
	    super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // In STATE_LOCAL the keys go to the default handling. In any other player state,
	    // volume up and down step the cast volume by VOLUME_INCREMENT per press and the key is
	    // consumed.
	    if (getMediaPlayerManager().getPlayerState() == OvenMediaPlayerManager.STATE_LOCAL) {
	        return super.onKeyDown(keyCode, event);
	    } else {
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_VOLUME_UP:
	        	// Up passes +VOLUME_INCREMENT and down passes its negative, so the manager
	        	// receives a signed step for each press.
	        	onVolumeChange( OvenMediaPlayerManager.VOLUME_INCREMENT );
	            return true;
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	        	onVolumeChange( -OvenMediaPlayerManager.VOLUME_INCREMENT );
	            return true;
	        }
	    }
	    
	    // Other keys in cast mode fall through to the default handling.
	    return super.onKeyDown(keyCode, event);
	}
	
	
	@OptionsItem(android.R.id.home)
	public void onClickHomeButton() {
		// Leaving through finish still runs onPause, which saves the last stop position.
		finish();
	}
	
	
	private void onVolumeChange( double volumeIncrement ) {
		getMediaPlayerManager().setCastVolume( volumeIncrement );
	}
	
	
	/**
	 * The manager is read from the application object on every call rather than cached in a field,
	 * so its state outlives this activity. That is why onAfterViews resets the state and onDestroy
	 * writes STATE_CANCEL.
	 */
	private OvenMediaPlayerManager getMediaPlayerManager() {
		return mApp.getOvenMediaPlayerManager();
	}

	
	/** 비디오를 다른곳으로 옮길때 **/
	private void showMoveVideoDialog( final Video video ) {
		// The chosen list item is cast to PlayList, so the dialog's items must be PlayList
		// objects.
		MoveVideoDialogFragment dlg = MoveVideoDialogFragment.dialog();
		dlg.setDialogActionInterface(new ListDialogAction() {
			@Override
			public void onClickItem(Object item, int position) {
				PlayList playList = (PlayList)item;
				requestMoveContentToOtherPlayList( playList, video );
			}
		});
		dlg.show( getFragmentManager() );
	}
	
	/**
	 * Moves one video from mPlayListId to the chosen playlist. For content id 42, content_ids is
	 * sent as "[42]". On success only the refresh flags are set, and this screen stays on the
	 * video.
	 */
	private void requestMoveContentToOtherPlayList( PlayList toPlayList, Video video ) {
		HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
		params.put( "src_playlist_id", mPlayListId );
		params.put( "content_ids", "[" + video.content_id.toString() + "]" );
		
		// The target playlist id goes in the request path, and a progress HUD covers the call from
		// start to finish.
		OvenCloudRestClient.requestMoveContentsToOtherPlayList( params, toPlayList.playlist_id.toString(), new OvenCloudHttpResponseHandler<MoveContentsToOtherPlayListResponse>( MoveContentsToOtherPlayListResponse.class ) {
			@Override public void onStart() { ProgressHUD.show( OldVideoPlayActivity.this ); }
			@Override public void onFinish() { ProgressHUD.dismissHUD(); }

			@Override
			public void onSuccess(int statusCode, MoveContentsToOtherPlayListResponse response) {
				OvenCloudApp.setNeedsToRefreshPlayList( true );
				OvenCloudApp.setNeedstoRefreshVideoList( true );
			}
			
			@Override
			public void onFailure(String resultCode, String responseString) {
				DialogManager.showFailedDialog( OldVideoPlayActivity.this, resultCode, responseString );
			}
		});
	}
	
	
	/** 비디오 이름 변경 **/
	private void changeVideoName( final Video video ) {
		// The id is captured before the dialog opens, so the rename targets this video even if
		// mVideo changes meanwhile.
		final String contentId = video.content_id.toString();
		
		final TextFieldDialogFragment dlg = TextFieldDialogFragment.dialog();
		dlg.setTitle( getString( R.string.text_dialog_notice_title ) );
		dlg.setMessage( getString(R.string.text_change_video_name) );
		dlg.setRequestActionMessage( getString( R.string.text_enter_video_name ) );
		// The field starts filled with the current title.
		dlg.setValueEditText( video.title );
		dlg.setDialogActionInterface( new DialogAction() {
			@Override
			public void onClickOkButton() {
				HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
				params.put( "title", dlg.getValueString() );
				
				final String newVideoTitle = dlg.getValueString();
				
				OvenCloudRestClient.requestRenameContent(params, contentId, new OvenCloudHttpResponseHandler<RenameContentReponse>( RenameContentReponse.class ) {
					@Override
					public void onSuccess(int statusCode, RenameContentReponse response) {
						// Only the info panel's title changes here, and the video list is flagged
						// for a refresh.
						mVideoInfoView.updateVideoTitle( newVideoTitle );
						OvenCloudApp.setNeedstoRefreshVideoList( true );
					}
					
					@Override
					public void onFailure(String resultCode, String responseString) {
						DialogManager.showFailedDialog( OldVideoPlayActivity.this, resultCode, responseString );
					}
				});
			}
		});
		
		dlg.show( getFragmentManager() );
	}
	
	/** 비디오 삭제 **/
	private void deleteVideo( final Video video ) {
		// A confirmation dialog comes first. The content id is sent both as a parameter and in the
		// request path.
		final String contentId = video.content_id.toString();
		
		TwoButtonDialogFragment dlg = TwoButtonDialogFragment.dialog();
		dlg.setTitle( getString( R.string.text_dialog_confirm_title ) );
		dlg.setMessage( getString( R.string.text_dialog_delete_video ) );
		dlg.setDialogActionInterface(new DialogAction() {
			@Override
			public void onClickOkButton() {
				HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
				params.put( "content_id", contentId );
				
				OvenCloudRestClient.requestDeleteContent(params, contentId, new OvenCloudHttpResponseHandler<DeleteContentResponse>( DeleteContentResponse.class ) {
					// No HUD is shown for the delete request.
					@Override
					public void onStart() { }
					@Override
					public void onFinish() { }

					@Override
					public void onSuccess(int statusCode, DeleteContentResponse response) {
						EventBus.getDefault().post( new RequestRefreshListEvent() );
						OvenCloudApp.setNeedsToRefreshPlayList( true );
						OvenCloudApp.setNeedstoRefreshVideoList( true );
						
						finish();
					}
					
					@Override
					public void onFailure(String resultCode, String responseString) {
						DialogManager.showFailedDialog( OldVideoPlayActivity.this, resultCode, responseString );
					}
				});
			}
		});
		dlg.show( getFragmentManager() );
	}
	
	
	
	/** 액션바 설정 **/
	private void setupActionbar() {
		// Shows the up arrow and logo with no title, over the toolbar color.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled( true );
		actionBar.setDisplayShowCustomEnabled( false );
		actionBar.setDisplayShowTitleEnabled( false );
		actionBar.setIcon( R.drawable.oc_nav_logo );
		
		actionBar.setBackgroundDrawable( new ColorDrawable( getResources().getColor( R.color.color_cloud_toolbar_bg ) ) );
	}
	
	
	
	/************************************************************************************************
	 * Video Controller Related Methods
	 ***********************************************************************************************/
	
	/** 비디오정보와 시간사항 세팅 **/
	private void initVideoInfo( Video video, List<Video> totalVideoList ) {
		mVideoInfoView.initVideoInfoPanel( video );
		
		// The stack is built only when a list was supplied.
		if( totalVideoList != null ) {
			mVideoInfoView.initVideoStack( video, totalVideoList );
		}
		
		// Starts from the video's last_stop_position (0 when null). The first locally stored seek
		// time for this content id overrides it and is copied into last_stop_position.
		int seekTo = 0;
		
		if( video != null && video.last_stop_position != null ) {
			seekTo = video.last_stop_position.intValue();
		}
		
		// The query has no ordering, so "first" means the first row returned for this content id.
		List<VideoSeekTime> videoSeekTimeList = 
				mApp.getVideoSeekTimeDao().queryBuilder().where( VideoSeekTimeDao.Properties.ContentId.eq( video.content_id.toString() ) ).list();
		
		// Example: last_stop_position 30000 with a stored seek time of 45000 gives seekTo 45000,
		// and last_stop_position becomes 45000. The manager position, start label and seek thumb
		// all use 45000, while the end label and max come from the duration.
		if( videoSeekTimeList.size() > 0 ) {
			VideoSeekTime videoSeekTime =  videoSeekTimeList.get( 0 );
			seekTo = videoSeekTime.getSeektime().intValue();
			video.last_stop_position = seekTo;
		}
		
		getMediaPlayerManager().setCurrentVideoPosition( seekTo );
		
		setCurrentTimeText( seekTo );
		// duration is unboxed here, so a video without a duration throws.
		setEndTimeText( video.duration.intValue() );
		setSeekbarMax( video.duration.intValue() );
		setSeekbarProgress( seekTo );
		
		// The thumbnail covers the surface until OvenPreparedEvent or the first time event hides
		// it.
		showThumbnailImageView();
		Glide.with( this ).load( video.getThumbnail(0) ).crossFade().into( mThumbnailImageView );
	}
	
	/** 캐스팅 도중 다른 비디오를 클릭했을 때 뷰를 변경 해주기 위함 **/
	private void changeVideoViewForCastingIfNeeds( Video video ) {
		// Acts only when the manager reports STATE_CAST. If the same video is being cast,
		// live controls are shown. Otherwise the cast info is shown while the controls stay
		// hidden.
		if( getMediaPlayerManager().getPlayerState() == OvenMediaPlayerManager.STATE_CAST ) {
			
			// When this is the video being cast, live controls return and time updates resume.
			if( getMediaPlayerManager().isSameVideoWithCasting( video ) ) {
				setCastConnectionTextView( String.format( getString(R.string.text_cast_playing_info), getMediaPlayerManager().getChromecastName() ) );
				showCastConnectionTextView();
				
				setCastVideoNameTextView( getMediaPlayerManager().getCastVideoTitle() );
				showCastVideoNameTextView();
				
				showController();
				setPauseButton();
				getMediaPlayerManager().startUpdateTimeEvent();
				enableSeekbar();
				
			}
			else {
				// The gate is turned off so that touches cannot show controls for a video that is
				// not the one on the cast device.
				mCanShowControlPanel = false;
				setCastConnectionTextView( String.format( getString(R.string.text_cast_playing_info), getMediaPlayerManager().getChromecastName() ) );
				showCastConnectionTextView();
				
				setCastVideoNameTextView( getMediaPlayerManager().getCastVideoTitle() );
				showCastVideoNameTextView();
				
				hideController();
				setPlayButton();
			}
			
		}
	}
	
	
	/** 재생 모드 화면 전환 **/
	@Click(R.id.mFullScreenButton)
	public void onClickFullScreenButton() {
		// Launches the same screen as the landscape path, with the seek bar max as the duration.
		VideoPlayOnFullScreenActivity_.intent( this ).extra( "duration", mSeekBar.getMax() ).start();	
		mIsNowFullScreen = true;
	}
	
	/** 플레이버튼 클릭 **/
	@Click(R.id.mPlayPauseButton)
	public void onClickPlayPauseButton() {
		// In STATE_LOCAL the button pauses, replays after completion (STATE_FINISH), starts
		// with a known URL or fetches one first. In other states it pauses the cast of this same
		// video, or asks the manager to play.
		if( getMediaPlayerManager().getPlayerState() == OvenMediaPlayerManager.STATE_LOCAL ) {
			if( getMediaPlayerManager().isPlaying() ) {
				getMediaPlayerManager().pause();
				setPlayButton();
			}
			else {
				if( getMediaPlayerManager().getState() == OvenMediaPlayerManager.STATE_FINISH ) {
					getMediaPlayerManager().replay();
					showLoadProgress();
				}
				else {
					// setPauseButton makes the button visible and hidePlayButton hides it again.
					// The button ends up hidden but already showing the pause icon for when the
					// controls are toggled back.
					setPauseButton();
					hidePlayButton();
					hideController();
					
					// With a known URL the manager starts at once. Otherwise the URL request, and
					// any caption fetch, must finish before play is called.
					if( getMediaPlayerManager().hasVideoStreamingURL( mVideo ) ) {
						getMediaPlayerManager().start();
					}
					else {
						showLoadProgress();
						fetchVideoURLAndPlay( mVideo );
					}
				}
			}
		}
		else {
			// The current position, kept in mVideo by time events, is handed to the manager before
			// the cast pause. A different video, or a paused cast, goes to play instead.
			if( getMediaPlayerManager().isSameVideoWithCasting( mVideo ) == true && getMediaPlayerManager().isPlaying() ) {
				getMediaPlayerManager().setCurrentVideoPosition( mVideo.last_stop_position.intValue() );
				getMediaPlayerManager().pause();
				setPlayButton();
			}
			else {
				getMediaPlayerManager().play();
				setPauseButton();
				hidePlayButton();
			}
		}
	}
	
	private void enablePlayButton() {
		mPlayPauseButton.setEnabled( true );
	}
	
	private void disablePlayButton() {
		mPlayPauseButton.setEnabled( false );
	}
	
	/**
	 * Respects the mCanShowControlPanel gate. Hiding never checks it.
	 */
	private void showPlayButton() {
		if( mCanShowControlPanel ) {
			mPlayPauseButton.setVisibility( View.VISIBLE );
		}
	}
	
	private void hidePlayButton() {
		mPlayPauseButton.setVisibility( View.GONE );
	}
	
	/**
	 * Unlike showPlayButton, this forces the button visible whatever mCanShowControlPanel says.
	 * setPauseButton does the same.
	 */
	private void setPlayButton() {
		mPlayPauseButton.setVisibility(View.VISIBLE);
		mPlayPauseButton.setBackgroundDrawable( getResources().getDrawable(R.drawable.player_play_small) );
	}
	
	private void setPauseButton() {
		mPlayPauseButton.setVisibility(View.VISIBLE);
		mPlayPauseButton.setBackgroundDrawable( getResources().getDrawable(R.drawable.player_pause_small ) );
	}
	
	private void showFullscreenButton() {
		mFullScreenButton.setVisibility( View.VISIBLE );
	}
	
	private void hideFullscreenButton() {
		mFullScreenButton.setVisibility( View.GONE );
	}
	
	/**
	 * Lowering the gate first keeps touch toggles from showing controls over the spinner.
	 */
	private void showLoadProgress() {
		mCanShowControlPanel = false;
		
		hidePlayButton();
		hideController();
		
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Raises the gate but does not show the controls again. They come back on the next touch or on
	 * an explicit show.
	 */
	private void hideLoadProgress() {
		mCanShowControlPanel = true;
		
		mProgressBar.setVisibility( View.GONE );
	}
	
	private void showThumbnailImageView() {
		mThumbnailImageView.setVisibility(View.VISIBLE);
	}
	
	private void hideThumbnailImageView() {
		mThumbnailImageView.setVisibility( View.GONE );
	}
	
	private void showController() {
		if( mCanShowControlPanel ) {
			mPlayController.setVisibility( View.VISIBLE );
		}
	}
	
	private void hideController() {
		mPlayController.setVisibility( View.GONE );
	}
	
	private void showCastButton() {
		if( mCastMenuItem != null ) {
			mCastMenuItem.setVisible( true );
		}
	}
	
	private void hideCastButton() {
		if( mCastMenuItem != null ) {
			mCastMenuItem.setVisible( false );
		}
	}

	/**
	 * Values are in milliseconds and formatted by FormatUtil.formatMillis.
	 */
	private void setCurrentTimeText( int milli ) {
		mStartText.setText( FormatUtil.formatMillis(milli) );
	}
	
	private void setEndTimeText( int milli ) {
		mEndText.setText( FormatUtil.formatMillis(milli) );
	}
	
	/**
	 * Max and progress share the millisecond scale that the time labels use.
	 */
	private void setSeekbarMax( int max ) {
		mSeekBar.setMax( max );
	}
	
	private void setSeekbarProgress( int progress ) {
		mSeekBar.setProgress( progress );
	}
	
	private void enableSeekbar() {
		mSeekBar.setEnabled( true );
	}
	
	private void disableSeekbar() {
		mSeekBar.setEnabled( false );
	}
	
	private void showCastConnectionTextView() {
		mCastConnectionTextView.setVisibility( View.VISIBLE );
	}
	
	private void hideCastConnectionTextView() {
		mCastConnectionTextView.setVisibility( View.GONE );
	}
	
	private void setCastConnectionTextView( String text ) {
		mCastConnectionTextView.setText( text );
	}
	
	/**
	 * A null name throws at the contains call. The name is logged at verbose level when it
	 * contains a fixed substring, and the label is set in either case.
	 */
	private void setCastVideoNameTextView( String name ) {
		if( name.contains( "연결" ) ) {
			Log.v( "TAG", name );
		}
		mCastVideoNameTextView.setText( name );
	}
	
	private void showCastVideoNameTextView() {
		mCastVideoNameTextView.setVisibility( View.VISIBLE );
	}
	
	private void hideCastVideoNameTextView() {
		mCastVideoNameTextView.setVisibility( View.GONE );
	}

	
	/** 자막 관련 **/
	private void showSubtitleTextView() {
		mCaptionTextView.setVisibility( View.VISIBLE );
	}
	
	private void hideSubtitleTextView() {
		mCaptionTextView.setVisibility( View.GONE );
	}
	
	
	/** 화면 터치 시 컨트롤러 표시 전환 **/
	private void toggleVisibilityOfPlayController() {
		// Both showController and showPlayButton are gated, so while the gate is down a touch on
		// hidden controls changes nothing visible.
		if( mPlayController.getVisibility() != View.VISIBLE ) {
			showController();
			showPlayButton();
		}
		else {
			hideController();
			hidePlayButton();
		}
	}
	
	/** 스트리밍 URL 요청 후 플레이 **/
	private void fetchVideoURLAndPlay( final Video video ) {
		// Flow: pick a resolution for the quality setting, request an HLS streaming URL, then hand
		// the URL to the manager both as cast media info and as the local stream. Playback then
		// starts either directly or after the caption has loaded.
		HashMap< String, String > params = OvenCloudRestClient.newRequestParams();
		
		// Quality comes from the app setting. A video without that quality gets a notice dialog,
		// the load indicator goes, and no request is made.
		int quality = OvenCloudApp_.getInstance().getVideoQuality();
		
		Video.Quality videoQuality = video.getQuality(quality);
		
		if( videoQuality == null ) {
			hideLoadProgress();
			OneButtonDialogFragment dlg = OneButtonDialogFragment.dialog();
			dlg.setTitle( getString( R.string.text_dialog_notice_title ) );
			dlg.setMessage( getString( R.string.text_unable_to_play ) );
			dlg.show( getFragmentManager() );
		}
		else {
			params.put( "protocol", "hls" );
			params.put( "resolution", videoQuality.resolution );		
			
			OvenCloudRestClient.requestContentStreamingURL(params, video.content_id.toString(), new OvenCloudHttpResponseHandler<ContentStreamingURLResponse>( ContentStreamingURLResponse.class ) {
				@Override
				public void onStart() { showLoadProgress(); }
	
				@Override
				public void onFinish() {
					hideLoadProgress();
				}
				
				@Override
				public void onSuccess(int statusCode, ContentStreamingURLResponse response) {
					// The same URL feeds the cast media info and local playback, so a later switch
					// to cast can reuse it.
					String videoStreamingURL = response.getURL();
					
					// ChromeCast Media Info Build
					getMediaPlayerManager().buildChromeCastMediaInfo( video, videoStreamingURL );
					// 미디어 플레이어 매니져 세팅
					getMediaPlayerManager().setCurrentVideo( video );
					getMediaPlayerManager().setCurrentVideoStreamingURL( videoStreamingURL );
					
					// hasCaption is checked first because fetchCaption reads caption 0 without any
					// check of its own.
					if( video.hasCaption() ) {
						fetchCaption(video);
					}
					else {
						getMediaPlayerManager().play();
					}
				}
				
				@Override
				public void onFailure(String resultCode, String responseString) {
					// The indicator goes away and the server's result code and message are shown.
					hideLoadProgress();
					DialogManager.showFailedDialog( OldVideoPlayActivity.this, resultCode, responseString );
				}
			});
		}
	}
	
	/**
	 * Same URL request as fetchVideoURLAndPlay, but the result goes to loadRemoteMedia at the
	 * position carried by the cast event. If the video has captions, fetchCaption runs afterwards,
	 * and its path ends in play as well.
	 */
	private void fetchVideoURLAndCast( final Video video, final int playPosition ) {
		HashMap< String, String > params = OvenCloudRestClient.newRequestParams();
		
		int quality = OvenCloudApp_.getInstance().getVideoQuality();
		Video.Quality videoQuality = video.getQuality(quality);
		
		if( videoQuality == null ) {
			hideLoadProgress();
			OneButtonDialogFragment dlg = OneButtonDialogFragment.dialog();
			dlg.setTitle( getString( R.string.text_dialog_notice_title ) );
			dlg.setMessage( getString( R.string.text_unable_to_play ) );
			dlg.show( getFragmentManager() );
		}
		else {
			params.put( "protocol", "hls" );
			params.put( "resolution", videoQuality.resolution );		
			
			OvenCloudRestClient.requestContentStreamingURL(params, video.content_id.toString(), new OvenCloudHttpResponseHandler<ContentStreamingURLResponse>( ContentStreamingURLResponse.class ) {
				@Override
				public void onStart() { showLoadProgress(); }
				
				@Override
				public void onFinish() {
					hideLoadProgress();
				}
				
				@Override
				public void onSuccess(int statusCode, ContentStreamingURLResponse response) {
					String videoStreamingURL = response.getURL();
					
					// ChromeCast Media Info Build
					getMediaPlayerManager().buildChromeCastMediaInfo( video, videoStreamingURL );
					// 미디어 플레이어 매니져 세팅
					getMediaPlayerManager().setCurrentVideo( video );
					getMediaPlayerManager().setCurrentVideoStreamingURL( videoStreamingURL );
					getMediaPlayerManager().loadRemoteMedia( playPosition );
					
					if( video.hasCaption() ) {
						fetchCaption(video);
					}
				}
				
				@Override
				public void onFailure(String resultCode, String responseString) {
					ProgressHUD.dismissHUD();
					DialogManager.showFailedDialog( OldVideoPlayActivity.this, resultCode, responseString );
				}
			});
		}
	}
	
	public void fetchCaption( final Video video ) {
		// Only the first caption is used, so the video must have at least one. Callers check
		// hasCaption first. Without a WebVTT file it plays with no subtitles.
		showLoadProgress();
		
		Caption caption = video.getCaptionAtIndex(0);

		if( caption.webvtt_url != null ) {
			// The callback stores the parsed captions in the manager, clears the field, restores
			// the full-screen button and indicator, and only then plays, so captions are ready
			// from the first frame.
			mAsyncSmiParser = new AsyncSmiParser( this, new AsyncSmiParser.AsyncSmiParserCallback() {
				public void onFinished( WEBVTT webvtt ) {
					OvenMediaPlayerManager mediaPlayerManager = getMediaPlayerManager();
					mediaPlayerManager.setWebVttCaption( webvtt );
					mAsyncSmiParser = null;
					
					showFullscreenButton();
					hideLoadProgress();
					
					mediaPlayerManager.play();
				}
			});
			mAsyncSmiParser.execute( caption.webvtt_url );
		}
		else {
			hideLoadProgress();
			getMediaPlayerManager().play();
		}
	}


	
	/************************************************************************************************
	 * Events
	 ***********************************************************************************************/
	public void onEvent( OvenInitCompleteEvent event ) { }
	
	/**
	 * Any player error shows a fixed notice; no details from the event are shown.
	 */
	public void onEvent( OvenErrorEvent event ) {
		OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
		dialog.setTitle( getString( R.string.text_dialog_notice_title ) );
		dialog.setMessage( getString( R.string.text_video_play_error_message ) );
		dialog.show( getFragmentManager() );
	}
	
	public void onEvent( OvenPlayCompletionEvent event ) {
		OvenMediaPlayer player = event.ovenMediaPlayer;
		
		// Time updates stop first, so the end values set here stay on screen.
		getMediaPlayerManager().stopUpdateTimeEvent();
		// After completion the state is STATE_FINISH and the position is 0, so the next play press
		// goes to replay. Caption and end text are set to the full duration.
		getMediaPlayerManager().setState( OvenMediaPlayerManager.STATE_FINISH );
		getMediaPlayerManager().setCurrentVideoPosition( 0 );
		setPlayButton();
		setCurrentCaption( player.getDuration() );
		setEndTimeText( player.getDuration() );
	}
	
	/**
	 * Time updates begin once the player is prepared. The player's own duration replaces the value
	 * from the video data for the end label and seek bar max. The button gets the pause icon but
	 * stays hidden until the controls are toggled.
	 */
	public void onEvent( OvenPreparedEvent event ) {
		OvenMediaPlayer player = event.ovenMediaPlayer;
		
		getMediaPlayerManager().startUpdateTimeEvent();
		
		hideThumbnailImageView();
		hideLoadProgress();
		setPauseButton();
		hidePlayButton();
		setCurrentTimeText( player.getCurrentPosition() );
		setEndTimeText( player.getDuration() );
		setSeekbarMax( player.getDuration() );
		enableSeekbar();
		showFullscreenButton();
	}
	
	public void onEvent( OvenBufferingEvent event ) {

	}
	
	/**
	 * Clears the shown caption and the manager's previous subtitle position. It also hides the
	 * indicator raised when the drag ended and restarts the updates that were stopped during the
	 * drag.
	 */
	public void onEvent( OvenSeekCompleteEvent event ) {
		mCaptionTextView.setText( "" );
		getMediaPlayerManager().resetPrevSubtitlePosition();
		hideLoadProgress();
		getMediaPlayerManager().startUpdateTimeEvent();
	}

	public void onEvent( OvenUpdateTimeEvent event ) {
		// The thumbnail is hidden on every tick, even during a drag.
		hideThumbnailImageView();
		
		if( mCanUpdateTimeEvent ) {
			setSeekbarProgress( event.currentPosition );
			setCurrentTimeText( event.currentPosition );
			setCurrentCaption( event.currentPosition );
		
			// This position is what a cast pause reads back.
			if( mVideo != null ) mVideo.last_stop_position = event.currentPosition;
		}
		
		// Called on every tick, including while the user is dragging.
		getMediaPlayerManager().requestUpdateSeekTimeService( getApplicationContext() );
	}


	private void setCurrentCaption( int current ) {
		// A null caption leaves the previous text in place. Text is cleared only by
		// OvenSeekCompleteEvent.
		String subtitle = getMediaPlayerManager().getCaption( current );

		// 자막 설정
		if( subtitle != null ) {
			mCaptionTextView.setText( subtitle );
		}
	}

	
	/**
	 * Shows a connecting message until the device name is known, then the connection info. The
	 * play button stays disabled and the local player is paused until a PLAYING cast status
	 * arrives.
	 */
	public void onEvent( OvenCastReadyEvent event ) {
		if( getMediaPlayerManager().getChromecastName() == null ) {
			setCastConnectionTextView( getString( R.string.text_cast_connecting ) );
		}
		else {
			setCastConnectionTextView( String.format( getString( R.string.text_cast_connection_info ), getMediaPlayerManager().getChromecastName() ) );
		}
		
		showCastConnectionTextView();
		hideCastVideoNameTextView();
		showLoadProgress();
		showThumbnailImageView();
		disablePlayButton();
		
		hideFullscreenButton();
		hideSubtitleTextView();
		
		OvenMediaPlayer ovenMediaPlayer = getMediaPlayerManager().getOvenMediaPlayer();
		if( ovenMediaPlayer != null ) ovenMediaPlayer.pause();
	}
	
	public void onEvent( OvenCastRequestLoadMediaEvent event ) {
		// Casts mVideo, the video now shown, at the position the event asks for.
		fetchVideoURLAndCast( mVideo, event.playPosition );
	}
	
	public void onEvent(OvenCastVolumeChangedEvent event) {
		
	}
	
	public void onEvent(OvenCastStartEvent event) {
		
	}
	
	public void onEvent( OvenCastStatusUpdateEvent event ) {
		MediaStatus status = event.mediaStatus;
		
		// PLAYING restores the live cast controls, with local captions hidden. BUFFERING shows the
		// loading indicator. Any other player state leaves the screen as it is.
		switch (status.getPlayerState()) {
		case MediaStatus.PLAYER_STATE_PLAYING:
		{
			setCastConnectionTextView( String.format( getString( R.string.text_cast_playing_info ), getMediaPlayerManager().getChromecastName() ) );
			showCastConnectionTextView();
			
			// When the event has no video, the previous name stays on the label.
			if( event.video != null ) {
				setCastVideoNameTextView( event.video.title );
			}
			showCastVideoNameTextView();
			
			hideLoadProgress();
			setPauseButton();
			showPlayButton();
			enablePlayButton();
			showController();
			
			hideSubtitleTextView();
			
			enableSeekbar();
			break;
		}
		case MediaStatus.PLAYER_STATE_BUFFERING:
		{
			showLoadProgress();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Returns the screen to its local layout: cast labels hidden, play icon shown, subtitles and
	 * full-screen button back. showController runs before hideLoadProgress raises the gate.
	 */
	public void onEvent( OvenCastFinishedEvent event ) {
		hideCastConnectionTextView();
		hideCastVideoNameTextView();
		setPlayButton();
		showPlayButton();
		enablePlayButton();
		showController();
		
		
		hideLoadProgress();
		hideThumbnailImageView();
		showFullscreenButton();
		showSubtitleTextView();
	}
}
