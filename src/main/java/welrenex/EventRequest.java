/*
 * Holds the values of one events upload and renders them as a JSON body, for the path "events",
 * only when getBody is called.
 */
package welrenex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A batch of one placement's events for the ad server.
 */
public class EventRequest implements AdServerClient.HttpRequest {

	private final String configVersion;
	private final List<LogEventContent> events;
	private final String placementId;
	private final int pi;
	private final String cv;
	private final String deviceId;
	private final String version;

	public EventRequest(String configVersion, List<LogEventContent> events, String placementId, int pi, String cv,
			String deviceId, String version) {
		this.configVersion = configVersion;
		// The list is kept, not copied, so getBody sends whatever it holds at that moment.
		this.events = events;
		this.placementId = placementId;
		this.pi = pi;
		this.cv = cv;
		this.deviceId = deviceId;
		this.version = version;
	}

	/**
	 * The device id sent.
	 */
	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public String getPath() {
		return "events";
	}

	@Override
	public String getBody() {
		try {
			// Each event's own toJson becomes one array element, in list order; an empty list
			// sends an empty array.
			JSONArray list = new JSONArray();
			for (LogEventContent event : events) {
				list.put(event.toJson());
			}
			// The keys are fixed, with placementID and deviceID capitalised as shown; a JSON error
			// becomes ConversionException.
			return new JSONObject().put("configVersion", configVersion).put("placementID", placementId).put("pi", pi)
					.put("cv", cv).put("deviceID", deviceId).put("version", version).put("events", list)
					.toString();
		} catch (JSONException e) {
			throw new ConversionException("<EventRequest><1>", e);
		}
	}
}
