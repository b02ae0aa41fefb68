/*
 * Receives the outcomes of loads: a loaded ad, a finished session, or a failed load.
 */
package welrenex;

/**
 * Where an ad loader reports what became of its loads.
 */
public interface AdReporter {

	void report(AdLoadEvent event);

	void report(AdTerminationEvent event);

	void reportLoadFailure();
}
