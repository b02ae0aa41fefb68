package welrenex;

import android.view.View;

import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * Click handler for static native ads. It defers to StaticNativeClickRunnable through the assets.
 */
public class AdClickListener3 implements View.OnClickListener {

    public final NativeAdAssets assets;
    public final PresentRunnable presentRunnable;

    public AdClickListener3(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void onClick(View v) {
        NativeAdPresenter.getLogger().debug("ad clicked");
        assets.getClickRunnable().run();
    }
}
