package welrenex;

import android.view.View;

import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * Click handler for AppLovin video ads.
 */
public class AdClickListener implements View.OnClickListener {

    public final PresentRunnable presentRunnable;
    public final NativeAdAssets assets;

    public AdClickListener(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void onClick(View v) {
        NativeAdPresenter.getLogger().debug("ad clicked");
        // AppLovinTargetClickRunnable also reports adClicked, so each tap here gives two adClicked
        // calls.
        NativeAdPresenter.getListener(presentRunnable.presenter).adClicked();
        assets.getClickRunnable().run();
    }
}
