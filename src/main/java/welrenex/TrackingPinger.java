/*
 * Sends HTTP GET requests to tracking URLs and keeps the response only for a debug log. pingAsync
 * queues one ping at once. trackAll queues one task per URL, and each task waits until a callback
 * allows it. Both paths end in pingWithRetry, which retries failures after a fixed delay. The
 * shared executor is built once when the class loads, while the retry settings are read from the
 * static fields each time a queued task runs.
 */
package welrenex;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Utility class for tracking urls.
 *
 */
public class TrackingPinger {

	public static final Logger LOG = LoggerFactory.getLogger(TrackingPinger.class);

	public static final Executor executor;

	public static int maxRetries = 3;
	public static int retryDelayMs = 1000;
	public static int poolSize = 2;

	static {
		// The pool is sized from poolSize at class load, using its value at that moment.
		ExecutorPool pool = new ExecutorPool(Executors.newFixedThreadPool(poolSize));
		executor = ExecutorFactory.create(pool, pool, 50);
	}
	
	public static Logger getLogger() {
		return LOG;
	}
	
	public static void setMaxRetries(int maxRetries) {
		TrackingPinger.maxRetries = maxRetries;
	}
	
	public static void setRetryDelayMs(int retryDelayMs) {
		TrackingPinger.retryDelayMs = retryDelayMs;
	}
	
	/**
	 * Only changes the field; the pool was already sized when the class loaded, so it keeps its
	 * thread count.
	 */
	public static void setPoolSize(int poolSize) {
		TrackingPinger.poolSize = poolSize;
	}
	
	public static int getMaxRetries() {
		return maxRetries;
	}
	
	public static int getRetryDelayMs() {
		return retryDelayMs;
	}
	
	/**
	 * Gets the url of the tracking url and returns the content.
	 * @param url The string url to get from.
	 * @return The content of the request.
	 * @throws MalformedURLException If the url is not valid.
	 */
	public static String fetchContent(String url) throws MalformedURLException {
		if (url == null) {
			throw new IllegalArgumentException("Url must not be null.");
		}
		HashMap<String, String> headers = new HashMap<String, String>();
		// Asks the server to close the connection after it replies.
		headers.put("Connection", "close");
		return HttpClient.get(new URL(url), headers);
	}

	public static void pingAsync(final String url) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				getLogger().debug("ping " + url);
				// Retry settings are read when the task runs, so setters called before then still
				// take effect.
				ping(url, getMaxRetries(), getRetryDelayMs());
			}
		});
	}
	
	public static void trackAll(
			final Callback<Boolean, Void> callback,
			final Collection<String> toTrack) {
		// A null collection is ignored, and the callback is never called.
		if (toTrack == null) {
			return;
		}
		LOG.debug("tracking " + toTrack.size());
		for (final String url : toTrack) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// wait until the callback allows tracking
					while (!callback.call(null)) {
						try {
							// Polls every 5 seconds. An interrupt is logged and the loop keeps
							// waiting, because sleep clears the interrupt flag when it throws.
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							getLogger().error("ERROR:", e);
						}
					}
					getLogger().debug("ping " + url);
					ping(url, getMaxRetries(), getRetryDelayMs());
				}
			});
		}
	}
	
	public static void ping(String url, int maxRetries, int retryDelayMs) {
		pingWithRetry(url, maxRetries, retryDelayMs);
	}
	
	/**
	 * retriesRemaining counts extra attempts. With 3 retries and 1000 ms, a URL that always fails
	 * is tried 4 times, with a sleep after each failure, about 4 seconds in all. A null url fails
	 * in fetchContent and stops at once without sleeping. An interrupt during the sleep ends the
	 * retries.
	 */
	public static void pingWithRetry(String url, int retriesRemaining, int retryDelayMs) {
		try {
			String content = fetchContent(url);
			LOG.debug("ping response " + content);
		} catch (Exception e) {
			LOG.error("RETRYING... FAILED TRACKING " + url, e);
			if (url != null) {
				try {
					Thread.sleep(retryDelayMs);
					if (retriesRemaining > 0) {
						try {
							pingWithRetry(url, retriesRemaining - 1, retryDelayMs);
						} catch (Exception e2) {
							LOG.error("FAILED TRACKING " + url, e2);
						}
					}
				} catch (InterruptedException e2) {
					LOG.error("ERROR:", e2);
				}
			}
		}
		
	}

}
