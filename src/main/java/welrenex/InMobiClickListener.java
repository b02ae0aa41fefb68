/*
 * On each click, logs through NativeAdPresenter's logger and runs whatever click runnable the
 * assets return at that moment, so the runnable is looked up at click time rather than fixed at
 * construction.
 */
package welrenex;

import android.view.View;

import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * Click handler for InMobi ads. It runs InMobiClickRunnable through the assets.
 */
public class InMobiClickListener implements View.OnClickListener {

    public final NativeAdAssets assets;
    public final PresentRunnable presentRunnable;

    public InMobiClickListener(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void onClick(View v) {
        NativeAdPresenter.getLogger().debug("ad clicked");
        assets.getClickRunnable().run();
    }
}
