package welrenex;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.Executor;

/**
 * Sets up the job pool that fetches postitial configuration. It is backed by a file cache and a
 * persistent queue of pending updates.
 */
public class PostitialConfigUpdater {
	
	public static final Logger log = LoggerFactory.getLogger(PostitialConfigUpdater.class);
	
	public final JobPool updateJobPool;
	
	public PostitialConfigUpdater(final AdContext3 context,
			final Executor executor,
			final HttpClient2 httpClient, 
			final HttpConnectionFactory<String, ClientState> connectionFactory) {
		final Cache<String, ClientState> cache;
		final Cache<String, ClientState> updateCache;
		final CacheFileNames namesSource;
		final File configDir;
		final DefaultEvictionPolicy policy;
		final CompositeConverter<ClientState, byte[], String> converter;
		final QueueCache<String, ClientState, String> queueCache;
		final ValueProvider<LinkedList<Long>> queueValueProvider;
		final PersistentQueue<String, ClientState, String> owner;
		final String namespace;
		final ThreadSafeQueue<String, ClientState, String> holder;
		
		namesSource = new CacheFileNames("postitial-configuration/" + "prod");
		configDir = CacheFileNames.getDir(namesSource.configDir, context);
		// Stored values pass from ClientState to bytes to String through this chain.
		converter = new CompositeConverter<ClientState, byte[], String>(
				new ConverterWrapper<ClientState, byte[]>(new ClientStateConverter()),
				new ConverterWrapper<byte[], String>(new ByteArrayStringConverter()));
		policy = new DefaultEvictionPolicy();
		
		
		cache = CacheFactory.create(configDir, new ConverterWrapper<String, byte[]>(new ObjectConverter()), policy, converter);
		
		File updateDir = CacheFileNames.getDir(namesSource.updateDir, context);
		
		// Queue state lives in its own directory with an expiry policy, not the eviction policy of
		// the configuration cache.
		updateCache = CacheFactory.create(updateDir, new ConverterWrapper<String, byte[]>(new ObjectConverter()), new ExpiryPolicy());
		
		// Supplies a new empty list each time it is asked.
		queueValueProvider = new ValueProvider<LinkedList<Long>>() {
			@Override
			public LinkedList<Long> get() {
				return new LinkedList<Long>();
			}
		};
		
		namespace = "postitial-UpdateConfigRunnerQueue";
		
		owner = new PersistentQueue<String, ClientState, String>(namespace, updateCache, queueValueProvider);
		holder = new ThreadSafeQueue<String, ClientState, String>(owner);
		
		queueCache = new QueueCache<String, ClientState, String>(holder, cache);
		
		
		this.updateJobPool = new JobPool(executor, queueCache, httpClient, connectionFactory) {
			@Override
			public void onComplete() {
				super.onComplete();
				
				// Restart the paused pool after a delay
				if(isPaused() && context.isPostitialEnabled()) {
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
