/*
 * Stand-in for the Tapjoy SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls.
 */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A placement whose request fills, and whose content plays through when shown; its listeners hear
 * of each step on the main looper.
 */
public class TJPlacement {

	private final String name;
	private final TJPlacementListener listener;
	private TJPlacementVideoListener videoListener;
	private boolean contentAvailable;
	private boolean contentReady;

	TJPlacement(String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public void setMediationName(String mediationName) {
		Log.i("Tapjoy SDK", name + ": mediation " + mediationName);
	}

	public void setAdapterVersion(String adapterVersion) {
		Log.i("Tapjoy SDK", name + ": adapter version " + adapterVersion);
	}

	public void setVideoListener(TJPlacementVideoListener videoListener) {
		this.videoListener = videoListener;
	}

	public void requestContent() {
		Log.i("Tapjoy SDK", name + ": content requested");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The request always fills here without reaching Tapjoy's servers and never calls
				// onRequestFailure, unlike Tapjoy.
				contentAvailable = true;
				listener.onRequestSuccess(TJPlacement.this);
				contentReady = true;
				listener.onContentReady(TJPlacement.this);
			}
		});
	}

	public boolean isContentAvailable() {
		return contentAvailable;
	}

	public boolean isContentReady() {
		return contentReady;
	}

	/** Shown, video started, video completed, dismissed; the content is then used up. */
	public void showContent() {
		if (!contentReady) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				contentAvailable = false;
				contentReady = false;
				// Show, video and dismiss events fire in one go with no content displayed, unlike
				// Tapjoy.
				listener.onContentShow(TJPlacement.this);
				if (videoListener != null) {
					videoListener.onVideoStart(TJPlacement.this);
					videoListener.onVideoComplete(TJPlacement.this);
				}
				listener.onContentDismiss(TJPlacement.this);
			}
		});
	}
}
