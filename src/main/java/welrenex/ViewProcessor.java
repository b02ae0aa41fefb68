package welrenex;

import org.json.JSONArray;

public class ViewProcessor implements JobFactory<SuitableEvent> {

	@Override
	public LogEventContent createJob(SuitableEvent event) {
		return new LogEventContent("suitable", "sequence", event.sequence, "time", event.time, "launchType",
				event.launchType, "adTypes", new JSONArray(event.adTypes));
	}
}
