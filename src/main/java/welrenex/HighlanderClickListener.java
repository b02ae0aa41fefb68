/*
 * Handles a tap on adView for ads built by PresentRunnable's property-based branch. It logs the
 * tap and runs the assets' click runnable, which that branch creates as a UrlClickRunnable.
 */
package welrenex;

import android.view.View;

import com.welrenex.android.nativeads.NativeAdAssets;

public class HighlanderClickListener implements View.OnClickListener {

    public final PresentRunnable presentRunnable;
    public final NativeAdAssets assets;

    public HighlanderClickListener(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void onClick(View v) {
        NativeAdPresenter.getLogger().debug("highlander ad clicked");
        assets.getClickRunnable().run();
    }
}
