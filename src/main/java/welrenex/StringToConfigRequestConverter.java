/*
 * Wraps a handle string in a ConfigRequest and, in reverse, returns that request's handle.
 */
package welrenex;

public class StringToConfigRequestConverter implements Converter<String, ConfigRequest> {

	@Override
	public ConfigRequest convert(
			String handle) {
		return new ConfigRequest(handle);
	}

	@Override
	public String reverse(
			ConfigRequest request) {
		return request.getHandle();
	}

}
