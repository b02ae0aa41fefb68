/*
 * Abstract base for ValueProvider implementations; adds no members.
 */
package welrenex;

public abstract class AbstractSupplier<Value> implements ValueProvider<Value> {

}
