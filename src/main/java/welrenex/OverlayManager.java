package welrenex;

import android.app.Activity;

/**
 * The activity that an overlay shows over. The overlay is a window of its own above it, so the
 * activity needs nothing more for it; showing is logged.
 */
public class OverlayManager {

	private static final Logger log = LoggerFactory.getLogger(OverlayManager.class);
	private static final OverlayManager INSTANCE = new OverlayManager();

	private Activity activity;

	public static OverlayManager getInstance() {
		return INSTANCE;
	}

	public synchronized OverlayManager forContext(Activity activity) {
		this.activity = activity;
		return this;
	}

	public synchronized void show() {
		log.debug("overlay shown over " + activity);
	}
}
