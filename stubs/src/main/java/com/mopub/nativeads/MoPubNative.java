/*
 * Stand-in for the MoPub SDK that the SDK's imports name; not the real library. Only the members
 * that the SDK calls or overrides.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

/**
 * A native ad request for one ad unit. It fills on the main looper with a static native ad. The
 * stand-in reaches no ad server: the ad's assets are those of the local extras it is given, under
 * the keys of the SDK's own native records.
 */
public class MoPubNative {

	public interface MoPubNativeNetworkListener {

		void onNativeLoad(NativeAd nativeAd);

		void onNativeFail(NativeErrorCode errorCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MoPubNativeNetworkListener listener;
	private Map<String, ?> extras = Collections.emptyMap();

	public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
		this.listener = listener;
	}

	public void setLocalExtras(Map<String, ?> extras) {
		this.extras = extras;
	}

	public void makeRequest() {
		final NativeAd ad = new NativeAd(new StaticNativeAd(extras));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onNativeLoad(ad);
			}
		});
	}
}
