/*
 * Builds, caches and persists each source's postitial ad settings. On the first request for a
 * source, get looks up that source's property cache in stores. It reads the postitial-* string
 * properties, fills in defaults for missing ones, and keeps the resulting ClientState in states.
 * Later calls for that source return the same ClientState. Each ClientState holds the values in
 * memory, and every setter also queues a write of the new value back into the same property cache,
 * so a ClientState later built over that cache reads it back. get and every ClientState method are
 * synchronized.
 */
package welrenex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class PostitialConfigLoader extends Loader<String, PostitialConfigLoader.ClientState>{
	public static final Logger LOG = LoggerFactory.getLogger(PostitialConfigLoader.class);
	/**
	 * Passed to each ClientState, which wraps it in its own SerialExecutor for property
	 * write-backs.
	 */
	public final Executor executor;
	/**
	 * Maps a source to the property cache its settings are read from and written back to.
	 */
	public final Lookup<String, Cache<String, Serializable>> stores;
	/**
	 * Holds the cache of the source most recently loaded by get; it is replaced on every miss in
	 * states.
	 */
	public Cache<String, Serializable> currentProperties;
	/**
	 * One state per source, so a setting made on it reaches everyone who reads it.
	 */
	public final Map<String, ClientState> states = new HashMap<String, ClientState>();

	public PostitialConfigLoader(
			Lookup<String, Cache<String, Serializable>> stores,
			Executor executor) {
		this.executor = executor;
		this.stores = stores;
	}

	@Override
	public synchronized ClientState get(String source) {
		ClientState known = states.get(source);
		if (known != null) {
			return known;
		}
		// stores must yield a non-null cache here, because the reads below use it directly.
		currentProperties = stores.get(source);

		ClientState result;

		try {
			// These are the defaults for absent keys: false for the flags and 0 for interval and
			// adsPerDay. The strings get their defaults in the branches below.
			boolean initialized = false;
			boolean richMediaEnabled = false;
			String configVersion = null;
			String deviceID = null;
			boolean enabled = false;
			int interval = 0;
			int adsPerDay = 0;
			boolean eventsDisabled = false;
			String assets = null;
			String homescreens = null;

			// Every property is kept as a String and cast back, so a value of any other type fails
			// the cast with ClassCastException.
			String initProp = (String) currentProperties
					.get("postitial-initialized");
			String configVersionProp = (String) currentProperties
					.get("postitial-config-version");
			String deviceIDProp = (String) currentProperties
					.get("postitial-device-id");
			String enabledProp = (String) currentProperties
					.get("postitial-ads-enabled");
			String intervalProp = (String) currentProperties
					.get("postitial-interval");
			String adsPerDayProp = (String) currentProperties
					.get("postitial-ads-day");
			String eventsDisabledProp = (String) currentProperties
					.get("postitial-logevent-disabled");
			String assetsProp = (String) currentProperties
					.get("postitial-assets");
			String homescreensProp = (String) currentProperties.get("postitial-homescreens");
            String richMediaEnabledProp = (String) currentProperties.get("postitial-rich-media-enable");

			// Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1"
			// read as false.
			if (initProp != null) {
				initialized = Boolean.parseBoolean(initProp);
			} else {
				LOG.error("Did not find init Prop defaulting");
			}
			if(richMediaEnabledProp != null){
			    richMediaEnabled = Boolean.parseBoolean(richMediaEnabledProp);
			}else{
			    LOG.error("Did not find kitkatRMEnable Prop defaulting");
			}
			if(eventsDisabledProp != null){
				eventsDisabled = Boolean.parseBoolean(eventsDisabledProp);
			}else{
				LOG.error("Did not find eventsDisabled Prop defaulting");
			}

			if (configVersionProp != null) {
				configVersion = configVersionProp;
			} else {
				LOG.error("Did not find configVersion Prop defaulting");
				// A missing version or device id becomes the text "0", not null.
				configVersion = "0";
			}

			if (deviceIDProp != null) {
				deviceID = deviceIDProp;
			} else {
				LOG.error("Did not find deviceID Prop defaulting");
				deviceID = "0";
			}

			if (enabledProp != null) {
				enabled = Boolean.parseBoolean(enabledProp);
			} else {
				LOG.error("Did not find enabled Prop defaulting");
			}

			if (intervalProp != null) {
				// parseInt needs plain decimal text such as "30". Text like "30s" throws
				// NumberFormatException, which is not caught here, so it reaches the caller with
				// nothing cached for the source.
				interval = Integer.parseInt(intervalProp);
			} else {
				LOG.error("Did not find interval Prop defaulting");
			}

			if (adsPerDayProp != null) {
				adsPerDay = Integer.parseInt(adsPerDayProp);
			} else {
				LOG.error("Did not find adsPerDay Prop defaulting");
			}
			
			if(assetsProp != null) {
				assets = assetsProp;
			} else {
				assets = "http://assets.adserver.example/a/";
			}
			
			if(homescreensProp != null) {
				homescreens = homescreensProp;
			} else {
				homescreens = "";
			}
			// The new state shares currentProperties, so its setters write into the very cache
			// these values came from.
			result = new ClientState(initialized, configVersion, deviceID, currentProperties, enabled, interval, adsPerDay, eventsDisabled, assets, executor, homescreens, richMediaEnabled);
			// Cached only after a complete build, so a failed attempt leaves no entry and the next
			// get tries again.
			states.put(source, result);
		} catch (ConversionException e) {
			// The whole cache is emptied before rethrowing, so a retry over the same cache finds
			// every key missing and takes the defaults above.
			currentProperties.clear();
			LOG.error("<AdClient><8>, ERROR initializing states:", e);
			throw new RuntimeException("<AdClient><8>, ERROR");
		}
		return result;
	}

	/**
	 * Holds one source's settings in memory. Readers get the fields under the lock, and each
	 * setter changes its field and then queues a write of the value into properties.
	 */
	public static final class ClientState {

		public final Cache<String, Serializable> properties;
		public volatile boolean initialized;
		public volatile String configVersion;
		public volatile String deviceId;
		public volatile boolean adsEnabled;
		/**
		 * Holds AdSources keyed by String.valueOf(getId()); when ids repeat, the later entry
		 * replaces the earlier one.
		 */
		public final Map<String, AdSource> namedTypes = new HashMap<String, AdSource>();
		/**
		 * Converts the stored named-types text into AdSource lists with convert, and back with
		 * reverse in setNamedTypes.
		 */
		public final TypeListConverter serializer = new TypeListConverter();
		public volatile int interval;
		public volatile int adsPerDay;
		public volatile boolean eventsDisabled;
		public volatile String assets;
		public volatile String homescreens;
		/**
		 * Written only by the constructor and setRichMediaEnabled.
		 */
		public boolean richMediaEnabled;
		public final Executor executor;

		public ClientState(boolean initialized, String configVersion,
				String deviceId, final Cache<String, Serializable> properties,
				boolean enabled, int interval, int adsPerDay, boolean eventsDisabled, String assets, Executor executor, String homescreens, boolean richMediaEnabled) {
		    this.richMediaEnabled = richMediaEnabled;
		    // Every write-back below is handed to this executor instead of running inside the
		    // setter's lock.
		    this.executor = new SerialExecutor(executor);
			this.eventsDisabled = eventsDisabled;
			this.interval = interval;
			this.adsPerDay = adsPerDay;
			this.adsEnabled = enabled;
			this.deviceId = deviceId;
			this.initialized = initialized;
			this.configVersion = configVersion;
			this.properties = properties;
			this.assets = assets;
			this.homescreens = homescreens;
			Serializable propTypes = null;
			try {
				propTypes = properties
						.get("ad-client-state-machine-named-types");
				LOG.debug("gotten types " + propTypes);
				// A missing or non-String named-types entry leaves namedTypes empty without any
				// error.
				if (propTypes instanceof String) {
					List<AdSource> types = serializer
							.convert((String) propTypes);
					for (int i = 0; i < types.size(); i++) {
						AdSource type = types.get(i);
						namedTypes.put(String.valueOf(type
								.getId()), type);
					}
				}

			} catch (Throwable t) {
				LOG.error("<AdClient><9>, ERROR mapping termination type:", t);
				// Any failure while reading or converting the types sets initialized to false in
				// memory only; the stored postitial-initialized value is left as it was.
				this.initialized = false;
			}
		}

		public synchronized String getAssets() {
			return assets;
		}

		public synchronized void setAssets(final String assets) {
			// The field changes at once under the lock, while the store write runs later on
			// executor. A ConversionException there is only logged and never reaches the caller.
			this.assets = assets;
			executor.execute(new Runnable(){
				public void run() {
					try {
						properties.put("postitial-assets", assets);
					} catch (ConversionException e) {
						LOG.error("ERROR saving property", e);
					}
				}

			});
		}
		
		public synchronized Set<AdSource> getNamedTypes() {
			// Returns a fresh set on each call, so callers can change it without touching
			// namedTypes.
			return new HashSet<AdSource>(namedTypes.values());
		}

		public synchronized void setNamedTypes(Collection<AdSource> types) {
		    // Replaces the types rather than merging them: entries absent from the new collection
		    // are gone.
		    namedTypes.clear();
			// The list is copied before the task is queued, so the serialized list matches the map
			// even if the caller later changes types.
			final List<AdSource> copy = new ArrayList<AdSource>(
					types);
			for (int i = 0; i < copy.size(); i++) {
				AdSource type = copy.get(i);
				namedTypes.put(String.valueOf(type
						.getId()), type);
			}

			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						properties.put(
								"ad-client-state-machine-named-types",
								serializer.reverse(copy));
						LOG.debug("SAVED NAMED TYPES SUCCESS");
					} catch (ConversionException e) {
						LOG.error("ERROR saving propery", e);
					}
				}
			});
		}

		public synchronized void setDeviceId(final String deviceId) {
			// String.valueOf turns a null id into the text "null", which get would later read back
			// as the id "null".
			this.deviceId = deviceId;

			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						properties.put("postitial-device-id",
								String.valueOf(deviceId));
					} catch (ConversionException e) {
						LOG.error("ERROR saving property",
								e);
					}
				}
			});
		}

		public synchronized boolean isInitialized() {
			return initialized;
		}

		public synchronized void setInitialized(final boolean initialized) {
			// Stored as "true" or "false", which the Boolean.parseBoolean read in get turns back
			// into the same value.
			this.initialized = initialized;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						properties.put("postitial-initialized",
								String.valueOf(initialized));
					} catch (ConversionException e) {
						LOG.error("ERROR saving property", e);
					}
				}
			});
		}

		public synchronized String getDeviceId() {
			return deviceId;
		}

		public synchronized String getConfigVersion() {
			return configVersion;
		}

		public synchronized void setConfigVersion(final String configVersion) {
			this.configVersion = configVersion;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						properties.put("postitial-config-version",
								configVersion);
					} catch (ConversionException e) {
						LOG.error("ERROR saving property",
								e);
					}

				}
			});
		}

		public synchronized AdSource getNamedType(String name) {
			return namedTypes.get(name);
		}

		public synchronized boolean isAdsEnabled() {
			return adsEnabled;
		}

		public synchronized void setAdsEnabled(final boolean adsEnabled) {
			this.adsEnabled = adsEnabled;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						properties.put("postitial-ads-enabled",
								String.valueOf(adsEnabled));
					} catch (ConversionException e) {
						LOG.error("ERROR saving property", e);
					}

				}
			});
		}

		public synchronized List<AdSource> getSortedNamedTypes() {
			// Calls getNamedTypes while already holding this lock, which Java's reentrant monitors
			// allow.
			final ArrayList<AdSource> types = new ArrayList<AdSource>(getNamedTypes());
			// Sorts ascending by priority. For priorities 3, 1 and 2, lhs minus rhs is negative
			// whenever lhs has the smaller priority, giving the order 1, 2, 3. Ties keep the
			// HashSet's iteration order, because Collections.sort is stable.
			Collections.sort(types, new Comparator<AdSource>() {
				@Override
				public int compare(AdSource lhs, AdSource rhs) {
					return lhs.getPriority() - rhs.getPriority();
				}
			});
			return new ArrayList<AdSource>(types);
		}

		public synchronized int getInterval() {
			return interval;
		}

		public synchronized void setInterval(final int interval) {
			// No range check is made: -5 is kept and stored as "-5", and get will parse it back.
			this.interval = interval;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						properties.put("postitial-interval",
								String.valueOf(interval));
					} catch (ConversionException e) {
						LOG.error("ERROR saving property", e);
					}

				}
			});
		}

		public synchronized int getAdsPerDay() {
			return adsPerDay;
		}

		public synchronized void setAdsPerDay(final int adsPerDay) {
			this.adsPerDay = adsPerDay;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						properties.put("postitial-ads-day",
								String.valueOf(adsPerDay));
					} catch (ConversionException e) {
						LOG.error("ERROR saving property", e);
					}

				}
			});
		}
		
		public synchronized boolean isEventsDisabled() {
			return eventsDisabled;
		}
		
		public synchronized void setEventsDisabled(final boolean eventsDisabled) {
			this.eventsDisabled = eventsDisabled;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						properties.put("postitial-logevent-disabled",
								String.valueOf(eventsDisabled));
					} catch (ConversionException e) {
						LOG.error("ERROR saving property", e);
					}

				}
			});
		}

		public synchronized void setHomescreens(final String homescreens) {
			this.homescreens = homescreens;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						properties.put("postitial-homescreens", homescreens);
					} catch (ConversionException e) {
						LOG.error("ERROR saving property", e);
					}

				}
			});
		}
		
		public synchronized String getHomescreens() {
			return homescreens;
		}
		
		public synchronized void setRichMediaEnabled(final boolean richMediaEnabled) {
            // Persists under postitial-rich-media-enable, the key get reads for richMediaEnabled.
            this.richMediaEnabled = richMediaEnabled;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        properties.put("postitial-rich-media-enable", String.valueOf(richMediaEnabled));
                    } catch (ConversionException e) {
                        LOG.error("ERROR saving property", e);
                    }

                }
            });
        }
		
	}

	public static Logger getLogger() {
		return LOG;
	}

}
