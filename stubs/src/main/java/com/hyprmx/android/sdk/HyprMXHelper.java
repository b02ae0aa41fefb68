/*
 * Stand-in for the HyprMX SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls.
 */
package com.hyprmx.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.hyprmx.android.sdk.api.data.Offer;

/**
 * The one HyprMX session; it turns the result of an offer's activity into the offer's outcome.
 */
public class HyprMXHelper {

	/** The request code under which HyprMXPresentation.show starts the offer's screen. */
	static final int REQUEST_CODE = 0x4879;

	/** The action of the offer's screen. */
	static final String OFFER_ACTION = "com.hyprmx.android.sdk.OFFER";

	private static HyprMXHelper instance;

	private HyprMXHelper() {
	}

	/**
	 * The activity and user id are ignored and nothing is fetched in this stub, unlike HyprMX,
	 * which starts its session with them.
	 */
	public static synchronized HyprMXHelper getInstance(Activity activity, String distributorId, String propertyId, String userId) {
		if (instance == null) {
			instance = new HyprMXHelper();
		}
		Log.i("HyprMX SDK", "offers for distributor " + distributorId + ", property " + propertyId);
		return instance;
	}

	/** The instance made by getInstance with ids, or null before that. */
	public static synchronized HyprMXHelper getInstance() {
		return instance;
	}

	/** The stand-in grants nothing itself, so it keeps no rewards. */
	public void setRewards(HyprMXReward[] rewards) {
	}

	/**
	 * The activity-result entry point: the activity that started an offer passes its result here.
	 * RESULT_OK means the offer was completed, any other code that it was cancelled. A result under
	 * another request code is not HyprMX's and is left alone.
	 */
	public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, HyprMXListener listener) {
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			listener.onOfferCompleted(new Offer());
		} else {
			listener.onOfferCancelled(new Offer());
		}
	}

	public interface HyprMXListener {

		void onOfferCompleted(Offer offer);

		void onOfferCancelled(Offer offer);

		void onNoContentAvailable();

		void onUserOptedOut();
	}
}
