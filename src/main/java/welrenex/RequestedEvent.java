package welrenex;

import java.io.Serializable;

/**
 * Immutable record of one failed load: its time, error code and retry count, with the key kept by
 * KeyedItem.
 */
public class RequestedEvent extends KeyedItem implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 5431486822367755843L;
	private final long timestamp;
	private final int errorCode;
	private final int retryCount;
	
	public RequestedEvent(long timestamp,int errorCode, int retryCount, String key) {
		super(key);
		this.retryCount = retryCount;
		this.errorCode = errorCode;
		this.timestamp = timestamp;
	}
	
	public int getRetryCount() {
		return retryCount;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public int getErrorCode() {
		return errorCode;
	}

}
