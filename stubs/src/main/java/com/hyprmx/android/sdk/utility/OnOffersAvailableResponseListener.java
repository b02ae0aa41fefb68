/*
 * Stand-in for the HyprMX SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls.
 */
package com.hyprmx.android.sdk.utility;

import com.hyprmx.android.sdk.api.data.OffersAvailableResponse;

public interface OnOffersAvailableResponseListener {

	void onOffersAvailable(OffersAvailableResponse response);

	void onNoOffersAvailable(OffersAvailableResponse response);

	void onError(int errorCode, Exception exception);
}
