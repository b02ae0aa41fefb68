package welrenex;

/**
 * Pairs a load callback with the time it was created. The time unit is whatever the caller
 * supplies.
 */
public class TimedHandle {

	public final LoadCallback handle;
	public final long createdAt;

	public TimedHandle(long createdAt, LoadCallback handle) {
		this.handle = handle;
		this.createdAt = createdAt;
	}

	public LoadCallback getHandle() {
		return handle;
	}

}
