/*
 * A format's launch type is its AdFormat ordinal, so reordering that enum's constants changes the
 * numbers that events carry. createContent builds a JSONObject from AdRecordConverter's reverse of
 * the event and rethrows JSON errors as unchecked ConversionException.
 */
package welrenex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an impression record into its event, and an ad format into the launch type that events
 * carry.
 */
public class ImpressionProcessor implements EventContentFactory<ImpressionEvent> {

	public static int launchType(AdFormat format) {
		return format.ordinal();
	}

	@Override
	public LogEventContent createContent(ImpressionEvent ad) {
		try {
			JSONObject record = new JSONObject(new AdRecordConverter().reverse(ad));
			return new LogEventContent("impression", "record", record);
		} catch (JSONException e) {
			throw new ConversionException("<ImpressionProcessor><1>", e);
		}
	}
}
