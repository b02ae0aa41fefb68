package welrenex;

import android.view.View;

import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * Image-ad click handler. adClicked is reported by AppLovinTargetClickRunnable2, not here.
 */
public class AdClickListener2 implements View.OnClickListener {
    public final PresentRunnable presentRunnable;
    public final NativeAdAssets assets;

    public AdClickListener2(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void onClick(View v) {
        NativeAdPresenter.getLogger().debug("ad clicked");
        assets.getClickRunnable().run();
    }
}
