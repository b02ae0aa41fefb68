/*
 * Gathers ad tracking URLs from a header map into five collections: impression, click, close,
 * complete and start. Each collection is a HashSet, which drops duplicates, unless its
 * USE_LIST_FOR_* header equals "true" in any case; then it is an ArrayList that keeps order and
 * duplicates. The constructor then fills each collection from several header keys through addUrls.
 */
package welrenex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

public class TrackingUrls {
	
	public static final Logger log = LoggerFactory.getLogger(TrackingUrls.class);
	
	public Collection<String>  impUrls;
	public Collection<String>  clickUrls;
	public Collection<String> closeUrls;
	public Collection<String> completeUrls;
	public Collection<String> startUrls;
	
	public TrackingUrls(Map<String,String> headers) {
		
		if ("true".equalsIgnoreCase(headers.get("USE_LIST_FOR_IMP"))) {
			impUrls = new ArrayList<String>();
		} else {
			impUrls = new HashSet<String>();
		}
		
		if ("true".equalsIgnoreCase(headers.get("USE_LIST_FOR_CLICKS"))) {
			clickUrls = new ArrayList<String>();	
		} else {
			clickUrls = new HashSet<String>();
		}
	
		if ("true".equalsIgnoreCase(headers.get("USE_LIST_FOR_CLOSE"))) {
			closeUrls = new ArrayList<String>();
		} else {
			closeUrls = new HashSet<String>();
		}
		
		if ("true".equalsIgnoreCase(headers.get("USE_LIST_FOR_COMPLETE"))) {
			completeUrls = new ArrayList<String>();
		} else {
			completeUrls = new HashSet<String>();
		}
		
		if ("true".equalsIgnoreCase(headers.get("USE_LIST_FOR_START"))) {
			startUrls = new ArrayList<String>();
		} else {
			startUrls = new HashSet<String>();
		}
		
		// The collections must exist before these calls; in list mode this call order fixes the
		// URL order.
		addUrls(headers, "IMP_URL", impUrls);
		addUrls(headers, "IMP_URL2", impUrls);
		addUrls(headers, "IMP_URL3", impUrls);
		addUrls(headers, "IMP_URL4", impUrls);
		addUrls(headers, "IMPRESSION_URLS", impUrls);
		addUrls(headers, "CLICK_URL", clickUrls);
		addUrls(headers, "CLICK_URL2", clickUrls);
		addUrls(headers, "CLICK_URL3", clickUrls);
		addUrls(headers, "CLICK_URL4", clickUrls);
		addUrls(headers, "CLICK_URLS", clickUrls);
		addUrls(headers, "CLOSE_URLS", closeUrls);
		addUrls(headers, "COMPLETE_URLS", completeUrls);
		addUrls(headers, "START_URLS", startUrls);
	}
	
	/**
	 * Missing keys add nothing. A value may hold several URLs joined by "__DELIMITER__", and every
	 * backslash is removed from each one. For example, "a\/b__DELIMITER__c" adds "a/b" and "c",
	 * while "__DELIMITER__x" adds "" and "x".
	 */
	public static void addUrls(final Map<String,String> headers, final String key , final Collection<String> urls) {
		String trackUrls = headers.get(key);
		log.trace("AdSDK", "trackUrl = " + trackUrls);
		if(trackUrls != null) {
			if(trackUrls.contains("__DELIMITER__")) {
				String[] trackUrlParts = trackUrls.split("__DELIMITER__");
				// A value made only of delimiters splits to an empty array and adds nothing.
				if(trackUrlParts.length > 0) {
					for(String t : trackUrlParts) {
						log.trace("AdSDK", "tracking urls size = " + trackUrlParts.length + ", url = " + t);
						urls.add(t.replaceAll("\\\\", ""));
					}
				}
			} else {
				urls.add(trackUrls.replaceAll("\\\\", ""));
			}
		} 
	}
	
	/**
	 * Getters return the live collections, so changes made by callers show up here.
	 */
	public Collection<String> getImpUrls() {
		return impUrls;
	}
	
	public Collection<String>  getClickUrls() {
		return clickUrls;
	}
	
	public Collection<String> getCloseUrls() {
		return closeUrls;
	}
	
	public Collection<String>  getCompleteUrls() {
		return completeUrls;
	}
	
	public Collection<String> getStartUrls() {
		return startUrls;
	}
	
}
