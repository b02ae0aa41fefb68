/*
 * An immutable record of one impression: the constructor sets every field once, and each is
 * exposed both as a public final field and through a getter. The placement key goes to KeyedItem.
 * Because the class is Serializable, an event can be written only if the AdSource it holds is
 * serializable too.
 */
package welrenex;

import java.io.Serializable;

/**
 * An ad that was shown: its source, the placement (the key) and when, in the order of the
 * placement's events.
 */
public class ImpressionEvent extends KeyedItem implements Serializable {

	/**
	 * A fixed id keeps previously serialized instances readable as long as the fields stay
	 * compatible.
	 */
	public static final long serialVersionUID = 8188010184547701963L;
	public final String sourceId;
	public final int pi;
	public final String cv;
	public final int sequence;
	public final AdSource source;
	public final long time;
	public final int adType;
	public final int launchType;

	/**
	 * The argument order differs from the field order. Swapping the int arguments launchType,
	 * sequence, adType and pi still compiles, so check call sites when changing this signature.
	 */
	public ImpressionEvent(AdSource source, int launchType, long time, int sequence,
			int adType, int pi, String cv, String sourceId, String key) {
		super(key);
		this.sourceId = sourceId;
		this.pi = pi;
		this.cv = cv;
		this.sequence = sequence;
		this.source = source;
		this.time = time;
		this.adType = adType;
		this.launchType = launchType;
	}

	public String getSourceId() {
		return sourceId;
	}

	public int getPi() {
		return pi;
	}

	public String getCv() {
		return cv;
	}

	public int getLaunchType() {
		return launchType;
	}

	public int getAdType() {
		return adType;
	}

	public long getTime() {
		return time;
	}

	public AdSource getSource() {
		return source;
	}

	public int getSequence() {
		return sequence;
	}

}
