package welrenex;

import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * Posts the attach task for a loaded app install ad when the ad is started.
 */
public class AppInstallAdLoadedCallback implements Callback<Void, AdFormat> {

    /**
     * AppInstall ad.
     */
    public final NativeAppInstallAd appInstallAd;

    /**
     * Host layout to attach view to.
     */
    public final RelativeLayout layout;

    /**
     * Install ad listener.
     */
    public final AppInstallAdListener listener;

    /**
     *
     * @param listenerParam Listener.
     * @param appInstallAdParam Add.
     * @param layoutParam Layout.
     */
    public AppInstallAdLoadedCallback(final AppInstallAdListener listenerParam, 
            final NativeAppInstallAd appInstallAdParam, 
            final RelativeLayout layoutParam) {
        super();
        this.listener = listenerParam;
        this.appInstallAd = appInstallAdParam;
        this.layout = layoutParam;
    }


    @Override
    public Void call(final AdFormat startedOn) {
        // With deferAttach set, the view is never filled or attached. Otherwise the attach is
        // posted to the main looper, since view changes must run on the UI thread.
        if (!listener.deferAttach) {
            MainThreadHandler threadHandler = new MainThreadHandler(Looper.getMainLooper());
            threadHandler.post(new AppInstallAdAttachTask(this));
        }
        return null;
    }
}
