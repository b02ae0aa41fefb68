package welrenex;

import org.json.JSONArray;

public class ViewProcessor implements JobFactory<CompletionEvent> {

	@Override
	public LogEventContent createJob(CompletionEvent event) {
		return new LogEventContent("suitable", "sequence", event.sequence, "time", event.time, "launchType",
				event.launchType, "adTypes", new JSONArray(event.adTypes));
	}
}
