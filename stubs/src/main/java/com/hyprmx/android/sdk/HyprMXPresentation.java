/*
 * Stand-in for the HyprMX SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls.
 */
package com.hyprmx.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hyprmx.android.sdk.api.data.OffersAvailableResponse;
import com.hyprmx.android.sdk.utility.OnOffersAvailableResponseListener;

/**
 * Offers are always available. A shown offer plays in HyprMX's own screen, which the activity that
 * shows it starts for a result: Android hands that screen's result back to the activity, OK when
 * the user completed the offer, cancelled when the user left it.
 */
public class HyprMXPresentation {

	public HyprMXPresentation() {
	}

	/**
	 * No request is made in this stub; HyprMX asks its server and may answer onNoOffersAvailable
	 * or onError.
	 */
	public void prepare(final OnOffersAvailableResponseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onOffersAvailable(new OffersAvailableResponse());
			}
		});
	}

	public void show(Activity activity) {
		activity.startActivityForResult(new Intent(HyprMXHelper.OFFER_ACTION), HyprMXHelper.REQUEST_CODE);
	}
}
