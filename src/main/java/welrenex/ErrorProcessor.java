/*
 * Maps an ErrorEvent to an "error" log event, sending the stored key as reason and the source
 * under terminationType.
 */
package welrenex;

public class ErrorProcessor implements EventContentFactory<ErrorEvent> {

	@Override
	public LogEventContent createContent(ErrorEvent error) {
		return new LogEventContent("error", "time", error.getRequestTime(), "retryCount", error.getRetryCount(),
				"errorCode", error.getErrorCode(), "httpStatus", error.getHttpStatus(), "url", error.getUrl(),
				"reason", error.getKey(), "terminationType", LogEventContent.source(error.getSource()));
	}
}
