/*
 * Embeds a video player in a RelativeLayout. It inflates a layout holding a tappable surface, a
 * spinner, a center play button and a control panel with play/pause, a full-screen icon and a seek
 * bar, then drives one MediaPlayer that every instance shares through a static field. Playback
 * runs through playVideo, setUpVideo and an asynchronous prepare, whose onPrepared starts the
 * video and a background thread that moves the seek bar once a second. The view is its own
 * surface, player and seek bar listener, so completion, error and buffering callbacks reset the
 * same views and flags. shouldContinue and the shared player reference together decide when the
 * progress thread stops.
 */
package com.ec.rpc.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.animations.AnimationViews;

import java.util.List;

/**
 * Each listener interface is served by this view itself: setUpVideo registers it on the player and
 * seek bar, and setVideoAutoPlayStatus registers it on the surface holder.
 */
public class VGallery  extends RelativeLayout implements
	SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, 
	MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
	
	private RelativeLayout videoLayout;
	private RelativeLayout videoView;
	private TappableSurfaceView surfaceView;
	private SurfaceHolder holder;
	
	// video controls[start]
	private RelativeLayout cntrlPanel;
	private ProgressBar progress;
	private ImageView centerPlayBtn;
	
	private ImageView playPauseButton;
	private ImageView fullScrnIcon;
	private ImageView volume_control;
	
	// Duration
	private RelativeLayout durationLayout;
	TextView videoLenght;
	TextView videoPlayed;
	private SeekBar videoSeekBar;
	
	/**
	 * Static, so every VGallery shares one player: setting up a video in one instance stops and
	 * resets whatever another was playing, and destroyMediaPlayer clears it for all of them.
	 */
	public static MediaPlayer mPlayer;
	private Context mContext;
	
	private int width = 0;
	private int height = 0;
	
	/**
	 * Measured size of rootView, refreshed on each layout pass by the listener that setSeekBarSize
	 * installs.
	 */
	public int vWidth = 0;
	public int vHeight = 0;

	int repeatVideoMinCnt = 0;
	int repeatVideoMaxCnt = 1;
	// video controls[end]
	private boolean isShowControls = false;
	public boolean isFullScreen = false;
	private boolean isAutoHide = false;
	private boolean isAutoPlay = false;
	private boolean isLoopEnabled = false;
	/**
	 * Set in onPrepared once start is called, and cleared by completion, error or an interrupted
	 * progress thread; the center play button restarts playback when it is false.
	 */
	private boolean isVideoPlaying = false;
	private boolean isTablet = false;
	/**
	 * Read by the progress thread on each pass; volatile so that a clear made on the UI thread by
	 * completion or error is seen there.
	 */
	private volatile boolean shouldContinue = true;
	
	String videoURL = "";
	public RelativeLayout rootView;
	/**
	 * Layout params of rootView, captured once at inflate; setScreenSize reapplies this same
	 * object on each toggle.
	 */
	RelativeLayout.LayoutParams rootViewParam, params;
	RelativeLayout dGallery;
	
	Camera.Size mPreviewSize;
	List<Camera.Size> mSupportedPreviewSizes;
	
	/**
	 * Unlike the attribute constructor, this one does not run setDeviceType, so isTablet stays
	 * false.
	 */
	public VGallery(Context context) {
		super(context);
		
		mContext = context;
		inflateVideoView();
	}
	
	public VGallery(final Context context, final AttributeSet attr) {
	      super(context, attr);
	      mContext = context;
	       setDeviceType();
	       inflateVideoView();
	    }
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes straight to the inflated layout, so onInterceptTouchEvent below is not
		// reached through normal dispatch.
		return videoView.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Logger.log("DGallery : onInterceptTouchEvent- " + ev.getAction());
		return false;
	}
	
	private void inflateVideoView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		videoView = (RelativeLayout) inflater.inflate(R.layout.embeded_video, null);
		addView(videoView);
		surfaceView = (TappableSurfaceView)videoView.findViewById(R.id.custom_surface_view);
		
		// Looked up through this view after addView, so the id lookups search the inflated tree.
		rootView = (RelativeLayout)findViewById(R.id.root_view);
		rootViewParam = (RelativeLayout.LayoutParams)rootView.getLayoutParams();
		progress = (ProgressBar)rootView.findViewById(R.id.progress);
		cntrlPanel = (RelativeLayout)rootView.findViewById(R.id.control_panel);
		durationLayout = (RelativeLayout)rootView.findViewById(R.id.duration_layout);
		videoSeekBar = (SeekBar)videoView.findViewById(R.id.video_seek_bar);
		// No seek listener is set until a video is set up; the "seek" tag is what
		// onStartTrackingTouch and onStopTrackingTouch check before pausing or seeking.
		videoSeekBar.setOnSeekBarChangeListener(null);
		videoSeekBar.setTag("seek");
		
		centerPlayBtn = (ImageView)findViewById(R.id.go);
		centerPlayBtn.setOnClickListener(centerPlayBtnEvent);
		
		videoPlayed = (TextView)findViewById(R.id.textViewPlayed);
		videoLenght = (TextView)findViewById(R.id.textViewLength);
		
		playPauseButton = (ImageView)findViewById(R.id.play_pause_btn);
		playPauseButton.setOnClickListener(playPauseEvent);
		fullScrnIcon = (ImageView)findViewById(R.id.full_screen);
		
		setSeekBarSize();
		
		setVideoRootViewVisibility(true);
		
		holder = surfaceView.getHolder();
	    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    // Both flags still hold their false defaults when the constructors reach here, so the
	    // surface callback is added later by setVideoAutoPlayStatus and the panel is made visible
	    // rather than auto-hidden.
	    if( isAutoPlay ) {
	    	holder.addCallback(this);
	    }
	    
		if(isAutoHide) {
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
	            @Override
	            public void run() {
	            	if(cntrlPanel.getVisibility() == View.VISIBLE) {
	            		cntrlPanel.setVisibility(View.GONE);
	            		cntrlPanel.startAnimation(AnimationViews.slideAnimation("bottom_down", 800));
	            	}
	            }
	        };
	        // Hides the panel with a downward slide two seconds later, if it is still showing by
	        // then.
	        handler.postDelayed(runnable, 2000);
		}else {
			cntrlPanel.setVisibility(View.VISIBLE);
		}
		
	}
	
	public RelativeLayout getVideoRootView(){
		return rootView;
	}
	
	public TappableSurfaceView getVideoView(){
		return surfaceView;
	}
	
	public ProgressBar getVideoProgressBar(){
		return progress;
	}
	
	public ImageView getVideoPlayPauseBtn(){
		return playPauseButton;
	}
	
	public ImageView getVideoFullScreenBtn(){
		return fullScrnIcon;
	}
	
	public ImageView getPlayButton(){
		return centerPlayBtn;
	}
	
	public SeekBar getVideoSeekBar(){
		return videoSeekBar;
	}
	
	public RelativeLayout getControlPanelLayout(){
		return cntrlPanel;
	}
	
	public RelativeLayout getVideoDurationLayout(){
		return durationLayout;
	}
	
	public void setVideoUrl(String url) {
		videoURL = url;
	}
	
	public void setVideoAutoPlayStatus(boolean status) {
		isAutoPlay = status;
		// holder exists once the view is inflated, so this registers surfaceCreated, which starts
		// playback as soon as the surface is ready.
		if( isAutoPlay && holder != null ) {
	    	holder.addCallback(this);
	    }
	}
	
	public void setVideoLoopingStatus(boolean status) {
		isLoopEnabled = status;
	}
	
	public void setAutoHideStatus(boolean status) {
		isAutoHide = status;
	}
	
	public void setVideoRootViewVisibility(boolean isVisible) {
		if(isVisible) {
			rootView.setVisibility(VISIBLE);
		}else {
			rootView.setVisibility(GONE);
		}
	}
	
	public void setProgressBarVisibility(boolean isVisible) {
		if(isVisible) {
			progress.setVisibility(VISIBLE);
		}else {
			progress.setVisibility(GONE);
		}
	}
	
	public void setVideoDurationVisibility(boolean isVisible) {
		if(isVisible) {
			durationLayout.setVisibility(VISIBLE);
		}else {
			durationLayout.setVisibility(GONE);
		}
	}
	
	public void setControlsVisibility(boolean isVisible) {
		if(isVisible) {
			cntrlPanel.setVisibility(VISIBLE);
		}else {
			cntrlPanel.setVisibility(GONE);
		}
	}
	
	public void setVideoTapStatus(boolean isTap) {
		if( isTap ) {
			// onTap toggles the control panel on each single tap.
			surfaceView.addTapListener(onTap);
		}else {
			surfaceView.addTapListener(null);
		}
	}
	
	public void playVideo() {
		// The spinner stays up until onPrepared or a buffering-end info event hides it; the video
		// itself starts only after the asynchronous prepare finishes.
		progress.setVisibility(View.VISIBLE);
		centerPlayBtn.setVisibility(View.GONE);
		setUpVideo(videoURL); // request and then play

	}
	
	public void setFullScreen() {
		isFullScreen = true;		
	
		fullScrnIcon.setImageResource(R.drawable.av_return_from_full_screen);
		
	}

	/**
	 * Toggles between full screen and normal: only the flag and icon change here, then the saved
	 * layout params are reapplied and the seek bar width is recomputed on the next layout pass.
	 */
	public void setScreenSize() {
		if (!isFullScreen) {
			setFullScreen();	
		} else {
			fullScrnIcon.setImageResource(R.drawable.av_full_screen);
			isFullScreen = false;
		}
		rootView.setLayoutParams(rootViewParam);
		setSeekBarSize();

	}
	
	public void setSeekBarSize() {
		// Adds a new global layout listener on every call and none is removed, so each later
		// layout pass sizes the seek bar to 60% of rootView's width: for a 1000 px root that is
		// 600 px, with 200 px computed for the duration text and only logged.
		ViewTreeObserver vto = rootView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				vWidth = rootView.getMeasuredWidth();
				vHeight = rootView.getMeasuredHeight();
				int durationWidth = (int) (vWidth * 0.2);
				int seekBarwidth = (int) (vWidth * 0.6);
				Logger.log("view width" + vWidth + " , height: " + vHeight
						+ "dur width: " + durationWidth + " seek width: "
						+ seekBarwidth);
				RelativeLayout.LayoutParams seekParam = (RelativeLayout.LayoutParams) videoSeekBar.getLayoutParams();
				seekParam.width = seekBarwidth;
				seekParam.addRule(RelativeLayout.CENTER_VERTICAL);
				videoSeekBar.setLayoutParams(seekParam);

			}
		});
	}
	
	private void setUpVideo(String videoUrl) {
		centerPlayBtn.setVisibility(View.GONE);
		try {
	      // The first setup creates the shared player; later ones stop and reset it so that
	      // setDataSource can be called again.
	      if (mPlayer==null){
	    	  mPlayer = new MediaPlayer();
	    	  mPlayer.setScreenOnWhilePlaying(true);
	      }else{
	    	  mPlayer.stop();
	    	  mPlayer.reset();
	      }
	      // Seek events are wired only while a video is set up; completion and error detach the
	      // listener again.
	      videoSeekBar.setOnSeekBarChangeListener(this);	      
	      
	      mPlayer.setDataSource(mContext, Uri.parse(videoUrl));   
		  // Renders into this instance's surface; on the autoplay path, playback starts from
		  // surfaceCreated, so the surface already exists.
		  mPlayer.setDisplay(holder);
	      mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	      mPlayer.setOnPreparedListener(this);
	      mPlayer.setOnBufferingUpdateListener(this);
	      mPlayer.setOnCompletionListener(this);
	      mPlayer.setOnErrorListener(this);
      	  mPlayer.setOnInfoListener(this);
      	  // Looping is fixed at setup, so setVideoLoopingStatus takes effect on the next
      	  // playVideo.
      	  mPlayer.setLooping(isLoopEnabled ? true : false);
	      // Returns at once; onPrepared or onError follows later as a callback.
	      mPlayer.prepareAsync();
			
	    } catch (Exception t) {
	      Logger.error("Exception while video setup", t);
	    }
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Runs only when autoplay has registered this callback, so autoplay starts as soon as the
		// surface exists.
		playVideo();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		centerPlayBtn.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
	    playPauseButton.setImageResource(R.drawable.av_pause);
	    
	    videoSeekBar.setProgress(0);
	    
	    // A zero width or height, as for an audio-only source or a size not yet known, leaves the
	    // player prepared but not started.
	    int videoWidth = mp.getVideoWidth(); 
	    int videoHeight = mp.getVideoHeight(); 
	    if (videoWidth != 0 && videoHeight != 0) { 
	      mPlayer.start();
	      isVideoPlaying = true;
	      final MediaPlayer player = mPlayer;
	      final int duration = player.getDuration();
	      // Seek bar units are milliseconds, matching getCurrentPosition and seekTo.
	      videoSeekBar.setMax(duration);
	      
	      // For a 125000 ms video this is 125 s, shown as 02:05.
	      videoLenght.setText(durationInSecondsToString((int) (duration * 0.001)));
	      // Moves the seek bar along once a second until playback ends or is stopped
	      Thread updatePlayerStatus = new Thread(new Runnable() {
				@Override
				public void run() {
					if (mPlayer == null)
						return;
					// Ends when the position reaches the duration, shouldContinue is cleared or the
					// shared player is released. The duration is read once, as a player that a new
					// setUpVideo has reset reports an error when asked for it. A paused player keeps
					// the loop running, one pass per second.
					while (shouldContinue && player == mPlayer && player.getCurrentPosition() < duration) {
						try {
							if (player.isPlaying()) {
								videoSeekBar.setProgress(player.getCurrentPosition());
								
							}							
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							Logger.error("Error ", e);
							isVideoPlaying = false;
						}
					}
				}
			});
	      updatePlayerStatus.start();
	    } 
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Moves the secondary bar only while the video is playing past position 0; percent is the
		// share of the whole stream that is buffered.
		if(mp.getCurrentPosition() > 0 && mp!=null) 
        {
            if(mp.isPlaying())
            {
            	// For a 200000 ms video at 40 percent, the secondary progress becomes 80000.
            	int second = (int)((mp.getDuration() * (percent / 100.0F)));                           
                videoSeekBar.setSecondaryProgress(second);
                Logger.log("buffering"+second);
            }
        }
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isVideoPlaying = false;
		// Restores the start state: overlay and center play button shown, control panel hidden and
		// the play icon set.
		rootView.setVisibility(VISIBLE);
		centerPlayBtn.setVisibility(View.VISIBLE);
		centerPlayBtn.setImageResource(R.drawable.hotspot_video);
		cntrlPanel.setVisibility(View.GONE);
		playPauseButton.setImageResource(R.drawable.av_play);
		
		// setScreenSize toggles, so calling it here while in full screen switches back to the
		// normal icon and layout.
		if(isFullScreen) {
			setScreenSize();
		}		
		    
		// Ends the progress thread's loop; setProgress(0) still reaches onProgressChanged, which
		// resets the played text to 00:00, before the listener is removed.
		shouldContinue = false;
		videoSeekBar.setProgress(0);
		videoSeekBar.setOnSeekBarChangeListener(null);
	}
	
	View.OnClickListener centerPlayBtnEvent = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			centerPlayBtn.setVisibility(View.GONE); 
			playPauseButton.setImageResource(R.drawable.av_pause);
			// Restarts with no player, at position 0 or once the video has finished, which
			// clears isVideoPlaying; otherwise the tap just swaps the icons.
			if( mPlayer == null || mPlayer.getCurrentPosition() <= 0 || !isVideoPlaying ) {
				shouldContinue = true;
				playVideo(); // Init and play video.
			}
		}
	};
	
	View.OnClickListener playPauseEvent = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Ignored while there is no player, as before the first play or after an error has
			// released it.
			if( mPlayer != null) {
				if (mPlayer.isPlaying()) {
					playPauseButton.setImageResource(R.drawable.av_play);
					
					mPlayer.pause();
				} else {					
					playPauseButton.setImageResource(R.drawable.av_pause);
					// Sets shouldContinue back so that a progress thread that is still running
					// keeps going.
					shouldContinue = true;
					mPlayer.start();
				}
				centerPlayBtn.setVisibility(View.GONE);
			}
			
		}
	};
	
	private View.OnClickListener onFullScreen = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			setScreenSize();			
		}
	};
	
	
	/**
	 * With isTapped true, only the overlay views and icons change and the player is left as it is;
	 * with false, a playing video is also paused or a paused one resumed.
	 */
	public void setOverLay(Boolean isTapped) {
		try {
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					playPauseButton.setImageResource(R.drawable.av_play);
					centerPlayBtn.setVisibility(View.VISIBLE);
					centerPlayBtn.setImageResource(R.drawable.hotspot_video);
					cntrlPanel.setVisibility(View.VISIBLE);
					if(!isTapped)
						mPlayer.pause();
				} else {
					playPauseButton.setImageResource(R.drawable.av_pause);
					centerPlayBtn.setImageResource(R.drawable.av_pause_over_video);
					cntrlPanel.setVisibility(View.GONE);
					centerPlayBtn.setVisibility(View.GONE);
					if(!isTapped)
						mPlayer.start();
				}
			}
		} catch (Exception e) {
			Logger.error("Exception:", e);
		}

	}

	private TappableSurfaceView.TapListener onTap = new TappableSurfaceView.TapListener() {
		@Override
		public void onTap(MotionEvent event) {
			// Each single tap toggles the control panel with an 800 ms slide; bringToFront keeps
			// the panel drawn above the surface.
			if( cntrlPanel != null ) {
				if( cntrlPanel.getVisibility() == GONE ) {
					cntrlPanel.setVisibility(VISIBLE);
					cntrlPanel.bringToFront();
					cntrlPanel.startAnimation(AnimationViews.slideAnimation("bottom_up", 800));
				}else {
					cntrlPanel.setVisibility(GONE);
					cntrlPanel.startAnimation(AnimationViews.slideAnimation("bottom_down", 800));
				}
			}
		}
		
		@Override
		public void onDoubleTap(MotionEvent event) {
		}
		
	};

	/**
	 * Receives both user drags and the progress thread's updates; the played text shows progress
	 * in whole seconds, so 61500 ms shows as 01:01.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		if (!fromUser) {
			videoSeekBar.setProgress(progress);
		}
		videoPlayed.setText(durationInSecondsToString((int) (progress * 0.001)));
		Logger.log("seekbar "+videoSeekBar.getMax() +"progress:"+progress);

	}

	public void onStartTrackingTouch(SeekBar seekBar) {

		// Pauses while the user drags; the check compares the bar's tag with the "seek" tag set at
		// inflate.
		if (videoSeekBar.getTag().toString().equalsIgnoreCase("seek")) {
			if (mPlayer != null) {
				mPlayer.pause();
			}
		}
	}
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (videoSeekBar.getTag().toString().equalsIgnoreCase("seek")) {
			if (mPlayer != null) {
				// Seeks to the dropped position in milliseconds and resumes, even if the video was
				// paused before the drag.
				mPlayer.seekTo(videoSeekBar.getProgress());
				mPlayer.start();
			}
		}
	}	
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returns true only for MEDIA_ERROR_SERVER_DIED, marking it handled. Every error clears
		// the flags that keep the progress thread going, detaches the seek listener and releases
		// the shared player, so the next play creates a new one.
		boolean status = false;
		isVideoPlaying = false;
		shouldContinue = false;
		videoSeekBar.setOnSeekBarChangeListener(null);
		  Logger.log("MediaPlayer Err " + what + "," + extra);
		  switch (what) {
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
				Toast.makeText(mContext, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK", Toast.LENGTH_SHORT).show();
				break;
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				Toast.makeText(mContext, "MEDIA_ERROR_SERVER_DIED", Toast.LENGTH_SHORT).show();
				status = true;
				break;
		}
		destroyMediaPlayer();
		return status;
	}


	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Shows the spinner while the player rebuffers and hides it when buffering ends; returning
		// false leaves info events otherwise unhandled.
		if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
			progress.setVisibility(View.VISIBLE);
			centerPlayBtn.setVisibility(View.GONE);
			Logger.log("Buffering Started");
        }else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
            progress.setVisibility(View.GONE);
            Logger.log("Buffering Stopped");
        }
		return false;
	}
	/**
	 * Hours are computed but not part of the output, so minutes wrap within the hour: 3725 s gives
	 * 1 h, 2 min and 5 s and returns 02:05, the same as 125 s.
	 */
	public String durationInSecondsToString(int sec) {
	      int hours = sec / 3600;
	      int minutes = (sec / 60) - (hours * 60);
	      int seconds = sec - (hours * 3600) - (minutes * 60);
	      return String.format("%02d:%02d", minutes, seconds);
	  }
	public boolean isTablet() {
		return isTablet;
	}
	public void setDeviceType() {

		// Large and extra-large screen layouts both count as tablets; any other size leaves
		// isTablet false.
		if ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			isTablet = true;
		}else if ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			isTablet = true;
		}
	}
	/**
	 * Nulling the static reference ends any progress thread, whose loop compares its own player
	 * with mPlayer, and makes the next setUpVideo build a new player.
	 */
	public void destroyMediaPlayer(){
		  if( mPlayer != null) {				
			  mPlayer.stop();
			  mPlayer.release();
			  mPlayer = null;
		  }	
	}
}
