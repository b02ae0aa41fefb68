/*
 * Immutable, serializable record of one ad request for a placement. The placement is the key held
 * by KeyedItem. RequestedProcessor turns it into the "requested" log event.
 */
package welrenex;

import java.io.Serializable;

/**
 * A placement was asked for an ad: the time, the event's sequence number and the launch type, with
 * the placement kept by KeyedItem as the key.
 */
public class RequestedEvent extends KeyedItem implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 5431486822367755843L;
	/**
	 * These fields are part of the serialized form. Adding, removing or retyping them affects
	 * reading instances that were stored earlier.
	 */
	private final long time;
	private final int sequence;
	private final int launchType;
	
	public RequestedEvent(long time,int sequence, int launchType, String key) {
		super(key);
		this.launchType = launchType;
		this.sequence = sequence;
		this.time = time;
	}
	
	public int getLaunchType() {
		return launchType;
	}
	
	public long getTime() {
		return time;
	}
	
	public int getSequence() {
		return sequence;
	}

}
