/*
 * load checks connectivity, logs the request, then walks the client state's sorted sources. Each
 * source's module is looked up, and its provider is asked for an ad once per entry in the source's
 * ad-type priorities. The first result that is an AdInstance is wrapped in a LoadedAd with its
 * source and type, and exceptions count as no ad. The two flags cut the walk short, and a walk
 * that finds nothing ends in an EmptyAdResult.
 */
package welrenex;

import com.welrenex.android.configuration.AdSpec;
import com.welrenex.engine.loader.LoadedAd;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * One walk down a placement's waterfall: each source in the configured order is asked for an ad,
 * as each of its ad specs in turn, until one fills.
 */
public class AdLoadAttempt {

	private static final Logger log = LoggerFactory.getLogger(AdLoadAttempt.class);

	private final PostitialConfigLoader.ClientState state;
	private final AdFormat format;
	private final Lookup<AdSource, AdManagerProvider> modules;
	private final Map<String, String> params;
	private final boolean allowRetry;
	private final boolean allowFallback;
	private final NetworkConnectivityCheck connectivity;
	private final AdEventLog eventLog;

	/**
	 * @param allowRetry whether a source that gives no ad is asked again as its next ad spec
	 * @param allowFallback whether the next source is asked when one gives no ad
	 */
	public AdLoadAttempt(SdkEnvironment context, AdReporter reporter, PostitialConfigLoader.ClientState state,
			AdFormat format, Lookup<AdSource, AdManagerProvider> modules, Map<String, String> params,
			ExecutorService executor, boolean allowRetry, boolean allowFallback,
			NetworkConnectivityCheck connectivity, AdEventLog eventLog) {
		this.state = state;
		this.format = format;
		this.modules = modules;
		this.params = params;
		this.allowRetry = allowRetry;
		this.allowFallback = allowFallback;
		this.connectivity = connectivity;
		this.eventLog = eventLog;
	}

	public AdLoadResult load() throws NoNetworkException {
		if (!connectivity.isConnected()) {
			throw new NoNetworkException("no network");
		}
		eventLog.logRequested(format);
		// A source with no module is skipped through continue, so it does not trigger the
		// allowFallback stop.
		for (AdSource source : state.getSortedNamedTypes()) {
			AdManagerProvider module = modules.get(source);
			if (module == null) {
				log.warn("no module for source type " + source.getSourceTypeId());
				continue;
			}
			for (int adType : source.getAdTypePriorities()) {
				try {
					// Each ad type is an index into AdSpec.values(), so 0 means the first
					// constant, and a type out of range throws and is caught below. Each call gets
					// a fresh copy of params, so a module that changes its map cannot affect the
					// next call.
					Ad ad = module.getAdManager().createAdapter(AdSpec.values()[adType],
							new HashMap<String, String>(params));
					if (ad instanceof AdInstance) {
						return new LoadedAd((AdInstance) ad, source, adType);
					}
				} catch (Throwable t) {
					log.error("source " + source.getId() + " failed", t);
				}
				// Without retry, only the first priority of each source is tried; for example,
				// priorities [2, 5] try spec 2 alone.
				if (!allowRetry) {
					break;
				}
			}
			if (!allowFallback) {
				break;
			}
		}
		return new EmptyAdResult();
	}
}
