package welrenex;

import java.io.Serializable;

/**
 * Immutable record of one scheduled ad. The key is passed to KeyedItem.
 */
public class ScheduledAd extends KeyedItem implements Serializable {

	/**
	 * A fixed id keeps previously serialized instances readable as long as the fields stay
	 * compatible.
	 */
	public static final long serialVersionUID = 8188010184547701963L;
	public final String payload;
	public final int retries;
	public final String url;
	public final int count;
	public final AdSource type;
	public final long timestamp;
	public final int retryDelay;
	public final int id;

	public ScheduledAd(AdSource type, int id, long timestamp, int count,
			int retryDelay, int retries, String url, String payload, String key) {
		super(key);
		this.payload = payload;
		this.retries = retries;
		this.url = url;
		this.count = count;
		this.type = type;
		this.timestamp = timestamp;
		this.retryDelay = retryDelay;
		this.id = id;
	}

	public String getPayload() {
		return payload;
	}

	public int getRetries() {
		return retries;
	}

	public String getUrl() {
		return url;
	}

	public int getId() {
		return id;
	}

	public int getRetryDelay() {
		return retryDelay;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public AdSource getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

}
