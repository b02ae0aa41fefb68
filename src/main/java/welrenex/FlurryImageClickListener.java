/*
 * A click logs a debug line and then runs the click runnable that the assets return at that
 * moment.
 */
package welrenex;

import android.view.View;

import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * Click handler for Flurry image ads. It runs TouchClickRunnable through the assets.
 */
public class FlurryImageClickListener implements View.OnClickListener {
    public final PresentRunnable presentRunnable;
    public final NativeAdAssets assets;

    public FlurryImageClickListener(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void onClick(View v) {
        NativeAdPresenter.getLogger().debug("ad clicked 1");
        // The runnable is fetched on each click rather than at construction, so if the assets
        // change it, the change is followed.
        assets.getClickRunnable().run();
    }
}
