package welrenex;

/**
 * Turns a RetrievedEvent into a "retrieved" log event. The ad source is logged under
 * "terminationType", converted by LogEventContent.source.
 */
public class RetrievedProcessor implements EventContentFactory<RetrievedEvent> {

	@Override
	public LogEventContent createContent(RetrievedEvent event) {
		return new LogEventContent("retrieved", "sequence", event.sequence, "time", event.time, "launchType",
				event.launchType, "adType", event.adType, "pi", event.pi, "cv", event.cv, "terminationType",
				LogEventContent.source(event.source));
	}
}
