/*
 * A record whose fields are set once by the constructor and that CloseProcessor copies into a
 * "close" log event; the last constructor argument becomes KeyedItem's key.
 */
package welrenex;

/**
 * A served ad's session that ended.
 */
public class CloseEvent extends KeyedItem {

	private static final long serialVersionUID = 1L;

	public final AdSource source;
	public final long time;
	public final int sequence;
	public final int adType;
	public final int pi;
	public final String cv;
	public final String sourceId;

	public CloseEvent(AdSource source, long time, int sequence, int adType, int pi, String cv, String sourceId,
			String key) {
		super(key);
		this.source = source;
		this.time = time;
		this.sequence = sequence;
		this.adType = adType;
		this.pi = pi;
		this.cv = cv;
		this.sourceId = sourceId;
	}
}
