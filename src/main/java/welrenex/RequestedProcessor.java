package welrenex;

/**
 * A request for an ad: AdEventClient records its sequence number as the error code and its launch
 * type as the retry count.
 */
public class RequestedProcessor implements JobFactory<RequestedEvent> {

	@Override
	public LogEventContent createJob(RequestedEvent request) {
		return new LogEventContent("requested", "sequence", request.getErrorCode(), "time",
				request.getTimestamp(), "launchType", request.getRetryCount());
	}
}
