/*
 * Builds one JSON event from a kind plus alternating name and value pairs, and turns an ad source
 * into JSON through AdSourceConverter; any JSONException is rethrown as ConversionException.
 */
package welrenex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event as the ad server receives it: its kind and its fields.
 */
public class LogEventContent {

	private final JSONObject json = new JSONObject();

	/**
	 * @param fields names and values, in turn
	 */
	public LogEventContent(String kind, Object... fields) {
		try {
			json.put("kind", kind);
			// Steps by two over the pairs: an odd count throws ArrayIndexOutOfBoundsException on
			// the last name, and a name that is not a String throws ClassCastException.
			for (int i = 0; i < fields.length; i += 2) {
				json.put((String) fields[i], fields[i + 1]);
			}
		} catch (JSONException e) {
			throw new ConversionException("<LogEventContent><1>", e);
		}
	}

	/**
	 * An ad source as the events carry it.
	 */
	public static JSONObject source(AdSource source) {
		try {
			return new JSONObject(new AdSourceConverter().reverse(source));
		} catch (JSONException e) {
			throw new ConversionException("<LogEventContent><2>", e);
		}
	}

	public JSONObject toJson() {
		return json;
	}
}
