/*
 * Converts between bytes and text using the platform default charset in both directions.
 */
package welrenex;

public class ByteArrayStringConverter implements Converter<byte[], String> {

	@Override
	public String convert(
			byte[] from) {
		return new String(from);
	}

	@Override
	public byte[] reverse(
			String to) {
		return to.getBytes();
	}

}
