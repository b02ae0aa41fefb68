/*
 * Converts between a Serializable object and bytes through SerializationUtils, and wraps the
 * checked failures in an unchecked ConversionException.
 */
package welrenex;

import java.io.IOException;
import java.io.Serializable;

/**
 * An object as the bytes of its Java serialization.
 */
public class ObjectConverter<T extends Serializable> implements Converter<T, byte[]> {

	@Override
	public byte[] convert(T value) {
		try {
			return SerializationUtils.serialize(value);
		} catch (IOException e) {
			// The cause is kept, so the caller can still reach the IOException through the thrown
			// exception.
			throw new ConversionException("<ObjectConverter><1>", e);
		}
	}

	@Override
	public T reverse(byte[] bytes) {
		try {
			return SerializationUtils.<T>deserialize(bytes);
		} catch (IOException | ClassNotFoundException e) {
			throw new ConversionException("<ObjectConverter><2>", e);
		}
	}
}
