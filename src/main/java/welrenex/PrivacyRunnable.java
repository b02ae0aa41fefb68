package welrenex;

import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * Looks up the assets' privacy runnable at tap time and runs it, whichever runnable the assets
 * then hold.
 */
public class PrivacyRunnable implements Runnable {

    public final PresentRunnable presentRunnable;
    public final NativeAdAssets assets;

    public PrivacyRunnable(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void run() {
        assets.getPrivacyRunnable().run();
    }
}
