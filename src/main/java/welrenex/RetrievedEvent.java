/*
 * Immutable record of an ad served by a source for a placement, which is the KeyedItem key. It
 * holds the launch type, time, sequence and ad type, plus the pi and cv values as given.
 */
package welrenex;

/**
 * An ad that a source served for a placement.
 */
public class RetrievedEvent extends KeyedItem {

	private static final long serialVersionUID = 1L;

	public final AdSource source;
	public final int launchType;
	public final long time;
	public final int sequence;
	public final int adType;
	public final int pi;
	public final String cv;

	public RetrievedEvent(AdSource source, int launchType, long time, int sequence, int adType, int pi, String cv,
			String key) {
		super(key);
		this.source = source;
		this.launchType = launchType;
		this.time = time;
		this.sequence = sequence;
		this.adType = adType;
		this.pi = pi;
		this.cv = cv;
	}
}
