/*
 * Builds the player's view tree in code each time inflate is called. Every view gets a ViewIds id,
 * so player code can find the views with findViewById instead of holding references. The root is a
 * RelativeLayout so that the controls bar can sit at the bottom and the volume bar directly above
 * it.
 */
package welrenex;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;

/**
 * The player's views, built in code: the video in the centre, the volume bar above the controls
 * bar at the bottom (callback, mute, restart, play/pause, fast-forward buttons, time and
 * progress).
 */
public class VideoPlayerLayout {

	private final Context context;

	public VideoPlayerLayout(SdkEnvironment adContext, Context context, int layoutRes, ExecutorService executor) {
		this.context = context;
	}

	public View inflate() {
		RelativeLayout root = new RelativeLayout(context);

		VideoPlayerView video = new VideoPlayerView(context);
		video.setId(ViewIds.VIDEO_VIEW);
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// WRAP_CONTENT with centring keeps the video at its own size in the middle. The bars are
		// added later, so they are drawn over it where they overlap.
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(video, videoParams);

		LinearLayout buttons = new LinearLayout(context);
		// This id must be set for the volume bar's ABOVE rule to find the controls bar.
		buttons.setId(ViewIds.BUTTONS_LAYOUT);
		buttons.addView(button(ViewIds.CALLBACK_BUTTON));
		buttons.addView(button(ViewIds.MUTE_BUTTON));
		buttons.addView(button(ViewIds.RESTART_BUTTON));
		buttons.addView(button(ViewIds.PLAY_PAUSE_BUTTON));
		buttons.addView(button(ViewIds.FAST_FORWARD_BUTTON));
		TextView time = new TextView(context);
		time.setId(ViewIds.TIME_TEXT);
		buttons.addView(time);
		SeekBar progress = new SeekBar(context);
		progress.setId(ViewIds.PROGRESS_BAR);
		// Width 0 with weight 1 gives the progress bar all the width left after the buttons and
		// the time.
		buttons.addView(progress, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.addView(buttons, buttonsParams);

		SeekBar volume = new SeekBar(context);
		volume.setId(ViewIds.VOLUME_BAR);
		RelativeLayout.LayoutParams volumeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		volumeParams.addRule(RelativeLayout.ABOVE, ViewIds.BUTTONS_LAYOUT);
		root.addView(volume, volumeParams);
		// Each call returns a new tree that is not yet attached.
		return root;
	}

	/**
	 * The buttons come with no image or listener; only their id is set here.
	 */
	private ImageButton button(int id) {
		ImageButton button = new ImageButton(context);
		button.setId(id);
		return button;
	}
}
