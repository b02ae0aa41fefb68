/*
 * Reuses the load event's fields unchanged. Only the type tells the two events apart.
 */
package welrenex;

/**
 * A loaded ad's session ended with a click.
 */
public class AdTerminationEvent extends AdLoadEvent {

	public AdTerminationEvent(AdSource source, int adType, int pi, String cv) {
		super(source, adType, pi, cv);
	}
}
