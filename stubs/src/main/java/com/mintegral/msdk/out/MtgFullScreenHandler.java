/*
 * Stand-in for the Mintegral SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad of one ad unit: an interstitial or a video, rewarded or not, as the unit is set
 * up. A load succeeds and a show plays through to its end, both on the main looper.
 */
public class MtgFullScreenHandler {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private FullScreenListener listener;

	/**
	 * The activity and unit id are ignored here, while Mintegral loads the ad of that unit.
	 */
	public MtgFullScreenHandler(Activity activity, String unitId) {
	}

	public void setFullScreenListener(FullScreenListener listener) {
		this.listener = listener;
	}

	public void load() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLoadSuccess();
				}
			}
		});
	}

	public void show() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdShow();
					listener.onAdClose(true);
				}
			}
		});
	}
}
