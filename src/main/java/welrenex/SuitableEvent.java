/*
 * A serializable keyed record of one request's launch type, time, sequence and suitable ad type
 * ids; SuitableProcessor turns it into a log entry.
 */
package welrenex;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad specs that suit a request.
 */
public class SuitableEvent extends KeyedItem {

	private static final long serialVersionUID = 1L;

	public final int launchType;
	public final long time;
	public final int sequence;
	public final ArrayList<Integer> adTypes;

	public SuitableEvent(int launchType, long time, int sequence, List<Integer> adTypes, String key) {
		super(key);
		this.launchType = launchType;
		this.time = time;
		this.sequence = sequence;
		// Copied into a new ArrayList, so the caller can change its list afterwards without
		// touching the event.
		this.adTypes = new ArrayList<Integer>(adTypes);
	}
}
