/*
 * Keeps a loaded Smaato NativeAd on a ListenableAd and sets the lifecycle listener right after the
 * superclass constructor. getNativeAd hands that same instance to whoever presents it.
 */
package welrenex;

import com.smaato.soma.nativead.NativeAd;

import java.util.Map;

/**
 * A loaded Smaato native ad, as the native presenter shows it.
 */
public class SmaatoRefreshedNativeAd extends ListenableAd {

	private final NativeAd nativeAd;

	public SmaatoRefreshedNativeAd(long loadedTime, Callback<Void, AdFormat> onStart, AdViewProvider view,
			Map<String, String> properties, LifecycleCallback listener, NativeAd nativeAd) {
		super(loadedTime, onStart, view, properties);
		setListener(listener);
		this.nativeAd = nativeAd;
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}
}
