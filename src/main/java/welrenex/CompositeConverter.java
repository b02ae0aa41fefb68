/*
 * Holds two null-safe steps, runs them forward in order, and runs them backward in mirror order.
 */
package welrenex;

/**
 * Two converters in a row: A to B, then B to C; reverse goes back the same way.
 */
public class CompositeConverter<A, B, C> implements Converter<A, C> {

	private final NullSafeConverter<A, B> first;
	private final NullSafeConverter<B, C> second;

	public CompositeConverter(NullSafeConverter<A, B> first, NullSafeConverter<B, C> second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public C convert(A value) {
		return second.convert(first.convert(value));
	}

	@Override
	public A reverse(C value) {
		// Reverse must undo second before first: for String to Integer to Long, a Long goes back
		// to an Integer and then to a String.
		return first.reverse(second.reverse(value));
	}
}
