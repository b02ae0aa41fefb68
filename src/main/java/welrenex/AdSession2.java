package welrenex;

import java.io.Serializable;
import java.util.List;

/**
 * Contract for an ad session. Ad calls name the network by an int ID and take an int timeout.
 */
public interface AdSession2 {

	PostitialConfigLoader.ClientState getResult();

	void showAd(Ad2 ad, int adNetworkID, AdContext placement, String tag, int timeout);

	void requestAd(Ad2 ad, int adNetworkID, AdContext placement, String tag, int timeout);

	void reportAd(Ad2 ad, int adNetworkID, String eventPayload, int reportTimeout);

	void setAdListener(AdContext listener);

	void setPriorities(List<Integer> priorities, AdContext directAdNetworkID);

	void destroy();

	void setCallback(Callback<Void, Boolean> valueHandler);

	void resume();

	Cache<String, Serializable> getCache();
}
