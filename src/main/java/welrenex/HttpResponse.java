/*
 * Immutable holder for the one device id taken from a server reply; toString prints it for
 * logging.
 */
package welrenex;

/**
 * The ad server's reply to a request.
 */
public class HttpResponse {

	private final String deviceId;

	public HttpResponse(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * The device id that the server knows this device by.
	 */
	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public String toString() {
		return "HttpResponse deviceID=" + deviceId;
	}
}
