/*
 * Shows the shared player on this screen's surface while it is resumed, and receives the player's
 * events through EventBus only during that time. During playback, OvenUpdateTimeEvent moves the
 * seek bar, the time label and the caption. Dragging the bar stops those events, and releasing it
 * seeks and restarts them, with a progress bar shown until OvenSeekCompleteEvent. The play button
 * pauses, replays a finished video or starts playback, depending on the manager's state.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.OvenErrorEvent;
import com.pelbedex.android.ovencloud.event.OvenPlayCompletionEvent;
import com.pelbedex.android.ovencloud.event.OvenPreparedEvent;
import com.pelbedex.android.ovencloud.event.OvenSeekCompleteEvent;
import com.pelbedex.android.ovencloud.event.OvenUpdateTimeEvent;
import com.pelbedex.android.ovencloud.manager.OvenMediaPlayerManager;
import com.pelbedex.android.ovencloud.utils.FormatUtil;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Landscape full-screen view of the video OldVideoPlayActivity is playing. It plays nothing of its
 * own: it hands its surface to the app-wide OvenMediaPlayerManager and mirrors its state, as the
 * portrait screen does, until the user goes back. The "duration" extra (ms) sizes the seek bar.
 */
@EActivity(R.layout.activity_video_play_on_full_screen)
public class VideoPlayOnFullScreenActivity extends BaseActivity {

	@App OvenCloudApp mApp;

	/**
	 * The initial seek-bar maximum and end time, in ms. OvenPreparedEvent replaces both with the
	 * player's own duration.
	 */
	@Extra int duration;

	@ViewById(R.id.mVideoSurfaceView) SurfaceView mVideoSurfaceView;
	@ViewById(R.id.mSubtitleTextView) TextView mCaptionTextView;
	@ViewById(R.id.mPlayController) View mPlayController;
	@ViewById(R.id.mPlayPauseButton) Button mPlayPauseButton;
	@ViewById(R.id.mSeekBar) SeekBar mSeekBar;
	@ViewById(R.id.mStartText) TextView mStartText;
	@ViewById(R.id.mEndText) TextView mEndText;
	@ViewById(R.id.mProgressBar) ProgressBar mProgressBar;

	/** False while the user drags the seek bar, so time events do not move the thumb. */
	private boolean mCanUpdateTimeEvent = true;

	@AfterViews public void onAfterViews() {
		// Hides the status bar for full-screen viewing.
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );

		mSeekBar.setMax( duration );
		mEndText.setText( FormatUtil.formatMillis( duration ) );
		// Hidden at first. It is shown only while a seek or a replay is pending.
		mProgressBar.setVisibility( View.GONE );

		mVideoSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming the other actions, ACTION_DOWN included, keeps the gesture's later
				// events coming to this listener, so that each finished tap toggles the controls.
				if( event.getAction() == MotionEvent.ACTION_UP ) {
					mPlayController.setVisibility( mPlayController.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE );
					return false;
				}
				return true;
			}
		});

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// This fires both for a drag and for setProgress from time events, so the time label
			// and caption follow either one.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setCurrentCaption( progress );
				mStartText.setText( FormatUtil.formatMillis( progress ) );
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				// While the thumb is held, time events must not pull it back to the playing
				// position.
				mCanUpdateTimeEvent = false;
				getMediaPlayerManager().stopUpdateTimeEvent();
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				// The progress bar stays visible until OvenSeekCompleteEvent hides it. Time events
				// restart right after the seek request, and the flag is then re-enabled.
				mProgressBar.setVisibility( View.VISIBLE );
				getMediaPlayerManager().seekTo( seekBar.getProgress() );
				getMediaPlayerManager().startUpdateTimeEvent();
				mCanUpdateTimeEvent = true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		if( !EventBus.getDefault().isRegistered( this ) ) {
			EventBus.getDefault().register( this );
		}

		// The player draws into this screen's surface until the portrait screen takes it back.
		getMediaPlayerManager().setSurfaceView( mVideoSurfaceView );
		// Playback may have changed while this screen was paused, so the button is refreshed from
		// the manager's state on each resume.
		setPlayPauseButton( getMediaPlayerManager().isPlaying() );
	}

	@Override
	protected void onPause() {
		// Events that arrive while the screen is paused are not received here.
		super.onPause();

		if( EventBus.getDefault().isRegistered( this ) ) {
			EventBus.getDefault().unregister( this );
		}
	}

	private OvenMediaPlayerManager getMediaPlayerManager() {
		return mApp.getOvenMediaPlayerManager();
	}

	@Click(R.id.mPlayPauseButton)
	public void onClickPlayPauseButton() {
		// There are three cases: a playing video pauses; a video in STATE_FINISH replays, with the
		// progress bar shown until OvenPreparedEvent; any other state starts playback.
		if( getMediaPlayerManager().isPlaying() ) {
			getMediaPlayerManager().pause();
			setPlayPauseButton( false );
		}
		else if( getMediaPlayerManager().getState() == OvenMediaPlayerManager.STATE_FINISH ) {
			getMediaPlayerManager().replay();
			mProgressBar.setVisibility( View.VISIBLE );
			setPlayPauseButton( true );
		}
		else {
			getMediaPlayerManager().start();
			setPlayPauseButton( true );
		}
	}

	private void setPlayPauseButton( boolean playing ) {
		mPlayPauseButton.setBackgroundDrawable( getResources().getDrawable( playing ? R.drawable.player_pause_small : R.drawable.player_play_small ) );
	}

	/** A null caption for the position leaves the text on screen unchanged. */
	private void setCurrentCaption( int current ) {
		// The position is in ms, and the caption is looked up in the manager for that position.
		String subtitle = getMediaPlayerManager().getCaption( current );
		if( subtitle != null ) {
			mCaptionTextView.setText( subtitle );
		}
	}

	/************************************************************************************************
	 * Events (the same handling as the portrait screen, which is paused behind this one)
	 ***********************************************************************************************/
	public void onEvent( OvenUpdateTimeEvent event ) {
		// While the thumb is dragged the bar, label and caption stay still, but the manager's
		// update request below runs for every time event either way.
		if( mCanUpdateTimeEvent ) {
			mSeekBar.setProgress( event.currentPosition );
			mStartText.setText( FormatUtil.formatMillis( event.currentPosition ) );
			setCurrentCaption( event.currentPosition );
		}
		getMediaPlayerManager().requestUpdateSeekTimeService( getApplicationContext() );
	}

	public void onEvent( OvenPreparedEvent event ) {
		// Time events restart here, and the seek-bar range is set from the player's real duration
		// in place of the extra.
		getMediaPlayerManager().startUpdateTimeEvent();
		mProgressBar.setVisibility( View.GONE );
		mSeekBar.setMax( event.ovenMediaPlayer.getDuration() );
		mEndText.setText( FormatUtil.formatMillis( event.ovenMediaPlayer.getDuration() ) );
		setPlayPauseButton( true );
	}

	public void onEvent( OvenSeekCompleteEvent event ) {
		// Clears the caption and the manager's previous-subtitle position before time events
		// resume from the new position.
		mCaptionTextView.setText( "" );
		getMediaPlayerManager().resetPrevSubtitlePosition();
		mProgressBar.setVisibility( View.GONE );
		getMediaPlayerManager().startUpdateTimeEvent();
	}

	public void onEvent( OvenPlayCompletionEvent event ) {
		// Stops time events, marks playback finished so that the next play tap replays, stores
		// position 0, and shows the caption for the video's end time.
		getMediaPlayerManager().stopUpdateTimeEvent();
		getMediaPlayerManager().setState( OvenMediaPlayerManager.STATE_FINISH );
		getMediaPlayerManager().setCurrentVideoPosition( 0 );
		setPlayPauseButton( false );
		setCurrentCaption( event.ovenMediaPlayer.getDuration() );
	}

	public void onEvent( OvenErrorEvent event ) {
		// Hides any pending progress indicator and tells the user with a one-button notice dialog.
		mProgressBar.setVisibility( View.GONE );
		OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
		dialog.setTitle( getString( R.string.text_dialog_notice_title ) );
		dialog.setMessage( getString( R.string.text_video_play_error_message ) );
		dialog.show( getFragmentManager() );
	}
}
