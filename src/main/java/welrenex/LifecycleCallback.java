package welrenex;

/**
 * Paired hooks: implementations are told that their ad has ended (dismissed or replaced), or
 * that its banner has expanded.
 */
public interface LifecycleCallback {

	public void onEnded();
	
	public void onExpanded();
	
	
	
}
