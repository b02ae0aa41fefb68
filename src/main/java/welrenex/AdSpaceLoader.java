/*
 * Runs a single ad load on the executor. load submits a task that waits for the client state to
 * initialize, tries one load per entry of a delay list, stores the outcome in ad, and then posts
 * the callback. getAd keeps returning the stored result. isAdAvailable is true only until
 * consumeAd, cancel or the expiry task marks the loader cancelled. Every state change takes the
 * loader's lock, and the volatile fields let the task threads see those changes. Once cancelled,
 * the loader can't load again.
 */
package welrenex;

import com.welrenex.engine.CoreValues;
import com.welrenex.engine.loader.LoadedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Runs one ad load for an ad space on the executor and holds the result until it is consumed,
 * cancelled or expired.
 */
public class AdSpaceLoader {
	
	private static final Logger log = LoggerFactory.getLogger(AdSpaceLoader.class);

	private final ExecutorService executor;
	private final AdReporter reporter;
	private final PostitialConfigLoader.ClientState state;
	private final Map<String,String> params;
	private final boolean allowRetry;
	private final boolean allowFallback;
	private final NetworkConnectivityCheck connectivity;
	private final SdkEnvironment context;
	private final AdEventLog eventLog;
	private final AdFormat format;
	private final Lookup<AdSource,AdManagerProvider> modules;
	/**
	 * The current load task. It is null until load is first called and is replaced by each retry.
	 */
	private volatile Future<?> loadTask;
	/**
	 * This flag is only ever set to true, so a cancelled loader never becomes usable again.
	 */
	private volatile boolean cancelled;

	private volatile Future<?> expireTask;
	/**
	 * Null until a load finishes. After that it holds a LoadedAd, a FinalAdResult or an
	 * EmptyAdResult.
	 */
	private volatile AdLoadResult ad;
	
	public AdSpaceLoader(SdkEnvironment context, 
			ExecutorService executorService, 
			AdReporter reporter, 
			PostitialConfigLoader.ClientState state, 
			AdFormat format, 
			Lookup<AdSource, AdManagerProvider> modules, 
			Map<String, String> params, 
			boolean allowRetry, 
			boolean allowFallback, 
			AdEventLog eventLog, 
			NetworkConnectivityCheck connectivity) {
		this.connectivity = connectivity;
		this.eventLog = eventLog;
		this.allowRetry = allowRetry;
		this.allowFallback = allowFallback;
		this.params = params;
		this.state = state;
		this.format = format;
		this.context = context;
		this.executor = executorService;
		this.reporter = reporter;
		this.modules = modules;
	}

	/**
	 * Throws once the loader is cancelled. Only the first call starts a load. Later calls are
	 * ignored while a task exists, and their callback is never invoked.
	 */
	public synchronized void load(final LoadCallback callback) {
		if ( cancelled ) {
			throw new IllegalStateException("loader was cancelled");
		}
		
		if ( loadTask == null ) {
			final List<Integer> loadDelays = new ArrayList<Integer>();
			// Each entry is a delay in seconds before one attempt, taken from the front. A single
			// 0 means one immediate attempt.
			loadDelays.add(0);
			// loadTask is set before this call returns, so a second call to load sees it and does
			// nothing.
			loadWithRetries(loadDelays,callback);	
		}
	}

	public synchronized void reportTermination() {
		// Only a LoadedAd carries a source and an ad type to report. An empty or final result
		// reports nothing.
		if ( ad != null && ad instanceof LoadedAd ) {
			LoadedAd ad = (LoadedAd) this.ad;
			reporter.report(new AdTerminationEvent(ad.getTerminationType(),ad.getAdType(),CoreValues.getPI(), CoreValues.getCV()));
		}
		
	}

	/**
	 * Hands the result over once. After this call isAdAvailable is false and load throws.
	 */
	public synchronized AdLoadResult consumeAd() {
		log.debug("consume ad load");
		final AdLoadResult temp = ad;
		// Marks the loader cancelled, so isAdAvailable turns false. getAd still returns the same
		// result.
		cancel(false);
		return temp;
	}

	public synchronized AdLoadResult getAd() {
		return ad;
	}

	public synchronized boolean isAdAvailable() {
		// An EmptyAdResult is a finished load, but it counts as no ad.
		return this.ad != null && !cancelled && !(this.ad instanceof EmptyAdResult);
	}
	
	public synchronized void cancel(boolean mayInterrupt) {
		log.debug("cancel called");
		try {
			// cancelled is set only after load has started a task. A cancel before load changes
			// nothing.
			if ( loadTask != null ) {
				loadTask.cancel(true);
				if ( expireTask != null ) {
					expireTask.cancel(true);
				}
			    cancelled = true;
			}
		} catch ( Throwable t ) {
			// Errors from cancelling are logged rather than thrown, so callers such as consumeAd
			// still return.
			log.warn("failed cancel", t);
		}
	}
	
	public static interface LoadCallback {
		public void onFinished();
	}

	/**
	 * Called first from load, then from inside the running task after each miss. The delay list is
	 * shared between these calls and loses one entry per attempt.
	 */
	private synchronized void loadWithRetries(final List<Integer> loadDelays,final LoadCallback callback) {	
		// On a retry this runs inside the current task, so the old future is the running one.
		// Cancelling it below interrupts this thread just before the task returns.
		final Future<?> loadTask = this.loadTask;
		this.loadTask = executor.submit(new Runnable() {
			@Override
			public void run() {			
				if ( loadDelays.size() > 0 ) {
					int currentDelay = loadDelays.remove(0);
					
					try {
						// Polls every 100 ms, with no upper bound, until the client state is
						// initialized.
						while(!state.isInitialized()){
								// An interrupt during this sleep goes to the catch below, so
								// cancel can end a wait for a state that never initializes.
								Thread.sleep(100);
						} 
						// Checked once per attempt, after initialization, so a state that turns
						// ads off stops any later retries.
						if(state.isAdsEnabled()){
						if ( currentDelay > 0 ) {
							// The delay is in seconds, e.g. 2 becomes 2000 ms.
							Thread.sleep(currentDelay * 1000);
						}
						AdLoadResult loadAttempt = tryLoadAd();
						log.debug("loadAttempt " + loadAttempt);
						// Only a LoadedAd or a FinalAdResult ends the load. Any other result moves
						// to the next delay. When no delays remain, the result is an
						// EmptyAdResult.
						if ( loadAttempt instanceof LoadedAd || loadAttempt instanceof FinalAdResult ) {
															
							if ( loadAttempt instanceof LoadedAd ) {
								LoadedAd ad = (LoadedAd) loadAttempt;
								AdSource source = ad.getTerminationType();
								if ( ad.getRefreshedAd().expires() ) {
									// Seconds to milliseconds, e.g. 300 becomes 300000. A value of
									// 0 or less schedules nothing, because scheduleExpiry skips
									// it.
									long exp = (source.getRefreshInterval() * 1000);
									// The expiry is scheduled before ad is stored, so its timer
									// starts at load time. It runs as a separate executor task.
									scheduleExpiry(exp,callback);
								}
								reporter.report(new AdLoadEvent(ad.getTerminationType(),ad.getAdType(),CoreValues.getPI(), CoreValues.getCV()));
							}
														
							// The store takes the loader's lock, as getAd and isAdAvailable do, so
							// their readers see a complete result.
							synchronized (AdSpaceLoader.this) {
								ad = loadAttempt;
							}
							// The callback runs as a separate executor task, outside this lock.
							executor.execute(new Runnable() {
								public void run() {
									callback.onFinished();
								}
							});
							
							return;
						} 
						else {
							// Any result other than a LoadedAd or FinalAdResult leads here, for
							// example the EmptyAdResult from tryLoadAd. With the single delay [0],
							// the list is now empty, so the next task ends at the bottom of run
							// with an EmptyAdResult.
							loadWithRetries(loadDelays,callback);
							return;
						}
						
						}
						else {
							// With ads disabled no attempt is made. The load is reported as failed
							// and finishes with an empty result.
							reporter.reportLoadFailure();
							final EmptyAdResult emptyAd = new EmptyAdResult();
							synchronized (AdSpaceLoader.this) {
								ad = emptyAd;
							}
							executor.execute(new Runnable() {
								public void run() {
									callback.onFinished();
								}
							});
							return;
						}
					} 
					catch (InterruptedException e) {
						// An interrupt, as from cancel, returns without setting ad or invoking the
						// callback.
						log.error("ERROR:",e);
						return;
					}
				}
				
				// Reached only when the delay list is already empty on entry, that is, after the
				// last attempt missed.
				final EmptyAdResult emptyAd = new EmptyAdResult();
				synchronized (AdSpaceLoader.this) {
					ad = emptyAd;
				}
				executor.execute(new Runnable() {
					public void run() {
						callback.onFinished();
					}
				});
			}
		});
		
		if ( loadTask != null ) {
			loadTask.cancel(true);
		}
	}
	
	/**
	 * Runs on the load task's thread. The delay is in milliseconds, and each call replaces
	 * expireTask.
	 */
	private synchronized void scheduleExpiry(final long delay,final LoadCallback callback) {
		log.debug("expire load");
		if(delay > 0){
		expireTask = executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// The sleep holds one executor thread for each pending expiry until it fires
					// or is interrupted.
					Thread.sleep(delay);
					// Expiry cancels the whole loader, so isAdAvailable becomes false.
					cancel(true);
				} catch (InterruptedException e) {
					// cancel interrupts this sleep, so a loader that was consumed or cancelled
					// never fires its expiry.
					log.debug("interrupted 1",e);
				}
			}
		});
		}
	}
	
	private AdLoadResult tryLoadAd() {
		log.debug("attempt ad load");
		try {
			// Builds a new AdLoadAttempt for every attempt, with the loader's settings. Only
			// NoNetworkException is caught. Any other exception ends the task through its future,
			// so ad stays unset and the callback is never invoked.
			return new AdLoadAttempt(context, reporter, 
							state, format, modules, params, executor, allowRetry, allowFallback, connectivity,eventLog).load();
		} catch (NoNetworkException e) {
			// The failure becomes an EmptyAdResult, which the caller treats as a retryable miss.
			reporter.reportLoadFailure();
			log.error("couldn't load ad",e);
			return new EmptyAdResult();
		}	
	}

}
