/*
 * Assembles the job pool that updates postitial configurations. The constructor builds two disk
 * caches under "postitial-configuration/prod": one for configuration responses, and one with an
 * expiry policy that backs a persistent queue of String keys. The queue is wrapped for thread
 * safety and combined with the response cache in a QueueCache. JobPool receives that QueueCache
 * together with the executor, HTTP client and client-state lookup. When the pool completes while
 * paused and postitial is enabled, it schedules its own unpause on the same executor.
 */
package welrenex;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.concurrent.Executor;

import welrenex.PostitialConfigLoader.ClientState;

public class PostitialConfigUpdater {
	
	public static final Logger log = LoggerFactory.getLogger(PostitialConfigUpdater.class);
	
	public final JobPool updateJobPool;
	
	public PostitialConfigUpdater(final SdkEnvironment context,
			final Executor executor,
			final AdServerClient httpClient, 
			final Lookup<String, ClientState> clientStates) {
		final Cache<String, PostitialConfigResponse> cache;
		final Cache<String, Serializable> updateCache;
		final CacheFileNames fileNames;
		final File configDir;
		final DefaultEvictionPolicy policy;
		final CompositeConverter<PostitialConfigResponse, byte[], String> converter;
		final QueueCache queueCache;
		final ValueProvider<LinkedList<Long>> queueValueProvider;
		final PersistentQueue<String> persistentQueue;
		final String namespace;
		final ThreadSafeQueue<String> queue;
		
		fileNames = new CacheFileNames("postitial-configuration/" + "prod");
		configDir = CacheFileNames.getDir(fileNames.configListCache, context);
		// Stored configurations pass from PostitialConfigResponse to bytes to String through this
		// chain.
		converter = new CompositeConverter<PostitialConfigResponse, byte[], String>(
				new NullSafeConverter<PostitialConfigResponse, byte[]>(new ConfigResponseConverter()),
				new NullSafeConverter<byte[], String>(new ByteArrayStringConverter()));
		policy = new DefaultEvictionPolicy();
		
		
		// Cache keys are Strings written as bytes through ObjectConverter, while values use the
		// response converter chain.
		cache = CacheFactory.create(configDir, new NullSafeConverter<String, byte[]>(new ObjectConverter()), policy, converter);
		
		File updateDir = CacheFileNames.getDir(fileNames.configJobCache, context);
		
		updateCache = CacheFactory.create(updateDir, new NullSafeConverter<String, byte[]>(new ObjectConverter()), new ExpiryPolicy());
		
		// Returns a new empty list on every call, so the queue never shares one list instance.
		queueValueProvider = new ValueProvider<LinkedList<Long>>() {
			@Override
			public LinkedList<Long> get() {
				return new LinkedList<Long>();
			}
		};
		
		namespace = "postitial-UpdateConfigRunnerQueue";
		
		persistentQueue = new PersistentQueue<String>(namespace, updateCache, queueValueProvider);
		queue = new ThreadSafeQueue<String>(persistentQueue);
		
		queueCache = new QueueCache(queue, cache);
		
		
		this.updateJobPool = new JobPool(executor, queueCache, httpClient, clientStates) {
			@Override
			public void onComplete() {
				super.onComplete();
				
				// Restart the paused pool after a delay
				if(isPaused() && context.isPostitialEnabled()) {
					// The delay sleeps on an executor thread, holding it for 120 000 ms (two
					// minutes). If interrupted, the error is logged and the pool is unpaused at
					// once.
					executor.execute(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(120000);
							}
							catch(InterruptedException e) {
								getLogger().error("<UpdateConfigRunnerFactory><1>, ERROR:", e);
							}
							getLogger().info("Restarting update config job pool.");
							getUpdateJobPool().setPaused(false);
						}
					});
				}
			}
		};
	}
	
	public static Logger getLogger() {
		return log;
	}
	
	public JobPool getUpdateJobPool() {
		return this.updateJobPool;
	}
}
