/*
 * Logs each tap on the view and runs the assets' click runnable on the thread that delivered the
 * click.
 */
package welrenex;

import android.view.View;

import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * Click handler for MoPub static native ads. It defers to StaticNativeClickRunnable through the
 * assets.
 */
public class StaticNativeClickListener implements View.OnClickListener {

    public final NativeAdAssets assets;
    public final PresentRunnable presentRunnable;

    public StaticNativeClickListener(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void onClick(View v) {
        NativeAdPresenter.getLogger().debug("ad clicked");
        // The runnable is taken from the assets at each click, so the assets, not this listener,
        // decide what a click does.
        assets.getClickRunnable().run();
    }
}
