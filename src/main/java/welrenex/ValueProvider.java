package welrenex;

/**
 * Instances of this interface can be used to fetch a value as needed.
 */
public interface ValueProvider<TValue> {
	/**
	 * May return a different value on each call; Counter is one example.
	 */
	public TValue get(); 
}
