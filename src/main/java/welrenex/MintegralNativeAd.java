/*
 * Wraps a loaded native campaign's data as a ListenableAd. The base class gets the load time, the
 * start callback, the view and the properties, and the lifecycle listener is set right after
 * construction.
 */
package welrenex;

import java.util.Map;

/**
 * A loaded Mintegral native campaign, as the native presenter shows it.
 */
public class MintegralNativeAd extends ListenableAd {

	private final NativeAdData nativeData;

	public MintegralNativeAd(long loadedTime, Callback<Void, AdFormat> onStart, AdViewContainer view,
			Map<String, String> properties, LifecycleCallback listener, NativeAdData nativeData) {
		super(loadedTime, onStart, view, properties);
		setListener(listener);
		this.nativeData = nativeData;
	}

	public NativeAdData getNativeData() {
		return nativeData;
	}
}
