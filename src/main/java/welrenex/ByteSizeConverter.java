/*
 * Maps a byte array to its length; because bytes cannot be rebuilt from a size, reverse always
 * throws.
 */
package welrenex;

public class ByteSizeConverter  implements Converter<byte[],Integer>{

	@Override
	public Integer convert(byte[] bytes) {
		return bytes.length;
	}

	@Override
	public byte[] reverse(Integer size) {
		throw new RuntimeException("<ByteSizeConverter><1>, This should never happen");
	}

	
}
