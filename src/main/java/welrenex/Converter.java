/*
 * Declares a two-way mapping in which convert goes from Old to New and reverse goes back.
 */
package welrenex;

public interface Converter<Old, New> {

	public New convert(Old obj);

	public Old reverse(New obj);

}
