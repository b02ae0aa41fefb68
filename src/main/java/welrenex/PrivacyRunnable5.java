package welrenex;

import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * Runs the assets' privacy runnable, looked up at tap time.
 */
public class PrivacyRunnable5 implements Runnable {

    public final PresentRunnable presentRunnable;
    public final NativeAdAssets assets;

    public PrivacyRunnable5(PresentRunnable presentRunnable, NativeAdAssets assets) {
        this.presentRunnable = presentRunnable;
        this.assets = assets;
    }

    @Override
    public void run() {
        assets.getPrivacyRunnable().run();
    }
}
