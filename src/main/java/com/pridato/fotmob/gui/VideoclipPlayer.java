/*
 * Plays a video clip full screen in a VideoView. When the launch intent carries a "bundle" extra
 * with "progid", UserController.playVideo resolves the stream asynchronously and reports to
 * OnGotVideo. OnGotVideo plays the returned URL, sends the user to login, or shows a toast and
 * closes, depending on the status. Without any extras, the static videoUrl is played directly. The
 * MediaPlayer and SurfaceHolder callbacks only log or manage size and readiness flags that
 * startVideoPlayback waits on.
 */
package com.pridato.fotmob.gui;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.pridato.data.SumoReturn;
import com.pridato.io.AsyncVideoCompletedArgs;
import com.pridato.tv2api.IVideoCallback;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import controller.UserController;

public class VideoclipPlayer extends LoggerActivity implements 
MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener,
MediaPlayer.OnPreparedListener,
MediaPlayer.OnVideoSizeChangedListener,
SurfaceHolder.Callback,
IVideoCallback
{
	/**
	 * Used only when the intent has no extras at all.
	 */
	public static String videoUrl = "";
	
	/**
	 * Page name sent to the tracker in OnGotVideo; when empty, the screen name is sent instead.
	 */
	private String tracking="";

	private MediaPlayer mMediaPlayer;
	private Bundle extras;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private String path;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * onVideoSizeChanged and onPrepared can arrive in either order, so playback starts only once
	 * both flags are true.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;

	private static final String MEDIA = "media";
	private static final String TAG = "MediaPlayerDemo";
	private static final int LOCAL_AUDIO = 1;
	private static final int STREAM_AUDIO = 2;
	private static final int RESOURCES_AUDIO = 3;
	private static final int LOCAL_VIDEO = 4;
	private static final int STREAM_VIDEO = 5;

	
	@Override
	protected String getNameOfScreen() {
		return "Videoklipp";
		
	}
	@Override
	protected boolean doCustomTracking() {
		return true;
	}


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Must run before setContentView, because Android rejects requestWindowFeature after
		// content has been set.
		setFullScreen();
		
		setContentView(R.layout.videowrapper2);
		if (getIntent()!=null && getIntent().getExtras()!=null) {
			Bundle b = getIntent().getExtras().getBundle("bundle");
			
			if (b!=null) {
				// With extras present but no "bundle" or "progid", nothing is played and only the
				// tracking value is read.
				if (b.containsKey("progid")) {			
					String progid = b.getString("progid");
					UserController.playVideo(this, progid, (b.getString("url")), (b.getString("date")),this);
				}
				if (b.containsKey("tracking")) {	
					tracking = b.getString("tracking");
				}
			}
		} else {
			// Tracks the screen here because this path never reaches OnGotVideo, which tracks the
			// other path.
			tracker.trackPageView(getNameOfScreen());

			//Video is viewed directly without the login page
			playVideo(videoUrl);
			
			
		}
		
		
		
	}
	
	/**
	 * start() is called before the listeners are attached. The prepared listener hides the
	 * progress view and clears the placeholder background, and completion closes the activity.
	 */
	private void playVideo(String url)
	{
			final VideoView mVideoView = (VideoView) findViewById(R.id.videolist);
		    mVideoView.setVideoPath(url);
		    mVideoView.setMediaController(new MediaController(this));
		    mVideoView.requestFocus();
		    mVideoView.start();
		    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		        @Override
		        public void onPrepared(MediaPlayer mp) {
		        	VideoclipPlayer.this.findViewById(R.id.progress).setVisibility(View.GONE);
		        	mVideoView.setBackgroundColor(Color.TRANSPARENT);
		        	}
		    });
		    mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                	finish();
                }
            });
		
	}

	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		Log.d(TAG, "onBufferingUpdate percent:" + percent);
	}

	public void onCompletion(MediaPlayer arg0) {
		Log.d(TAG, "onCompletion called");

	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged called");
		// A zero dimension is ignored and leaves the size flag unset, so it can never trigger
		// playback.
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d(TAG, "onPrepared called");
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		Log.d(TAG, "surfaceChanged called");

	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d(TAG, "surfaceDestroyed called");
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated called");

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on both pause and destroy is harmless, since releaseMediaPlayer nulls the
		// field and skips a second release.
		releaseMediaPlayer();
		doCleanUp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseMediaPlayer();
		doCleanUp();
	}

	private void releaseMediaPlayer() {

		if ( mMediaPlayer != null ) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Resets the readiness state so a reused player must report both size and preparation again
	 * before playback starts.
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback");
		holder.setFixedSize(mVideoWidth, mVideoHeight);
		mMediaPlayer.start();
	}
	
	public void setFullScreen(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	@Override
	public void OnGotVideo(AsyncVideoCompletedArgs asyncReturnType) {
		
		// A non-empty tracking extra replaces the default screen name in the page-view event.
		if(tracking.length()>0)
		{
		Logging.Info("Tracking video:  " +tracking);
		tracker.trackPageView(tracking);
		}
		else
			tracker.trackPageView(getNameOfScreen());
		Logging.Info("Got video! Return value: " + asyncReturnType.sumoReturn.Status);
		Logging.Info("Return url: " + asyncReturnType.sumoReturn.Url);
		Logging.Info("Return progid: " + asyncReturnType.progId);
		
		
		if(asyncReturnType.sumoReturn.Status==SumoReturn.AuthValue.OK)
		{
			playVideo(asyncReturnType.sumoReturn.Url);
		}
		else if(asyncReturnType.sumoReturn.Status==SumoReturn.AuthValue.NotAuthorized)
			UserController.showNotAuthorizedLogin(this, (asyncReturnType.progId));
		else if (asyncReturnType.sumoReturn.Status == SumoReturn.AuthValue.StreamNotStarted)
		{
			if (Logging.Enabled) Log.i(Logging.TAG, "matchStart = " + asyncReturnType.matchDate);
			// With no match date, the activity stays open and shows nothing.
			if (asyncReturnType.matchDate != null)
			{
				Toast.makeText(this, "Kampen starter kl " + asyncReturnType.matchDate, Toast.LENGTH_LONG).show();
				finish();
			}
		}
		else if(asyncReturnType.sumoReturn.Status ==SumoReturn.AuthValue.NotFound)
		{
			Toast.makeText(this, "Videoen er ikke tilgjengelig", Toast.LENGTH_LONG).show();

			finish();
			
		}
		else 
		{
			// Any status not handled above ends up here, showing the numeric status code before
			// the activity closes.
			Toast.makeText(this, "En feil oppstod ved spilling av klippet. Feilkode: " + asyncReturnType.sumoReturn.statusCode, Toast.LENGTH_LONG).show();

			finish();
		}
		
	}

}
