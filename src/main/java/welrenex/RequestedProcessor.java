/*
 * Turns a RequestedEvent into a "requested" log event with its sequence, time and launch type as
 * name/value pairs.
 */
package welrenex;

/**
 * A request for an ad, as the "requested" event.
 */
public class RequestedProcessor implements EventContentFactory<RequestedEvent> {

	@Override
	public LogEventContent createContent(RequestedEvent request) {
		return new LogEventContent("requested", "sequence", request.getSequence(), "time",
				request.getTime(), "launchType", request.getLaunchType());
	}
}
