package welrenex;

import java.io.Serializable;
import java.util.List;

/**
 * Contract for an ad session. Ad calls name the network by an int ID and take an int timeout.
 */
public interface AdEventLog {

	PostitialConfigLoader.ClientState getResult();

	void showAd(AdSource ad, int adNetworkID, AdFormat placement, String tag, int timeout);

	void requestAd(AdSource ad, int adNetworkID, AdFormat placement, String tag, int timeout);

	void reportAd(AdSource ad, int adNetworkID, String eventPayload, int reportTimeout);

	void setAdListener(AdFormat listener);

	void setPriorities(List<Integer> priorities, AdFormat directAdNetworkID);

	void destroy();

	void setCallback(Callback2<Void, Boolean> valueHandler);

	void resume();

	Cache<String, Serializable> getCache();
}
