package welrenex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between a JSON object holding a "types" array and a list of AdSource, one list entry per
 * array element, in array order.
 */
public class TypeListConverter implements Converter<String, List<AdSource>> {
	public static final Logger LOG = LoggerFactory.getLogger(TypeListConverter.class);
	public final AdSourceConverter helper = new AdSourceConverter();

	@Override
	public List<AdSource> convert(String json) {
		final List<AdSource> toReturn = new ArrayList<AdSource>();
		try {
			final JSONArray types = new JSONObject(json).getJSONArray("types");
			for (int i = 0; i < types.length(); ++i) {
				final JSONObject type = types.getJSONObject(i);
				final String partnerAdSourceAccountID = type.getString("partnerAdSourceAccountId");
				final JSONArray priority = type.getJSONArray("adTypePriority");
				final List<Integer> priorities = new ArrayList<Integer>();
				// The adTypePriority order is kept exactly as it appears in the JSON.
				for (int j = 0; j < priority.length(); ++j){
					priorities.add(priority.getInt(j));
				}
				final int firstPercentage = type.getInt("firstPercentage");
				final int subsequentPercentage = type.getInt("subsequentPercentage");
				final int partnerAdSourceId = type.getInt("partnerAdSourceId");
				final int priorityValue = type.getInt("priority");
				final int refreshInterval = type.getInt("refreshInterval");
				final int sourceTypeID = type.getInt("sourceTypeID");
				final boolean kitkatRmEnabled = type.getBoolean("kitkatRMEnable");
				final int triggerID = type.getInt("triggerID");
				// Only groupID and groupWeight are optional, and each defaults to 1. A missing
				// required key throws JSONException and fails the whole list, not just that
				// entry.
				int groupID = 1;
				if (type.has("groupID")) {
					groupID = type.getInt("groupID");
				}
				int groupWeight = 1;
				if (type.has("groupWeight")) {
					groupWeight = type.getInt("groupWeight");
				}

				// The network's own parameters are optional: the SDK's own sources need none.
				final String params = type.optString("params");

				final AdSource ad = new AdSource(sourceTypeID, partnerAdSourceId, partnerAdSourceAccountID, priorityValue, refreshInterval, priorities, triggerID, firstPercentage, subsequentPercentage, kitkatRmEnabled, groupID, groupWeight, params);
				toReturn.add(ad);
			}
		} catch (final JSONException e) {
			// The JSONException is only logged. The ConversionException that is thrown carries
			// a fixed message and no cause.
			LOG.error("ERROR:" , e);
			throw new ConversionException("Failed to convert");
		}
		return toReturn;
	}

	@Override
	public String reverse(List<AdSource> sources) {
		try {
			final JSONObject master = new JSONObject();
			final JSONArray types = new JSONArray();
			for (AdSource info : sources) {
				final JSONObject type = new JSONObject();
				type.put("partnerAdSourceAccountId", info.getPartnerAdSourceAccountId());
				final JSONArray priorityArray = new JSONArray();
				for(Integer priority: info.getAdTypePriorities()){
					priorityArray.put(priority);
				}
				type.put("adTypePriority", priorityArray);
				type.put("firstPercentage", info.getFirstPercentage());
				type.put("subsequentPercentage", info.getSubsequentPercentage());
				type.put("partnerAdSourceId", info.getPartnerAdSourceId());
				type.put("priority", info.getPriority());
				type.put("refreshInterval", info.getRefreshInterval());
				type.put("sourceTypeID", info.getSourceTypeId());
				type.put("kitkatRMEnable", info.isKitkatRmEnabled());
				type.put("triggerID", info.getTriggerId());
				// groupID and groupWeight are always written. A value that came from the
				// default of 1 is therefore written out explicitly.
				type.put("groupID", info.getGroupId());
				type.put("groupWeight", info.getGroupWeight());
				type.put("params", info.getParams());
				types.put(type);
			}
			master.put("types", types);
			return master.toString();
		} catch (final JSONException e) {
			LOG.error("ERROR:" , e);
			throw new ConversionException("Failed to convert");
		}
	}

}
