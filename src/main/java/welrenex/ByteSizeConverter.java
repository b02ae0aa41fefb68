package welrenex;

/**
 * One-way converter: convert gives the array length, and reverse always throws.
 */
public class ByteSizeConverter  implements Converter<byte[],Integer>{

	@Override
	public Integer convert(byte[] str) {
		return str.length;
	}

	@Override
	public byte[] reverse(Integer str) {
		throw new RuntimeException("<ByteSizeConverter><1>, This should never happen");
	}

	
}
