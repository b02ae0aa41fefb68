package com.welrenex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;

import com.welrenex.android.AdEventsListener;

import welrenex.PostitialSpace;
import welrenex.Logger;
import welrenex.LoggerFactory;
import welrenex.MainThreadHandler;
import welrenex.PostitialRegistry;

/**
 * Hosts a PostitialSpace taken from PostitialRegistry. Pausing, pressing back or destroying
 * always disposes it and finishes.
 */
public class PostitialActivity extends Activity {
	
	
	public final static Logger logger = LoggerFactory.getLogger(PostitialActivity.class);
	public PostitialSpace space;
	public AdEventsListener adEventsListener;
	/**
     * {@inheritDoc}
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logger.debug("onCreate postitial");
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			// -1 means the extra is missing.
			int session = getIntent().getIntExtra(InterstitialActivity.LOADED_AD, -1);
			logger.debug("loaded ad session "+session);
			if (session == -1) {
				logger.debug("session -1");
				finish();
				return;
			}
			logger.debug("getting postitial session "+session);
			space = PostitialRegistry.getInterstitialAd(session);
			// An ad that can already close is treated as closed, so nothing is shown.
			if (space == null || space.canClose()) {
			    logger.debug("space was null or closed "+space);
			    finish();
			    return;
			}
			adEventsListener = PostitialRegistry.getEventsListener(session);
			space.setPostitialActivity(this);

		} catch (Throwable t) {
			logger.error("ERROR:", t);
			finish();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		logger.debug("onPause postitial");
		Handler h = new MainThreadHandler(Looper.getMainLooper());
		// Runs after onPause returns, so the ad never survives leaving the activity.
		h.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					space.dispose();
				} catch (Throwable t) {
					logger.error("ERROR:", t);
				}
				finish();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.debug("onDestroy postitial");
			logger.debug("onDestroy2");
			try {
				// May run after onPause already disposed the ad. Errors are only logged.
				space.dispose();
			} catch (Throwable t) {
				logger.error("ERROR:", t);
			}
			finish();
		
	}
	@Override
	public void onBackPressed() {
		logger.debug("onBackPressed postitial");
		super.onBackPressed();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		logger.debug("onKeyDown postitial "+keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}
		// Every key is consumed here, not only back.
		return true;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		logger.debug("onKeyDown postitial 2 "+event.getKeyCode());
		// Fires for both the down and up back events, before onKeyDown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			finish();
		}
		return super.dispatchKeyEvent(event);
	}
}
