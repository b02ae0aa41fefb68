package welrenex;

import com.welrenex.engine.CoreValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Sends queued log events in batches, one request per item key, and returns the items whose
 * request got a response.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class LogEventBatchRunner extends BatchJobRunner<KeyedItem> {

	private static final Logger LOG = LoggerFactory.getLogger(LogEventBatchRunner.class);

	private final Map<Class<? extends KeyedItem>, JobFactory<?>> processorsByType = new HashMap<>();
	private final Loader<String, PostitialConfigLoader.ClientState> adEventMap;
	private final HttpClient2 transport;


	public LogEventBatchRunner(Executor executor, 
			Queue<KeyedItem> queue, HttpClient2 transport, 
			Loader<String, PostitialConfigLoader.ClientState> adEventMap) {
		
		super(queue, 1, 750, 25, executor, true);

		// Lookup uses the exact runtime class, so a subclass or unregistered type gets null here
		// and the batch fails with RuntimeWrapperException.
		processorsByType.put(ImpressionEvent.class, new AdIdentity());
		processorsByType.put(AdLoadError.class, new ClickProcessor());
		processorsByType.put(CloseEvent.class, new CloseProcessor());
		processorsByType.put(CompletionEvent.class, new ViewProcessor());
		processorsByType.put(AdLoadException.class, new ErrorProcessor());
		processorsByType.put(ClickEvent.class, new LoadProcessor());
		this.adEventMap = adEventMap;
		this.transport = transport;
	}

	@Override
	public void onBatchStart() {

	}

	@Override
	public List<KeyedItem> processBatch(List<KeyedItem> items) {
		List<KeyedItem> toRemove = new ArrayList<>();
		// Demo mode reports every item as handled without sending anything.
		if (CoreValues.isDemoMode()) {
			return items;
		}
		try {
			LOG.debug("Starting logevent batched jobs " + items.size());

			// Group payloads and their source events by config key
			Map<String, List<LogEventContent>> configToPayload = new HashMap<>();
			Map<String, List<KeyedItem>> configToEvents = new HashMap<>();

			for (KeyedItem id : items) {
				List<LogEventContent> payload = configToPayload.get(id.getKey());
				List<KeyedItem> events = configToEvents.get(id.getKey());
				// Both lists are created together, so events is never null once payload exists.
				if (payload == null) {
					payload = new ArrayList<>();
					events = new ArrayList<>();
					configToPayload.put(id.getKey(), payload);
					configToEvents.put(id.getKey(), events);
				}

				events.add(id);
				LogEventContent newPayload = ((JobFactory) processorsByType.get(id.getClass())).createJob(id);
				payload.add(newPayload);
			}

			// One request per config key
			for (Map.Entry<String, List<LogEventContent>> currentRequest : configToPayload.entrySet()) {
				List<LogEventContent> requests = currentRequest.getValue();
				// A null state from the loader throws here and aborts the batch.
				PostitialConfigLoader.ClientState state = adEventMap.get(currentRequest.getKey());
				LOG.debug("log event made events " + requests.size());
				EventRequest newRequest = new EventRequest(state.getConfigVersion(),
						requests, currentRequest.getKey(),
						CoreValues.getPI(), CoreValues.getCV(), state.getDeviceId(), "2");

				String pre = newRequest.c();
				HttpResponse response = transport.a(newRequest);
				try {
					String deviceStamp = response.a();
					// The server's stamp replaces the stored device id only when it differs from
					// the one sent.
					if (!deviceStamp.equals(pre)) {
						state.setDeviceId(deviceStamp);
					}
				} catch (NumberFormatException e) {
					LOG.error("ERROR:", e);
				}
				LOG.debug("Log event response: " + response);
				// Items are added only after their request returned, so keys sent before a later
				// failure are still reported.
				toRemove.addAll(configToEvents.get(currentRequest.getKey()));
			}
		} catch (InvalidResponseException e) {
			LOG.error("<LogImpressionRunner><1>, Invalid response: ", e);
		} catch (AdException2 e) {
			LOG.error("<LogImpressionRunner><2>, ERROR:", e);
			throw new RuntimeWrapperException("<LogImpressionRunner><3>, ERROR");
		} catch (Throwable e) {
			throw new RuntimeWrapperException("<LogImpressionRunner><3>, ", e);
		}

		return toRemove;
	}

	@Override
	public void onBatchEnd() {

	}

	@Override
	public void onBatchFailed(List<KeyedItem> items) {
		LOG.warn("Failed to send jobs " + items.size());
	}
}
