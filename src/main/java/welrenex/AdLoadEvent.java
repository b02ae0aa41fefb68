/*
 * An immutable record of a fill: the source, the ad type that filled, and the pi and cv values
 * that the event-log calls also take.
 */
package welrenex;

/**
 * A source filled a load.
 */
public class AdLoadEvent {

	public final AdSource source;
	public final int adType;
	public final int pi;
	public final String cv;

	public AdLoadEvent(AdSource source, int adType, int pi, String cv) {
		this.source = source;
		this.adType = adType;
		this.pi = pi;
		this.cv = cv;
	}
}
