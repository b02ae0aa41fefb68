package welrenex;

public class LoadProcessor implements JobFactory<RetrievedEvent> {

	@Override
	public LogEventContent createJob(RetrievedEvent event) {
		return new LogEventContent("retrieved", "sequence", event.sequence, "time", event.time, "launchType",
				event.launchType, "adType", event.adType, "pi", event.pi, "cv", event.cv, "terminationType",
				LogEventContent.source(event.source));
	}
}
