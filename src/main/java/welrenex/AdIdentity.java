package welrenex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an impression record into its event, and an ad format into the launch type that events
 * carry.
 */
public class AdIdentity implements JobFactory<ImpressionEvent> {

	public static int fromAdContext(AdContext context) {
		return context.ordinal();
	}

	@Override
	public LogEventContent createJob(ImpressionEvent ad) {
		try {
			JSONObject record = new JSONObject(new AdRecordConverter().reverse(ad));
			return new LogEventContent("impression", "record", record);
		} catch (JSONException e) {
			throw new ConversionException("<AdIdentity><1>", e);
		}
	}
}
