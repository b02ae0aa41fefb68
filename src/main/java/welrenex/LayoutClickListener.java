package welrenex;

import android.view.View;
import android.widget.RelativeLayout;

import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * Click handler for video ads, attached to adView.
 */
public class LayoutClickListener implements View.OnClickListener {

    public final NativeAdAssets assets;
    public final RelativeLayout layout;
    public final PresentRunnable presentRunnable;

    public LayoutClickListener(PresentRunnable presentRunnable, RelativeLayout layout, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.layout = layout;
        this.assets = assets;
    }

    @Override
    public void onClick(View v) {
        NativeAdPresenter.getLogger().debug("ad clicked 4");
        // performClick on the layout runs first, unless the layout is the view clicked (no
        // binder). Then the click runnable sends a synthetic tap to the same layout.
        if (v != layout) {
            layout.performClick();
        }
        assets.getClickRunnable().run();
    }
}
