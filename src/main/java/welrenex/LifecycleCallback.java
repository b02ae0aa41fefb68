package welrenex;

/**
 * Paired hooks: implementations are told to start, then later stop.
 */
public interface LifecycleCallback {

	public void start();
	
	public void stop();
	
	
	
}
