package welrenex;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Keeps the settings for one ad unit and creates its TapjoyAd lazily in start; the adapter is null
 * before start and after release.
 */
public class AdManager
{
    public static final Logger LOGGER = LoggerFactory.getLogger(AdManager.class);
    public final String adUnitId;
    public final String adType;
    public final Map<String, String> params;
    public final Context context;
    public final boolean autoRefresh;
    public final boolean skipPreload;
    public final boolean cacheEnabled;
    public final boolean debug;
    public Activity activity;

    public TapjoyAd adapter;

    public AdManager(Context context, String adUnitId, String adType, boolean cacheEnabled, Map<String, String> params,
                     boolean autoRefresh, boolean skipPreload, boolean debug)
    {
        this.debug = debug;
        this.skipPreload = skipPreload;
        this.cacheEnabled = cacheEnabled;
        this.adType = adType;
        this.context = context;
        this.adUnitId = adUnitId;
        this.params = params;
        this.autoRefresh = autoRefresh;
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
        return adapter;
    }

    /**
     * Does nothing while an adapter exists; after release it builds a new one with the same
     * settings. An activity attached earlier is connected right away.
     */
    public synchronized void start()
    {
        if (adapter == null) {
            adapter = new TapjoyAd(context, adUnitId, adType, cacheEnabled, params, autoRefresh,
                                   skipPreload, debug);
            if (activity != null) {
                adapter.connect(activity);
            }
        }
    }

    public synchronized void release()
    {
        if (adapter != null) {
            adapter = null;
        }
    }

    /**
     * The activity is kept so that an adapter created later by start is connected to it too.
     */
    public synchronized void attachActivity(Activity a)
    {
        activity = a;
        if (adapter != null) {
            adapter.connect(a);
        }
    }

    public synchronized boolean isReady()
    {
        if (adapter != null) {
            return adapter.isContentReady();
        } else {
            return false;
        }
    }
}
