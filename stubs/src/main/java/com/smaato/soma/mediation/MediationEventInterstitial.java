/*
 * Stand-in for the Smaato SOMA SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.smaato.soma.mediation;

import com.smaato.soma.ErrorCode;
import com.smaato.soma.interstitial.InterstitialAdListener;

public final class MediationEventInterstitial {

	private MediationEventInterstitial() {
	}

	public interface MediationEventInterstitialListener extends InterstitialAdListener {

		void onInterstitialLoaded();

		void onInterstitialFailed(ErrorCode errorCode);

		void onInterstitialShown();

		void onInterstitialClicked();

		void onLeaveApplication();

		void onInterstitialDismissed();
	}
}
