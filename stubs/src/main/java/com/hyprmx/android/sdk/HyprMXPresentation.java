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

import java.lang.reflect.Method;

/**
 * Offers are always available, and a shown offer is completed. The stand-in has no offer activity
 * of its own: show hands the activity that shows it the result such an activity would return, on
 * the main looper, as the system would after it closed.
 */
public class HyprMXPresentation {

	public HyprMXPresentation() {
	}

	public void prepare(final OnOffersAvailableResponseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onOffersAvailable(new OffersAvailableResponse());
			}
		});
	}

	public void show(final Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					// onActivityResult is protected; the call reaches the activity's own override.
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, HyprMXHelper.REQUEST_CODE, Activity.RESULT_OK, new Intent());
				} catch (Exception e) {
					throw new IllegalStateException("could not hand the offer's result to the activity", e);
				}
			}
		});
	}
}
