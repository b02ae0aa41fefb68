package welrenex;

public class RetrievedProcessor implements EventContentFactory<ClickEvent> {

	@Override
	public LogEventContent createContent(ClickEvent event) {
		return new LogEventContent("retrieved", "sequence", event.sequence, "time", event.time, "launchType",
				event.launchType, "adType", event.adType, "pi", event.pi, "cv", event.cv, "terminationType",
				LogEventContent.source(event.source));
	}
}
