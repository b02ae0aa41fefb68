package welrenex;

/**
 * Two converters in a row: A to B, then B to C; reverse goes back the same way.
 */
public class CompositeConverter<A, B, C> implements Converter<A, C> {

	private final ConverterWrapper<A, B> first;
	private final ConverterWrapper<B, C> second;

	public CompositeConverter(ConverterWrapper<A, B> first, ConverterWrapper<B, C> second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public C convert(A value) {
		return second.convert(first.convert(value));
	}

	@Override
	public A reverse(C value) {
		return first.reverse(second.reverse(value));
	}
}
