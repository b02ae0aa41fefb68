package welrenex;

import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Posts the attach task for a loaded content ad when the ad is started.
 */
public class ContentAdLoadedCallback implements Callback<Void, AdFormat> {

    /**
     * Listener.
     */
    public final ContentAdListener listener;

    /**
     * Ad.
     */
    public final NativeContentAd contentAd;

    /**
     * Layout view.
     */
    public final RelativeLayout layout;

    /**
     * Setup callback.
     *
     * @param listenerParam Listener of the native ad.
     * @param adParam Native ad adapter.
     * @param layoutParam Layout.
     */
    public ContentAdLoadedCallback(final ContentAdListener listenerParam, 
            final NativeContentAd adParam, 
            final RelativeLayout layoutParam) {
        super();
        this.listener = listenerParam;
        this.contentAd = adParam;
        this.layout = layoutParam;
    }

    @Override
    public Void call(final AdFormat startedOn) {
        AdMobLoader.getLog().debug("native onStart");
        // With deferAttach set, the view is never filled or attached. Otherwise the attach is
        // posted to the main looper, since view changes must run on the UI thread.
        if (!listener.deferAttach) {
            MainThreadHandler threadHandler = new MainThreadHandler(Looper.getMainLooper());
            threadHandler.post(new ContentAdAttachTask(this));
        }
        return null;
    }
}
