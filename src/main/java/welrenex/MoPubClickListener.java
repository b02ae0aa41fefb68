/*
 * Handles a tap on adView for a MoPub video native ad. It logs the tap and runs the assets' click
 * runnable, which PresentRunnable creates there as a VideoClickRunnable.
 */
package welrenex;

import android.view.View;

import com.welrenex.android.nativeads.NativeAdAssets;

public class MoPubClickListener implements View.OnClickListener {
    public final PresentRunnable presentRunnable;
    public final NativeAdAssets assets;

    public MoPubClickListener(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void onClick(View v) {
        NativeAdPresenter.getLogger().debug("MOPUB SDK adHolder ad clicked");
        assets.getClickRunnable().run();
    }
}
