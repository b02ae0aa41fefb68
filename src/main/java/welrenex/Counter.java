/*
 * Supplies successive longs: each get returns value and then bumps it, so a value of 5 yields 5
 * and leaves 6.
 */
package welrenex;

public class Counter implements ValueProvider<Long>{

	public long value;
	
	@Override
	public Long get() {
		long toReturn = value;
		value++;
		return toReturn;
	}

}
