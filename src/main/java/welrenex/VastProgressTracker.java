/*
 * Drives the VAST tracking pings from repeated calls to check. Each call reads position, duration
 * and playing state, works out how many of the five events playback has reached, and fires the
 * missing ones in order through fire. fired counts the events already sent and only grows, so no
 * event repeats. lastPosition keeps the previous poll's position for the completion test. fire
 * resolves macros at once, sends the pings on the executor, then mirrors the quartiles and
 * completion to OMSDK.
 */
package welrenex;

import android.content.Context;
import android.media.MediaPlayer;

import com.iab.omid.library.iqzone.adsession.video.VideoEvents;

import java.util.Collection;
import java.util.concurrent.Executor;

/**
 * Fires a VAST ad's progress events, each once and in order, as its playback is polled: start
 * (with creativeView) once the position is past 0, the quartiles at 25, 50 and 75 %, and
 * complete. The video view or, for audio, the media player gives position and duration.
 */
public class VastProgressTracker {

	private static final Logger LOG = LoggerFactory.getLogger(VastProgressTracker.class);

	private static final String[] EVENTS = { "start", "firstQuartile", "midpoint", "thirdQuartile", "complete" };

	private final VideoPlayerView view;
	private final MediaPlayer player;
	private final VastResponse response;
	private final Context context;
	private final Executor executor;
	private final VideoEvents videoEvents;
	private final MacroResolver macroResolver;
	/**
	 * Index into EVENTS of the next event to fire; 5 means all have been sent.
	 */
	private int fired;
	private int lastPosition;

	public VastProgressTracker(VideoPlayerView view, MediaPlayer player, VastResponse response, Context context,
			Executor executor, VideoEvents videoEvents, MacroResolver macroResolver) {
		this.view = view;
		this.player = player;
		this.response = response;
		this.context = context;
		this.executor = executor;
		this.videoEvents = videoEvents;
		this.macroResolver = macroResolver;
	}

	/**
	 * Completion counts when the position is within 250 ms of the end, or when playback has
	 * stopped and the last position seen was within 500 ms of it: VideoPlayer seeks back to 0 as
	 * the video completes.
	 */
	public void check() {
		int position = view != null ? view.getCurrentPosition() : player.getCurrentPosition();
		int duration = view != null ? view.getDuration() : player.getDuration();
		boolean playing = view != null ? view.isPlaying() : player.isPlaying();
		// Returning here leaves lastPosition unchanged, so a poll with an unknown duration does
		// not disturb the completion test.
		if (duration <= 0) {
			return;
		}
		int reached;
		// The fired > 0 check keeps complete after start. If the first poll is already near the
		// end, it takes the quartile branch, and complete fires on the next poll.
		if (fired > 0 && (position >= duration - 250 || (!playing && lastPosition >= duration - 500))) {
			reached = EVENTS.length;
		} else if (position > 0) {
			// With duration 10000 and position 3000: 4 * 3000 / 10000 = 1, plus 1 is 2, so start
			// and firstQuartile fire. At 9700 this gives 4, the cap, so complete only comes from
			// the rule above. The 4L keeps the product in long.
			reached = Math.min(EVENTS.length - 1, 1 + (int) (4L * position / duration));
		} else {
			reached = 0;
		}
		lastPosition = position;
		while (fired < reached) {
			fire(EVENTS[fired++]);
		}
	}

	public boolean hasFiredCompleted() {
		return fired == EVENTS.length;
	}

	private void fire(String event) {
		LOG.debug("video event " + event);
		Collection<String> urls = response.getTrackingUrls(event);
		if ("start".equals(event)) {
			urls.addAll(response.getTrackingUrls("creativeView"));
		}
		final Collection<String> resolved = macroResolver.resolveMacros(urls);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				TrackingPinger.trackAll(new NetworkConnectivityCheck(context), resolved);
			}
		});
		// Without OMSDK only the pings are sent; start has no OMSDK call here in any case.
		if (videoEvents == null) {
			return;
		}
		try {
			if ("firstQuartile".equals(event)) {
				videoEvents.firstQuartile();
			} else if ("midpoint".equals(event)) {
				videoEvents.midpoint();
			} else if ("thirdQuartile".equals(event)) {
				videoEvents.thirdQuartile();
			} else if ("complete".equals(event)) {
				videoEvents.complete();
			}
		} catch (IllegalStateException e) {
			LOG.debug("OMSDK video event " + event + ": " + e);
		}
	}
}
