/*
 * Turns a tap on an AppLovin video ad into a run of whatever click runnable the assets hold.
 */
package welrenex;

import android.view.View;

import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * Click handler for AppLovin video ads. adClicked is reported by AppLovinVideoClickRunnable, not
 * here.
 */
public class AppLovinVideoClickListener implements View.OnClickListener {

    public final PresentRunnable presentRunnable;
    public final NativeAdAssets assets;

    public AppLovinVideoClickListener(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void onClick(View v) {
        NativeAdPresenter.getLogger().debug("ad clicked");
        // The runnable is looked up afresh on each tap. If the assets hold null, this throws
        // NullPointerException.
        assets.getClickRunnable().run();
    }
}
