/*
 * A BatchJobRunner over ConfigRequest items from the queue cache. A request with no response yet
 * is sent to the server; a request that carries one has it copied by apply into the ClientState
 * that states returns for its handle. The first ServerRequestException pauses the pool and ends
 * the batch, and only the requests before it are returned as handled.
 */
package welrenex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Works through the configuration jobs: asks the ad server for a placement's configuration, and
 * applies the configuration it sends to the placement's client state. When the server can't be
 * reached, the pool pauses with the jobs left queued.
 */
public class JobPool extends BatchJobRunner<ConfigRequest> {

	private static final Logger log = LoggerFactory.getLogger(JobPool.class);

	private final AdServerClient httpClient;
	private final Lookup<String, PostitialConfigLoader.ClientState> states;
	private volatile boolean paused;

	public JobPool(Executor executor, QueueCache queue, AdServerClient httpClient,
			Lookup<String, PostitialConfigLoader.ClientState> states) {
		super(queue, 1, 750, 25, executor, true);
		this.httpClient = httpClient;
		this.states = states;
	}

	@Override
	public List<ConfigRequest> processBatch(List<ConfigRequest> items) {
		List<ConfigRequest> handled = new ArrayList<ConfigRequest>();
		for (ConfigRequest request : items) {
			PostitialConfigResponse config = request.getResponse();
			try {
				if (config == null) {
					// The reply's configuration comes back through the client's callback as a
					// job of its own.
					httpClient.send(request);
				} else {
					// Precondition: states holds a ClientState for the request's handle, because
					// apply writes into it directly.
					apply(config, states.get(request.getHandle()));
				}
				// A request counts as handled once it is sent or applied. For a request with no
				// response, sending is all this pass does.
				handled.add(request);
			} catch (ServerRequestException e) {
				log.error("configuration of " + request.getHandle() + " failed, pausing", e);
				setPaused(true);
				break;
			}
		}
		return handled;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Pausing also stops the runner through setRunning, and unpausing restarts it. Nothing in this
	 * class unpauses, so after a failure a caller must call setPaused(false).
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		setRunning(!paused);
	}

	/**
	 * Told after each batch.
	 */
	public void onComplete() {
	}

	private static void apply(PostitialConfigResponse config, PostitialConfigLoader.ClientState state) {
		state.setConfigVersion(config.getConfigKey());
		state.setAdsEnabled(config.isEnabled());
		state.setInterval(config.getCooldown());
		state.setAdsPerDay(config.getFrequency());
		state.setNamedTypes(config.getImpressions());
		// Last, so a load waiting for it sees the rest of the configuration.
		state.setInitialized(true);
	}

	@Override
	public void onBatchStart() {
	}

	@Override
	public void onBatchEnd() {
		onComplete();
	}

	@Override
	public void onBatchFailed(List<ConfigRequest> items) {
		log.warn("configuration jobs failed " + items.size());
	}
}
