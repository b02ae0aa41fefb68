package welrenex;

public class ErrorProcessor implements JobFactory<ErrorEvent> {

	@Override
	public LogEventContent createJob(ErrorEvent error) {
		return new LogEventContent("error", "time", error.getRequestTime(), "retryCount", error.getRetryCount(),
				"errorCode", error.getErrorCode(), "httpStatus", error.getHttpStatus(), "url", error.getUrl(),
				"reason", error.getKey(), "terminationType", LogEventContent.source(error.getSource()));
	}
}
