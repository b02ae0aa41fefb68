/*
 * Sends queued analytics events to the ad server in batches, as a subclass of BatchJobRunner. Each
 * registered event type maps to a factory that turns the event into a LogEventContent.
 * processBatch groups events by key (the placement), builds one EventRequest per placement from
 * that placement's ClientState, and sends it through the AdServerClient. If the server returns a
 * different device id, processBatch stores it. The list processBatch returns holds the events of
 * placements whose request completed.
 */
package welrenex;

import com.welrenex.engine.CoreValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;

@SuppressWarnings({"unchecked", "rawtypes"})
public class LogEventBatchRunner extends BatchJobRunner<KeyedItem> {

	private static final Logger LOG = LoggerFactory.getLogger(LogEventBatchRunner.class);

	// Lookup is by exact runtime class; an unregistered event class gets a null factory, and the
	// resulting exception ends up wrapped by the Throwable catch in processBatch.
	private final Map<Class<? extends KeyedItem>, EventContentFactory<?>> processorsByType = new HashMap<>();
	private final Loader<String, PostitialConfigLoader.ClientState> states;
	private final AdServerClient transport;


	public LogEventBatchRunner(Executor executor, 
			Queue<KeyedItem> queue, AdServerClient transport, 
			Loader<String, PostitialConfigLoader.ClientState> states) {
		
		super(queue, 1, 750, 25, executor, true);

		processorsByType.put(ImpressionEvent.class, new ImpressionProcessor());
		processorsByType.put(RequestedEvent.class, new RequestedProcessor());
		processorsByType.put(CloseEvent.class, new CloseProcessor());
		processorsByType.put(SuitableEvent.class, new SuitableProcessor());
		processorsByType.put(ErrorEvent.class, new ErrorProcessor());
		processorsByType.put(RetrievedEvent.class, new RetrievedProcessor());
		this.states = states;
		this.transport = transport;
	}

	@Override
	public void onBatchStart() {

	}

	@Override
	public List<KeyedItem> processBatch(List<KeyedItem> items) {
		List<KeyedItem> toRemove = new ArrayList<>();
		// In demo mode nothing is sent and the whole input list is returned as is.
		if (CoreValues.isDemoMode()) {
			return items;
		}
		try {
			LOG.debug("Starting logevent batched jobs " + items.size());

			// Group payloads and their source events by placement
			Map<String, List<LogEventContent>> payloadsByPlacement = new HashMap<>();
			// Both maps are filled together, so a null payload list means the events list is
			// missing too. For keys A, B, A this yields two groups: A with two payloads and B with
			// one.
			Map<String, List<KeyedItem>> itemsByPlacement = new HashMap<>();

			for (KeyedItem item : items) {
				List<LogEventContent> payload = payloadsByPlacement.get(item.getKey());
				List<KeyedItem> events = itemsByPlacement.get(item.getKey());
				if (payload == null) {
					payload = new ArrayList<>();
					events = new ArrayList<>();
					payloadsByPlacement.put(item.getKey(), payload);
					itemsByPlacement.put(item.getKey(), events);
				}

				events.add(item);
				payload.add(((EventContentFactory) processorsByType.get(item.getClass())).createContent(item));
			}

			// One request per placement
			for (Map.Entry<String, List<LogEventContent>> placement : payloadsByPlacement.entrySet()) {
				List<LogEventContent> payload = placement.getValue();
				PostitialConfigLoader.ClientState state = states.get(placement.getKey());
				LOG.debug("log event made events " + payload.size());
				EventRequest request = new EventRequest(state.getConfigVersion(),
						payload, placement.getKey(),
						CoreValues.getPI(), CoreValues.getCV(), state.getDeviceId(), "2");

				// The sent id is kept so that a different id in the response can be detected and
				// saved on the state for later requests.
				String sentDeviceId = request.getDeviceId();
				HttpResponse response = transport.send(request);
				try {
					String deviceStamp = response.getDeviceId();
					if (!deviceStamp.equals(sentDeviceId)) {
						state.setDeviceId(deviceStamp);
					}
				} catch (NumberFormatException e) {
					// A NumberFormatException while reading the id is only logged; this
					// placement's events are still added to the returned list.
					LOG.error("ERROR:", e);
				}
				LOG.debug("Log event response: " + response);
				toRemove.addAll(itemsByPlacement.get(placement.getKey()));
			}
		} catch (InvalidResponseException e) {
			// An invalid response ends the loop but still returns the events of placements
			// finished before it.
			LOG.error("<LogImpressionRunner><1>, Invalid response: ", e);
		} catch (ServerRequestException e) {
			LOG.error("<LogImpressionRunner><2>, ERROR:", e);
			// A request failure is rethrown wrapped, so the events of placements already sent are
			// not returned either.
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
		// Only logs the count; this runner does nothing else on failure.
		LOG.warn("Failed to send jobs " + items.size());
	}
}
