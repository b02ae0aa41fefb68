/*
 * Stand-in for the Ogury (Presage) SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package io.presage.interstitial.optinvideo;

import android.content.Context;

import io.presage.common.AdConfig;
import io.presage.common.network.models.RewardItem;
import io.presage.interstitial.PresageInterstitial;

/**
 * An opt-in video: as an interstitial, whose show also rewards the user before it closes.
 */
public class PresageOptinVideo extends PresageInterstitial {

	private PresageOptinVideoCallback callback;

	public PresageOptinVideo(Context context, AdConfig adConfig) {
		super(context, adConfig);
	}

	public void setOptinVideoCallback(PresageOptinVideoCallback callback) {
		this.callback = callback;
		setInterstitialCallback(callback);
	}

	@Override
	protected void played() {
		callback.onAdRewarded(new RewardItem());
	}
}
