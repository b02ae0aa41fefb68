/*
 * Turns a tap on an AppLovin image ad into a run of the assets' click runnable.
 */
package welrenex;

import android.view.View;

import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * Click handler for AppLovin image ads. adClicked is reported by AppLovinImageClickRunnable, not
 * here.
 */
public class AppLovinImageClickListener implements View.OnClickListener {
    public final PresentRunnable presentRunnable;
    public final NativeAdAssets assets;

    public AppLovinImageClickListener(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void onClick(View v) {
        NativeAdPresenter.getLogger().debug("ad clicked");
        // The runnable is looked up on each tap, so whatever the assets hold at that moment runs.
        // A null runnable throws here.
        assets.getClickRunnable().run();
    }
}
