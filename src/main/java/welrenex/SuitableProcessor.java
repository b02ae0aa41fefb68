/*
 * Turns a SuitableEvent into a "suitable" log entry holding its sequence, time, launch type, and
 * ad types as a JSON array.
 */
package welrenex;

import org.json.JSONArray;

public class SuitableProcessor implements EventContentFactory<SuitableEvent> {

	@Override
	public LogEventContent createContent(SuitableEvent event) {
		return new LogEventContent("suitable", "sequence", event.sequence, "time", event.time, "launchType",
				event.launchType, "adTypes", new JSONArray(event.adTypes));
	}
}
