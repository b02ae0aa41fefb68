/*
 * Decorates another converter: a null input gives null without calling it, and other values are
 * delegated in both directions.
 */
package welrenex;

/**
 * A converter that passes null through both ways, so an absent value stays absent.
 */
public class NullSafeConverter<A, B> implements Converter<A, B> {

	private final Converter<A, B> converter;

	public NullSafeConverter(Converter<A, B> converter) {
		this.converter = converter;
	}

	@Override
	public B convert(A value) {
		return value == null ? null : converter.convert(value);
	}

	@Override
	public A reverse(B value) {
		return value == null ? null : converter.reverse(value);
	}
}
