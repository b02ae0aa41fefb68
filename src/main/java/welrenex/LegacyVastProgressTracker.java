/*
 * Adapts VastProgressTracker for LegacyVastVideoAd. update runs check, isComplete reports whether
 * completion has fired, and the parser's response is the ad tracked, with null passed for two
 * other superclass arguments. release and stop do nothing.
 */
package welrenex;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * LegacyVastVideoAd's progress tracker: a VastProgressTracker on its video view, for the ad that its
 * parser read.
 */
public class LegacyVastProgressTracker extends VastProgressTracker {

	public final VideoPlayerView view;

	public LegacyVastProgressTracker(VideoPlayerView view, VastParser parser, Context context, ExecutorService executor,
			MacroResolver macroResolver) {
		super(view, null, parser.getResponse(), context, executor, null, macroResolver);
		this.view = view;
	}

	public void update() {
		check();
	}

	public boolean isComplete() {
		return hasFiredCompleted();
	}

	/**
	 * Nothing is held until the ad is shown.
	 */
	public void release() {
	}

	/**
	 * The player has completed; the next update sees it stopped.
	 */
	public void stop() {
	}
}
