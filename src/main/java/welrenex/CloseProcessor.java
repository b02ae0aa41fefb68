/*
 * Maps a CloseEvent to a "close" log event; the arguments after the name alternate key and value,
 * and the source goes under terminationType.
 */
package welrenex;

public class CloseProcessor implements EventContentFactory<CloseEvent> {

	@Override
	public LogEventContent createContent(CloseEvent event) {
		return new LogEventContent("close", "sequence", event.sequence, "time", event.time, "adType",
				event.adType, "pi", event.pi, "cv", event.cv, "sourceID", event.sourceId, "terminationType",
				LogEventContent.source(event.source));
	}
}
