/*
 * Implementations take one call per step of a load, from the request through the suitable types,
 * retrieval and impression to close. Most of these calls carry the source, the ad type and the cv
 * and pi values that an AdLoadEvent also holds. The same object hands out the placement's client
 * state and its serializable cache.
 */
package welrenex;

import java.io.Serializable;
import java.util.List;

/**
 * A placement's event log: it records what became of the placement's ad loads as events for the
 * ad server, and holds the placement's configuration and store.
 */
public interface AdEventLog {

	PostitialConfigLoader.ClientState getClientState();

	void logRetrieved(AdSource source, int adType, AdFormat format, String cv, int pi);

	void logImpression(AdSource source, int adType, AdFormat format, String cv, int pi);

	void logClose(AdSource source, int adType, String cv, int pi);

	void logRequested(AdFormat format);

	void logSuitable(List<Integer> adTypes, AdFormat format);

	void refreshConfig();

	void setCallback(Callback<Void, Boolean> valueHandler);

	void resume();

	Cache<String, Serializable> getCache();
}
