/*
 * Parses an ad source's JSON text into an AdSource and writes an AdSource back out as JSON.
 * convert reads most keys with getInt, getString or getBoolean, so a missing or mistyped key
 * raises JSONException, which it rethrows as ConversionException. groupID, groupWeight,
 * firstPercentage and subsequentPercentage fall back to defaults when absent, and params is read
 * with optString. The comma-separated adTypePriority text becomes a list of integers, which
 * reverse joins back with commas.
 */
package welrenex;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps an ad source between its JSON text and AdSource. reverse writes every key that convert reads, so
 * its output can be fed back to convert.
 */
public class AdSourceConverter implements Converter<String, AdSource> {
	
	public static final Logger log = LoggerFactory.getLogger(AdSourceConverter.class);

	@Override
	public AdSource convert(
			String from) {
		try {
			JSONObject json = new JSONObject(from);

			int sourceTypeID = json.getInt("sourceTypeID");
			int partnerAdSourceId = json.getInt("partnerAdSourceId");
			String partnerAdSourceAccountId = json.getString("partnerAdSourceAccountId");
			int priority = json.getInt("priority");
			// An absent groupID or groupWeight defaults to 1, but a present key with a non-integer
			// value still throws JSONException.
			final int groupID;
			if (json.has("groupID"))
				groupID = json.getInt("groupID");
			else
				groupID = 1;
			final int groupWeight;
			if (json.has("groupWeight"))
				groupWeight = json.getInt("groupWeight");
			else
				groupWeight = 1;
			
			int refreshInterval = json.getInt("refreshInterval");
			
			String priorities = json.getString("adTypePriority");
			
			List<Integer> intPriorities = new ArrayList<Integer>();
			
			int triggerID = json.getInt("triggerID");
			// An absent firstPercentage or subsequentPercentage defaults to 100.
			final int firstPercentage;
			if (json.has("firstPercentage"))
				firstPercentage = json.getInt("firstPercentage");
			else
				firstPercentage = 100;
			final int subsequentPercentage;
			if (json.has("subsequentPercentage"))
				subsequentPercentage = json.getInt("subsequentPercentage");
			else
				subsequentPercentage = 100;
			boolean kitkatRMEnable = json.getBoolean("kitkatRMEnable");
			// optString does not throw when params is missing.
			String params = json.optString("params");

			
			// A blank adTypePriority gives an empty list. Each entry that fails to parse is logged
			// and dropped, so "1,x,3" gives [1, 3]. Entries are trimmed, so "1, 2" gives [1, 2].
			if (!priorities.trim().equals("")) {
				for (String stringPriority : priorities.split(",")) {
					try {
						intPriorities.add(Integer.valueOf(stringPriority.trim()));
					} catch(Exception e) {
						log.error("Failed to parse "+stringPriority, e);
					}
				}
			}

			// The constructor's argument order differs from the order the keys are read in:
			// refreshInterval comes before the list, and groupID and groupWeight come after
			// kitkatRMEnable.
			return new AdSource(sourceTypeID, partnerAdSourceId,
					partnerAdSourceAccountId, priority, refreshInterval,
					intPriorities, triggerID, firstPercentage, subsequentPercentage, kitkatRMEnable, groupID, groupWeight, params);
		} catch (JSONException e) {
			// Every JSONException reaches the caller as an unchecked ConversionException.
			log.error("ERROR:", e);
			throw new ConversionException("Failed to convert", e);
		}

	}

	@Override
	public String reverse(AdSource to) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("sourceTypeID", to.getSourceTypeId());
			jo.put("partnerAdSourceId", to.getPartnerAdSourceId());
			jo.put("partnerAdSourceAccountId",
					to.getPartnerAdSourceAccountId());
			jo.put("priority", to.getPriority());
			jo.put("refreshInterval", to.getRefreshInterval());
			// The list is joined with the same "," separator that convert splits on, so the list
			// [1, 3] is written as the text "1,3".
			jo.put("adTypePriority",
					StringUtils.join(to.getAdTypePriorities(), ","));
			jo.put("triggerID", to.getTriggerId());
			jo.put("firstPercentage", to.getFirstPercentage());
			jo.put("subsequentPercentage", to.getSubsequentPercentage());
			jo.put("kitkatRMEnable", to.isKitkatRmEnabled());
			// groupID and groupWeight are always written, so after a round trip the values convert
			// had defaulted appear as explicit keys.
			jo.put("groupID", to.getGroupId());
			jo.put("groupWeight", to.getGroupWeight());
			jo.put("params", to.getParams());
			return jo.toString();
		} catch (JSONException e) {
			log.error("ERROR:", e);
			// A JSONException while building the object reaches the caller as an unchecked
			// ConversionException, just as in convert.
			throw new ConversionException("Failed to generate json", e);
		}

	}

}
