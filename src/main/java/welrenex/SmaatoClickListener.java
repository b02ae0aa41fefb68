/*
 * Handles a tap on a native ad view by logging it and then running whatever click runnable the
 * assets hold, on the thread that delivered the click.
 */
package welrenex;

import android.view.View;

import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * Click handler for Smaato ads. It runs SmaatoClickRunnable through the assets.
 */
public class SmaatoClickListener implements View.OnClickListener {

    public final NativeAdAssets assets;
    public final PresentRunnable presentRunnable;

    public SmaatoClickListener(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void onClick(View v) {
        NativeAdPresenter.getLogger().debug("ad clicked");
        // The click runnable is fetched from the assets on each click rather than stored here, so
        // the assets decide what a click does.
        assets.getClickRunnable().run();
    }
}
