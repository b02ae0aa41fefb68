/*
 * Records ad lifecycle events as queued jobs and keeps the ad configuration fresh by queuing
 * config requests. Each event gets a sequence number that is incremented in memory and written to
 * the cache under "postitial-logevent-sequence" through executor, so numbering carries on from the
 * stored count. Config responses from the HTTP client are fed back into configQueue. A config
 * request is also queued at construction when the state is not initialized, on each refreshConfig
 * call, and when the stored last-updated time is more than a week old. Every log method checks
 * config.isEventsDisabled() before adding an event.
 */
package welrenex;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Queues ad events into eventQueue, each stamped with a persisted sequence number, and queues
 * config requests into configQueue.
 */
public class AdEventClient implements AdEventLog {
	/**
	 * Hands out event sequence numbers; each get() increments the counter and schedules the new
	 * value to be written to the cache.
	 */
	public final ValueProvider<Integer> sequenceNumber;
	public final ExecutorService executorService;
	public final Executor executor;
	public final BatchJobRunner<KeyedItem> eventQueue;
	public final BatchJobRunner<ConfigRequest> configQueue;
	public final PostitialConfigLoader.ClientState config;
	public final String placementId;
	public final Cache<String, Serializable> storage;
	public final AdServerClient requestSender;

	public static final Logger logger = LoggerFactory.getLogger(AdEventClient.class);
	public AdEventClient(final ClientInfo clientInfo, final Cache<String, Serializable> storage, final String placementId, 
			ExecutorService executorService, PostitialConfigLoader.ClientState config, final BatchJobRunner<ConfigRequest> configQueue,
			 BatchJobRunner<KeyedItem> eventQueue, Lookup<AdServerClient.HttpRequest, HttpURLConnection> connectionFactory1, Lookup<AdServerClient.HttpRequest, HttpURLConnection> connectionFactory2) {

		this.eventQueue = eventQueue;
		this.configQueue = configQueue;
		this.storage = storage;
		this.placementId = placementId;
		// Sequence-number writes are posted to this wrapper rather than straight to
		// executorService; the supplier reaches it through getExecutor.
		executor = new SerialExecutor(executorService);
		this.executorService = executorService;				
		sequenceNumber = new AbstractSupplier<Integer>() {
			public int value;

			{
				// Starts from the stored count, so a stored "41" makes the first get() return 42.
				// With nothing stored the count starts at 0.
				try {
					String got = (String) storage.get("postitial-logevent-sequence");
					if(got != null) {
						value = Integer.parseInt(got);
					}
					else {
						value = 0;
					}
				} catch (ConversionException e) {
					// A failed cache read restarts the count at 0 and writes "0" back, so the
					// stored entry matches the in-memory value.
					value =0;
					storage.put("postitial-logevent-sequence", String.valueOf(value));
				}
			}

			// synchronized makes the increment and read one step, so two threads never receive the
			// same number; only the cache write runs elsewhere.
			@Override
			public synchronized Integer get() {
				value++;
				// current holds this call's number for the deferred write, because value may have
				// moved on by the time the task runs.
				final int current = value;
				// persist the new sequence number off the calling thread
				getExecutor(AdEventClient.this).execute(new Runnable() {
					@Override
					public void run() {
						try {
							storage.put("postitial-logevent-sequence", String.valueOf(current));
						} catch (ConversionException e) {
							getLogger().error("ERROR", e);
						}
					}
				});
				return value;
			}
		};

		Callback<Void,PostitialConfigResponse> responseCallback =  new Callback<Void,PostitialConfigResponse>() {
			@Override
			public Void call(final PostitialConfigResponse input) {
				// Every config response is queued back into configQueue together with its token.
				configQueue.add(new ConfigRequest(input, input.getToken()));
				return null;
			}
		};
		
		// Calls clientInfo.getId() on every getValue(), so the HTTP client sees the current id
		// rather than one captured at construction.
		final ValueHolder<String> clientId = new ValueHolder<String>(){

			@Override
			public String getValue() {
				return clientInfo.getId();
			}};
		requestSender = new ResilientHttpClient(connectionFactory1, connectionFactory2, responseCallback, clientId);
		this.config = config;

		// Only an uninitialized state triggers this first request, and it is queued from a task on
		// executorService, not from the constructor's thread.
		if(!config.isInitialized()) {
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					configQueue.add(new ConfigRequest(placementId));
				}
			});
		}

	}

	@Override
	public void logRequested(AdFormat format) {
		getLogger().debug("log requested " + placementId);

		try {
			// If last-updated is more than 7 days old (604,800,000 ms), refreshConfig() restamps it and
			// queues a config request. The event below is still recorded.
			final Long time = (Long) storage.get("last-updated");
			// A missing last-updated entry skips the weekly check; refreshConfig is what writes
			// it. Example: a stamp 8 days old gives 691,200,000 ms, over the 604,800,000 ms limit,
			// so a refresh is queued.
			if(time != null) {
				final long now = System.currentTimeMillis();
				final long week = 7L * 24L * 60L * 60L * 1000L;
				if(now - time > week) {
					refreshConfig();
				}	
			}
		} catch (ConversionException e) {
			getLogger().error("ERROR", e);
		}

		try {
			// A null format or disabled events sends a config request in place of the event.
			if(format == null) {
				// If the weekly check has already called refreshConfig, these branches queue a
				// second config request in the same call.
				getLogger().debug("adding requested 2");
				refreshConfig();
				return;
			}
			if(config.isEventsDisabled()) {
				getLogger().debug("adding requested 3");
				refreshConfig();
				return;
			}
			// sequenceNumber.get() runs only after both checks pass, so a skipped event uses up no
			// number.
			getLogger().debug("adding requested");
			eventQueue.add(new RequestedEvent(System.currentTimeMillis(), sequenceNumber.get(), ImpressionProcessor.launchType(format), placementId));
			// Of the log methods here, only this one calls setRunning(true) on the event queue;
			// the others only add to it.
			eventQueue.setRunning(true);
			return;		

		} catch (ConversionException e) {
			throw new RuntimeException("<AdClient><10>, This should never happen");
		}
	}

	public static Logger getLogger() {

		return logger;
	}

	@Override
	public void logImpression(AdSource source, int adType, AdFormat format, String cv, int pi) {
		try {
			if(!config.isEventsDisabled()) {
				getLogger().debug("adding impression job");
				// source must be non-null, because its id is read for the event.
				eventQueue.add(new ImpressionEvent(source, 
						ImpressionProcessor.launchType(format), System.currentTimeMillis(), sequenceNumber.get(), adType, pi, cv, String.valueOf(source.getId()), placementId));
			}
		} catch (ConversionException e) {
			throw new RuntimeException("<AdClient><11>, This should never happen");
		}	
	}

	@Override
	public void setCallback(Callback<Void, Boolean> showSdkCallback) {
	}

	@Override
	public PostitialConfigLoader.ClientState getClientState() {
		return config;
	}

	@Override
	public void resume() {
	}

	@Override
	public void refreshConfig() {
		try {
			// The time is stamped before queuing, so the weekly check in logRequested counts from
			// this refresh.
			storage.put("last-updated", System.currentTimeMillis());
		} catch (ConversionException e) {
			getLogger().error("ERROR", e);
		}
		configQueue.add(new ConfigRequest(placementId));
	}

	@Override
	public Cache<String, Serializable> getCache() {

		return storage;
	}

	@Override
	public void logRetrieved(AdSource source, int adType, AdFormat format, String cv, int pi) {
		try {
			getLogger().debug("logging clicked " + config.isEventsDisabled());
			if(!config.isEventsDisabled()) {
				eventQueue.add(new RetrievedEvent(source, 
						ImpressionProcessor.launchType(format), System.currentTimeMillis(), sequenceNumber.get(), adType, pi, cv,  placementId));
			}	
		} catch (ConversionException e) {
			throw new RuntimeException("<AdClient><11>, This should never happen");
		}		
	}

	@Override
	public void logSuitable(List<Integer> priorities, AdFormat format) {
		try {
			if(! config.isEventsDisabled()) {
				eventQueue.add(new SuitableEvent(ImpressionProcessor.launchType(format), System.currentTimeMillis(), sequenceNumber.get(), priorities, placementId));
			}
		} catch (ConversionException e) {
			throw new RuntimeException("<AdClient><11-a>, This should never happen");
		}	
	}

	@Override
	public void logClose(AdSource source, int adType, String cv, int pi) {
		if(! config.isEventsDisabled()) {
			try {
				eventQueue.add(new CloseEvent(source, System.currentTimeMillis(), sequenceNumber.get(), adType, pi, cv, String.valueOf(source.getId()), placementId));
			} catch (ConversionException e) {
				throw new RuntimeException("<AdClient><13>, error getting sequence number");
			}
		}
	}

	/**
	 * Static accessor the sequence supplier uses to reach this instance's executor from inside the
	 * anonymous class.
	 */
	public static Executor getExecutor(final AdEventClient client) {
		return client.executor;
	}

}
