/*
 * Holds one placement's eight settings and at most one TapjoyAd at a time. start, release,
 * attachActivity and isReady synchronize on the instance. TapjoyAdProvider calls attachActivity,
 * then start, then polls isFailed and isReady, then takes getAdapter. A start after release builds
 * a fresh adapter from the same settings.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Keeps the settings for one Tapjoy placement and creates its TapjoyAd lazily in start; the adapter
 * is null before start and after release.
 */
public class TapjoyManager
{
    public static final Logger LOGGER = LoggerFactory.getLogger(TapjoyManager.class);
    public final String sdkKey;
    public final String placementName;
    public final Map<String, String> params;
    public final Context context;
    public final boolean cached;
    public final boolean loggingEnabled;
    public final boolean rewarded;
    public final boolean limitedConnect;
    public Activity activity;

    /**
     * Written only under the instance lock, but isFailed and getAdapter read it without taking the
     * lock.
     */
    public TapjoyAd adapter;

    public TapjoyManager(Context context, String sdkKey, String placementName, boolean rewarded, Map<String, String> params,
                     boolean cached, boolean loggingEnabled, boolean limitedConnect)
    {
        this.limitedConnect = limitedConnect;
        this.loggingEnabled = loggingEnabled;
        this.rewarded = rewarded;
        this.placementName = placementName;
        this.context = context;
        this.sdkKey = sdkKey;
        this.params = params;
        this.cached = cached;
    }

    public boolean isFailed()
    {
        // The field is read once into a local because this method is not synchronized, so a
        // concurrent release cannot null it between the check and the call.
        TapjoyAd current = adapter;
        if (current != null) {
            return current.isRequestFailed();
        } else {
            return false;
        }
    }

    public TapjoyAd getAdapter()
    {
        // TapjoyAdProvider calls this only after isReady returned true, when the adapter was
        // non-null.
        return adapter;
    }

    /**
     * Does nothing while an adapter exists; after release it builds a new one with the same
     * settings. An activity attached earlier is connected right away.
     */
    public synchronized void start()
    {
        if (adapter == null) {
            // All eight settings are passed unchanged, so an adapter rebuilt after release is
            // configured the same way as the first one.
            adapter = new TapjoyAd(context, sdkKey, placementName, rewarded, params, cached,
                                   loggingEnabled, limitedConnect);
            if (activity != null) {
                adapter.connect(activity);
            }
        }
    }

    public synchronized void release()
    {
        if (adapter != null) {
            // Only drops the reference. Nothing is called on the old adapter, and the kept
            // activity stays for the next start.
            adapter = null;
        }
    }

    /**
     * The activity is kept so that an adapter created later by start is connected to it too.
     */
    public synchronized void attachActivity(Activity activity)
    {
        this.activity = activity;
        if (adapter != null) {
            // Each call made while an adapter exists connects that adapter again, this time to the
            // newly given activity.
            adapter.connect(activity);
        }
    }

    public synchronized boolean isReady()
    {
        if (adapter != null) {
            // Ready means the adapter reports its content ready. Before start and after release
            // the answer is false.
            return adapter.isContentReady();
        } else {
            return false;
        }
    }
}
