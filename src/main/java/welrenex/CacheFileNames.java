/*
 * Builds the fixed set of cache and property file paths under one root, and resolves such a
 * slash-separated path to a File. Each path is the root, a "/" and a fixed name, so getDir can
 * split a path back into a root name and child segments.
 */
package welrenex;

import java.io.File;

public class CacheFileNames{
	public static final Logger LOG = LoggerFactory.getLogger(CacheFileNames.class);
	public final String rootDir;
	public final String terminationProperties;
	public final String impressionListCache;
	public final String impressionJobCache;
	public final String suitableListCache;
	public final String suitableJobCache;
	public final String requestedListCache;
	public final String requestedJobCache;
	public final String retrievedListCache;
	public final String retrievedJobCache;
	public final String timeoutListCache;
	public final String timeoutJobCache;
	public final String configJobCache;
	public final String configListCache;
	public final String eventJobCache;
	public final String eventListCache;

	/**
	 * With root "cache", terminationProperties becomes "cache/termination-properties"; a root that
	 * already ends in "/" gives a doubled slash.
	 */
	public CacheFileNames(String root){
		this.rootDir = root;
		terminationProperties = rootDir + "/" + "termination-properties";
		impressionListCache = rootDir + "/" +  "positial-log-impression-list-cache";
		impressionJobCache = rootDir + "/" +  "positial-log-impression-job-cache";
		suitableListCache = rootDir + "/" +  "positial-log-suitable-list-cache";
		suitableJobCache = rootDir + "/" +  "positial-log-suitable-job-cache";
		requestedListCache = rootDir + "/" +  "positial-log-requested-list-cache";
		requestedJobCache = rootDir + "/" +  "positial-log-requested-job-cache";
		retrievedListCache = rootDir + "/" +  "positial-log-retrieved-list-cache";
		retrievedJobCache = rootDir + "/" +  "positial-log-retrieved-job-cache";
		timeoutListCache = rootDir + "/" +  "positial-log-timeout-list-cache";
		timeoutJobCache = rootDir + "/" +  "positial-log-timeout-job-cache";
		configJobCache = rootDir + "/" + "positial-config-job-cache-json";
		configListCache = rootDir + "/" +  "positial-config-list-cache-json";
		eventJobCache = rootDir + "/" +  "positial-log-event-job-cache-json";
		eventListCache = rootDir + "/" +  "positial-log-event-list-cache-json";
	}

	/**
	 * The first segment is handed to context.getRootDir and each later segment is nested under it,
	 * so "cache/a/b" yields child b of child a of that root.
	 */
	public static File getDir(String path, SdkEnvironment context) {
		LOG.error("getting dir for " + path);

		String[] parts = path.split("/");

		LOG.error("root " + parts[0]);

		File root = context.getRootDir(parts[0]);

		// The last segment returns from inside the loop. The return after the loop is reached only
		// for a one-segment path, which gives the root itself.
		for (int i = 1; i < parts.length; i++) {
			if (i == parts.length - 1) {
				File sub = new File(root, parts[i]);

				LOG.error("returning file " + sub.getAbsolutePath());

				return sub;
			} else {
				root = new File(root, parts[i]);
			}
		}

		LOG.debug("returning file " + root.getAbsolutePath());

		return root;
	}
}
