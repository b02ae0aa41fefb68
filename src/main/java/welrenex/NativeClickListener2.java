package welrenex;

import android.view.View;

import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * Image-ad click handler. It runs TouchClickRunnable through the assets.
 */
public class NativeClickListener2 implements View.OnClickListener {
    public final PresentRunnable presentRunnable;
    public final NativeAdAssets assets;

    public NativeClickListener2(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void onClick(View v) {
        NativeAdPresenter.getLogger().debug("ad clicked 1");
        assets.getClickRunnable().run();
    }
}
