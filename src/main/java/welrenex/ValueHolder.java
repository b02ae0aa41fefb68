/*
 * Returns the most recently pushed value, or null before any push.
 */
package welrenex;

public class ValueHolder<Value> implements ValueSupplier<Value>
{

	private Value value;

	@Override
	public Value getValue()
	{
		return value;
	}

	@Override
	public void push(final Value value)
	{
		this.value = value;
	}

}
