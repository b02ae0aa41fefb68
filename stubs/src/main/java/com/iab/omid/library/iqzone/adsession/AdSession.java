/*
 * Stand-in for the Open Measurement SDK (OMID) that the SDK's imports name; not the real library.
 * It keeps a session's state; it measures and reports nothing.
 */
package com.iab.omid.library.iqzone.adsession;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class AdSession {

	final AdSessionConfiguration configuration;
	final AdSessionContext context;
	final List<View> friendlyObstructions = new ArrayList<View>();
	View adView;
	boolean started;
	boolean finished;
	boolean impressionOccurred;

	private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
		this.configuration = configuration;
		this.context = context;
	}

	/**
	 * No activation check is made here, unlike OMID, which throws when its SDK has not been
	 * activated.
	 */
	public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
		if (configuration == null || context == null) {
			throw new IllegalArgumentException("configuration and context are required");
		}
		return new AdSession(configuration, context);
	}

	public void registerAdView(View view) {
		if (!finished) {
			adView = view;
		}
	}

	public void addFriendlyObstruction(View view) {
		if (!finished) {
			friendlyObstructions.add(view);
		}
	}

	public void start() {
		if (!finished) {
			started = true;
		}
	}

	public void finish() {
		finished = true;
		adView = null;
		friendlyObstructions.clear();
	}
}
