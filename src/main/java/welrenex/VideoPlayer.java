/*
 * Builds a video player with on-screen controls, inflates its layout into the given container and
 * wires every control in the constructor. Touches and most control actions hand one shared
 * hideRunnable to executor; it refreshes the volume bar, polls the playback position for three
 * seconds while posting progress and time text through handler, then posts the hiding of the
 * controls. Button images are loaded on ioExecutor and set on the button through handler. The mute
 * button flips the unmuted flag and changes the music stream volume, keeping the earlier level in
 * savedVolume. The public methods post start and pause through handler, and startPlayback also
 * schedules a hide pass.
 */
package welrenex;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenex.engine.CoreValues;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class VideoPlayer {

	private static final Logger logger = LoggerFactory.getLogger(VideoPlayer.class);
	private final VideoPlayerView videoView;
	private final View rootView;
	private final Handler handler;
	private final Executor executor;
	/**
	 * Starts false and is flipped only by the mute button; the volume bar is shown only while this
	 * and showButtons are both true.
	 */
	private volatile boolean unmuted;
	/**
	 * Music stream level read at construction and again each time the mute button mutes; unmuting
	 * restores it only when it lies above minVolume and at most maxHalfVolume.
	 */
	private volatile int savedVolume;
	/**
	 * Half the music stream maximum, truncated: a maximum of 15 gives 7.
	 */
	private final int maxHalfVolume;
	/**
	 * A tenth of the stream maximum, truncated and raised to 1 when that gives 0: a maximum of 15
	 * gives 1, and a maximum of 7 gives 0, raised to 1.
	 */
	private final int minVolume;
	private final Context context;
	/**
	 * Shared by the touch, mute, restart, fast-forward and seek handlers and by scheduleHide; each
	 * hand-off starts a fresh three-second update pass.
	 */
	private final Runnable hideRunnable;
	private final Executor ioExecutor;
	private final ImageSet images;
	private final int layoutRes;
	private final boolean showButtons;
	private final ViewGroup container;
	private final ImageButton playPauseButton;
	/**
	 * Set only through setTouchCallback and called on every touch of the video view when not null.
	 */
	private Callback<Void, Void> touchCallback;
	private Callback<Void, VideoPlayer> preparedCallback;
	private Callback<Void, Void> buttonCallback;
	private Callback<Void, VideoPlayer> completionCallback;

	/**
	 * Delegates with no prepared or completion callback and an error callback that does nothing.
	 */
	public VideoPlayer(final Context context, final SdkEnvironment adContext, final Uri uri,
			final Callback<Void, Void> fsc, ViewGroup container,
			final Handler handler, final ExecutorService executorService, final Callback<Void, Void> buttonCallback,
			int layoutRes, boolean showButtons) {
		this(context,adContext,uri,fsc,container,handler,executorService,buttonCallback, null,null, new Callback<Void,Void>(){

			@Override
			public Void call(Void arg0) {
				
				return null;
			}},
			
			layoutRes,showButtons);
	}
	
	/**
	 * errorCallback is called on playback errors without a null check, so it must be non-null;
	 * preparedCallback, completionCallback and buttonCallback may be null. The inflated layout
	 * must contain every view looked up through ViewIds.
	 */
	public VideoPlayer(final Context context, final SdkEnvironment adContext, final Uri uri,
			final Callback<Void, Void> fsc, ViewGroup container,
			final Handler handler, final ExecutorService executorService, final Callback<Void, Void> buttonCallback,
			Callback<Void, VideoPlayer> preparedCallback, Callback<Void, VideoPlayer> completionCallback, final Callback<Void,Void> errorCallback, int layoutRes, boolean showButtons) {
		this.completionCallback = completionCallback;
		this.buttonCallback = buttonCallback;
		this.preparedCallback = preparedCallback;
		this.container = container;
		this.handler = handler;
		this.context = context;
		this.layoutRes = layoutRes;
		this.showButtons = showButtons;

		ioExecutor = new SerialExecutor(executorService);
		executor = ExecutorFactory.create(executorService, executorService, 1);

		images = new ImageSet(adContext);

		rootView = new VideoPlayerLayout(adContext,context,layoutRes,executorService).inflate();

		videoView = (VideoPlayerView) rootView.findViewById(ViewIds.VIDEO_VIEW);
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				errorCallback.call(null);	
				Toast.makeText(context, "ERROR WITH VIDEO", Toast.LENGTH_LONG).show();
				return false;
			}
		});
		// The prepared listener is registered only when a callback was given.
		if (preparedCallback != null){
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				preparedCallback.call(VideoPlayer.this);	
			}
		});
		}

		ImageButton callbackButton = (ImageButton) rootView.findViewById(ViewIds.CALLBACK_BUTTON);
		
		final TextView time = (TextView) rootView.findViewById(ViewIds.TIME_TEXT);
		final SeekBar progress = (SeekBar) rootView.findViewById(ViewIds.PROGRESS_BAR);
		final SeekBar volumeSeek = (SeekBar) rootView.findViewById(ViewIds.VOLUME_BAR);
		// Progress on this bar is a percentage of the music stream maximum.
		volumeSeek.setMax(100);
		volumeSeek.setVisibility(View.GONE);
		unmuted = false;
		if (buttonCallback == null) {
			callbackButton.setVisibility(View.GONE);
		} else {
			callbackButton.setOnClickListener(new View.OnClickListener() {
				// Starts at 0, so the first click is always more than five seconds after it and
				// runs the callback at once.
				private long lastClick;

				@Override
				public void onClick(View v) {
					final Runnable run = new Runnable() {

						@Override
						public void run() {
							Callback<Void, Void> c;
							if ((c = buttonCallback) != null) {
								c.call(null);
							}
						}
					};
					long sinceLastClick;
					// Within five seconds of the last click, show the clickthrough view and call back later
					if ((sinceLastClick = System.currentTimeMillis() - lastClick) < 5000) {
						container.removeAllViews();
						container.addView(new ClickthroughView(context).getView());
						// Clicked 2000 ms after the previous click: the container is replaced by
						// the clickthrough view and the callback runs 3000 ms later, five seconds
						// after that earlier click.
						handler.postDelayed(run, 5000 - sinceLastClick);
					} else {
						run.run();
					}
					// Updated on every click, deferred or not, so each quick click measures from
					// the one before it and posts another delayed run.
					lastClick = System.currentTimeMillis();
				}
			});
		}
		
		
		final View buttonsLayout = rootView.findViewById(ViewIds.BUTTONS_LAYOUT);
		
		logger.debug("withButtons in vidplayer"+showButtons);
		if (showButtons){
			buttonsLayout.setVisibility(View.VISIBLE);
		}
		else {
			buttonsLayout.setVisibility(View.GONE);
		}

	    final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); 
	    
	     // The stream maximum is read twice here; only the second product is used when the first
	     // is not 0.
	     minVolume = (int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*0.10)==0?1:(int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*0.10);
	    
	    
	    
	    maxHalfVolume = (int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*0.50);
	    // Snapshot taken before any change, so the first unmute can restore the user's level.
	    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    
	    logger.debug("original volume is "+savedVolume+", minVolume="+minVolume+", maxHalfVolume="+maxHalfVolume);
	    // Updates the progress display for three seconds, then hides the controls
	    hideRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					// Converts the stream level to the bar's 0 to 100 scale: level 7 of 15 gives
					// 46.67, truncated to 46.
					int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					float temp = ((float) volume / audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * 100;
					volumeSeek.setProgress((int) temp);
					long endMillis = System.currentTimeMillis() + 3000;
					// Polls every 50 ms until three seconds after the pass started, about 60
					// updates, each posting position and duration captured on this thread.
					while (System.currentTimeMillis() < endMillis) {
						final int position = videoView.getCurrentPosition();
						final int duration = videoView.getDuration();
						// Position 125000 ms gives 125 seconds, shown as 2:05.
						final int seconds = position / 1000;
						final int minutes = seconds / 60;
						final int secondsOfMinute = seconds % 60;
						handler.post(new Runnable() {
							@Override
							public void run() {
								float played = position;

								float total = duration;
								// Position 30000 of duration 120000 gives 25 on the progress bar.
								progress.setProgress((int) ((played / total) * 100));
								time.setText(String.format("%d:%02d", minutes, secondsOfMinute));

							}
						});
						// The catch wraps the whole loop, so an interrupt ends the pass early and
						// the controls are not hidden by it.
						Thread.sleep(50);
					}
					handler.post(new Runnable() {

						@Override
						public void run() {
							buttonsLayout.setVisibility(View.GONE);
							volumeSeek.setVisibility(View.GONE);

						}
					});

				} catch (InterruptedException e) {
					logger.debug("<VideoPlayer><2>, INTERRUPTED",e);
				}

			}
		};

	    

		// The URI is set before the view joins the container.
		videoView.setVideoURI(uri);

		container.addView(rootView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (showButtons){
					buttonsLayout.setVisibility(View.VISIBLE);
				}
				else {
					buttonsLayout.setVisibility(View.GONE);
				}
				logger.debug("postdelaycheck buttonsbottom.visible ");
				if (unmuted && showButtons){
					logger.debug("postdelaycheck volumebar.visible ");
					volumeSeek.setVisibility(View.VISIBLE);
				}
				if (hideRunnable != null){
					logger.debug("postdelaycheck execute hider runnable");
					executor.execute(hideRunnable);						
				}
				
				if (touchCallback  != null){
					touchCallback.call(null);
				}
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});

		final ImageButton muteButton = (ImageButton) rootView.findViewById(ViewIds.MUTE_BUTTON);
		
		// Outside demo mode the mute button is hidden, though its listener is still attached.
		if (!CoreValues.isDemoMode()){
			muteButton.setVisibility(View.GONE);
		}
		muteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				unmuted = !unmuted;
				
				if (unmuted){
					ioExecutor.execute(new Runnable(){
						@Override
						public void run() {
							try {
								final BitmapDrawable drawable = images.unmutedImage.load().toDrawable();
								handler.post(new Runnable(){

									@Override
									public void run() {
										muteButton.setImageDrawable(drawable);
									}});
							} catch (ConversionException e) {
								logger.warn("<VideoPlayer><3>, couldn't load close",e);
							}
						}});

					// With a stream maximum of 15, minVolume is 1 and maxHalfVolume 7; a saved
					// level of 5 is restored, while a saved 12 or 1 is replaced by 7.
					if((savedVolume <= maxHalfVolume ) && (savedVolume>minVolume))
					{					
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);						
					}
					else
					{
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxHalfVolume, 0);
					}				
				}
				else{
					
					ioExecutor.execute(new Runnable(){
						@Override
						public void run() {
							try {
								final BitmapDrawable drawable = images.mutedImage.load().toDrawable();
								handler.post(new Runnable(){

									@Override
									public void run() {
										muteButton.setImageDrawable(drawable);
									}});
							} catch (ConversionException e) {
								logger.warn("<VideoPlayer><4>, couldn't load close",e);
							}
						}});
					// Saved before zeroing so the next unmute can restore it.
					savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				}
				if (showButtons){
					buttonsLayout.setVisibility(View.VISIBLE);
				}
				else {
					buttonsLayout.setVisibility(View.GONE);
				}
				
				// Unlike the touch handler, this also hides the volume bar when muting.
				if (unmuted && showButtons){
					volumeSeek.setVisibility(View.VISIBLE);
				}
				else {
					volumeSeek.setVisibility(View.GONE);
				}				
				// Restarts the update pass after every mute toggle.
				executor.execute(hideRunnable);
				
			}
		});
		final ImageButton restart = (ImageButton) rootView.findViewById(ViewIds.RESTART_BUTTON);
		playPauseButton = (ImageButton) rootView.findViewById(ViewIds.PLAY_PAUSE_BUTTON);
		final ImageButton fastForward = (ImageButton) rootView.findViewById(ViewIds.FAST_FORWARD_BUTTON);
		restart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (hideRunnable != null){
					executor.execute(hideRunnable);
				}
				ioExecutor.execute(new Runnable(){
					@Override
					public void run() {
						try {
							final BitmapDrawable drawable = images.playingImage.load().toDrawable();
							handler.post(new Runnable(){

								@Override
								public void run() {
									playPauseButton.setImageDrawable(drawable);
								}});
						} catch (ConversionException e) {
							logger.warn("<VideoPlayer><5>, couldn't load close",e);
						}
					}});
				// Rewinds first so playback always starts from the beginning.
				videoView.seekTo(0);
				videoView.start();
			}
		});
		fastForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hideRunnable != null){
					executor.execute(hideRunnable);
				}
				// The state is read before seeking so playback resumes only if it was running; the
				// seek jumps 5000 ms past the current position.
				boolean playing = videoView.isPlaying();
				
				videoView.seekTo(videoView.getCurrentPosition() + 5000);
				if (playing){
					videoView.start();
				}
			}

		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The completion callback runs before the view is rewound and the progress and
				// time text are reset.
				if (completionCallback != null){
					completionCallback.call(VideoPlayer.this);
				}
				videoView.seekTo(0);
				progress.setProgress(0);
				time.setText("0:00");
				if (showButtons){
					buttonsLayout.setVisibility(View.VISIBLE);
				}
				else {
					buttonsLayout.setVisibility(View.GONE);
				}
				
				if (unmuted && showButtons){
					volumeSeek.setVisibility(View.VISIBLE);
				}
				
				ioExecutor.execute(new Runnable(){
					@Override
					public void run() {
						try {
							final BitmapDrawable drawable = images.pausedImage.load().toDrawable();
							handler.post(new Runnable(){

								@Override
								public void run() {
									playPauseButton.setImageDrawable(drawable);
								}});
						} catch (ConversionException e) {
							logger.warn("<VideoPlayer><6>, couldn't load close",e);
						}
					}});
				// On devices whose model name matches droidx, ignoring case, the URI is set again
				// after rewinding.
				if (Build.MODEL.toLowerCase().equalsIgnoreCase("droidx")){
					videoView.setVideoURI(uri);
				}
				executor.execute(new Runnable(){
					@Override
					public void run() {
					}
				});
					
			}
		});

		playPauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current playing state decides the action: a playing video is paused with the
				// paused image, otherwise it starts with the playing image and a hide pass.
				if (videoView.isPlaying()) {
					executor.execute(new Runnable(){
						@Override
						public void run() {
						}
					}); 
					videoView.pause();
					ioExecutor.execute(new Runnable(){
						@Override
						public void run() {
							try {
								final BitmapDrawable drawable = images.pausedImage.load().toDrawable();
								handler.post(new Runnable(){

									@Override
									public void run() {
										playPauseButton.setImageDrawable(drawable);
									}});
							} catch (ConversionException e) {
								logger.warn("<VideoPlayer><7>, couldn't load close",e);
							}
						}});
				} else {
					if (hideRunnable != null){
						executor.execute(hideRunnable);
					}
					ioExecutor.execute(new Runnable(){
						@Override
						public void run() {
							try {
								final BitmapDrawable drawable = images.playingImage.load().toDrawable();
								handler.post(new Runnable(){

									@Override
									public void run() {
										playPauseButton.setImageDrawable(drawable);
									}});
							} catch (ConversionException e) {
								logger.warn("<VideoPlayer><8>, couldn't load close",e);
							}
						}});
					videoView.start();
				}
			}
		});

		volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
				if (fromUser) {
					final int prog = sb.getProgress();
					// Progress 60 with a stream maximum of 15 gives 0.6 × 15 = 9.
					float temp = (float) prog / 100;
					audioManager.setStreamVolume(
							AudioManager.STREAM_MUSIC,
							(int) (temp * audioManager
									.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
							0);
				}
			}

			public void onStopTrackingTouch(SeekBar sb) {

				// Once the drag ends, a new pass refreshes and then hides the controls.
				executor.execute(hideRunnable);
			}

			public void onStartTrackingTouch(SeekBar sb) {
				executor.execute(new Runnable(){
					@Override
					public void run() {
					}
				}); 
			}
		});

		progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
				if (fromUser) {

					// Progress 40 of a 90000 ms duration gives a seek to 36000 ms, shown as 0:36.
					int num = sb.getProgress();
					int seekTo = videoView.getDuration();
					float temp = (float) num / 100;
					temp = temp * seekTo;
					seekTo = (int) temp;
					videoView.seekTo(seekTo);
					
					final int seconds = seekTo / 1000;
					final int minutes = seconds / 60;
					final int secondsOfMinute = seconds % 60;
					handler.post(new Runnable() {

						@Override
						public void run() {
	
							time.setText(String.format("%d:%02d", minutes, secondsOfMinute));
						}					});
				}
			}

			// After a drag, playback resumes whatever the state before it, and the playing image
			// is shown.
			public void onStopTrackingTouch(SeekBar sb) {
				ioExecutor.execute(new Runnable(){
					@Override
					public void run() {
						try {
							final BitmapDrawable drawable = images.playingImage.load().toDrawable();
							handler.post(new Runnable(){

								@Override
								public void run() {
									playPauseButton.setImageDrawable(drawable);
								}});
						} catch (ConversionException e) {
							logger.warn("<VideoPlayer><9>, couldn't load close",e);
						}
					}});
				videoView.start();
				executor.execute(hideRunnable);
			}

			public void onStartTrackingTouch(SeekBar sb) {
				executor.execute(new Runnable(){
					@Override
					public void run() {
					}
				}); 
				// Playback is paused for the whole drag so each seek lands on a still frame.
				videoView.pause();
			}
		});
	}

	/**
	 * Both the start and the hide scheduling are posted through handler, so callers need not be on
	 * its thread.
	 */
	public void startPlayback() {
		handler.post(new Runnable(){
			@Override
			public void run() {
				videoView.start();
				scheduleHide();
				}

			
		});
		 
		
	}

	/**
	 * The pause is posted through handler; button images and the unmuted flag are left unchanged.
	 */
	public void pausePlayback() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				videoView.pause();

			}
		});
		

	}

	/**
	 * Zeroes the music stream only; unmuted, savedVolume and the mute button image keep their
	 * values.
	 */
	public void mute() {
		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(
				AudioManager.STREAM_MUSIC,
				0,
				0);
		
	}

	/**
	 * Hiding uses GONE, so the player takes no layout space while hidden.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			rootView.setVisibility(View.VISIBLE);
		} else {
			rootView.setVisibility(View.GONE);

		}
	}

	
	/**
	 * Posts to handler first, then hands hideRunnable to executor from there.
	 */
	public void scheduleHide(){
		if (hideRunnable != null) {
			handler.post(new Runnable(){
				@Override
				public void run() {
					if (hideRunnable != null){
						executor.execute(hideRunnable);
					}
				}});			
		}
	}
	
	/**
	 * Replaces any earlier callback; passing null stops touch notifications.
	 */
	public void setTouchCallback(Callback<Void, Void> touchRunnable) {
		this.touchCallback  = touchRunnable;
	}
	
	/**
	 * Gives callers direct access to the playback view, including its listeners and position.
	 */
	public VideoPlayerView getVideoView(){
		return videoView;
	}
}
