/*
 * A VideoView whose pauseVideo and stopVideo are plain aliases for pause and stopPlayback.
 */
package welrenex;

import android.content.Context;
import android.widget.VideoView;

/**
 * The video view of the SDK's player.
 */
public class VideoPlayerView extends VideoView {

	public VideoPlayerView(Context context) {
		super(context);
	}

	public void pauseVideo() {
		pause();
	}

	public void stopVideo() {
		stopPlayback();
	}
}
