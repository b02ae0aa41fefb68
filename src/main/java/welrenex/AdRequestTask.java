/*
 * Has a single hook for stopping a request that is still running.
 */
package welrenex;

/**
 * A request in flight that a loader can cancel when its wait is interrupted.
 */
public interface AdRequestTask {

	void cancel();
}
