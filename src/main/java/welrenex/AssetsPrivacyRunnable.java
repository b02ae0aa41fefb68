/*
 * Defers to the assets, so the privacy action may be set on them after this runnable is built.
 */
package welrenex;

import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * Runs the assets' privacy runnable, looked up at tap time, whichever runnable the assets
 * then hold.
 */
public class AssetsPrivacyRunnable implements Runnable {

    public final PresentRunnable presentRunnable;
    public final NativeAdAssets assets;

    public AssetsPrivacyRunnable(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void run() {
        // If the assets hold a null privacy runnable, this throws NullPointerException.
        assets.getPrivacyRunnable().run();
    }
}
