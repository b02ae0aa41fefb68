package welrenex;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between a JSON object holding a "types" array and a list of Ad2, one list entry per
 * array element, in array order.
 */
public class TypeListConverter implements Converter<String, List<Ad2>> {
	public static final Logger LOG = LoggerFactory.getLogger(TypeListConverter.class);
	public final AdSourceConverter helper = new AdSourceConverter();

	@Override
	public List<Ad2> convert(String json) {
		try {
			final List<Ad2> toReturn = new ArrayList<Ad2>();
			try {
				final JsonArray types = new JsonObject(json).getJsonArray("types");
				for (int i = 0; i < types.length(); ++i) {
					final JsonObject type = types.getJsonObject(i);
					final String partnerAdSourceAccountID = type.getString("partnerAdSourceAccountId");
					final JsonArray priority = type.getJsonArray("adTypePriority");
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
					final boolean KKEnabled = type.getBoolean("kitkatRMEnable");
					final int triggerID = type.getInt("triggerID");
					// Only groupID and groupWeight are optional, and each defaults to 1. A missing
					// required key throws JsonException and fails the whole list, not just that
					// entry.
					int groupID = 1;
					if (type.has("groupID")) {
						groupID = type.getInt("groupID");
					}
					int groupWeight = 1;
					if (type.has("groupWeight")) {
						groupWeight = type.getInt("groupWeight");
					}

					final Ad2 ad = new Ad2(sourceTypeID, partnerAdSourceId, partnerAdSourceAccountID, priorityValue, refreshInterval, priorities, triggerID, firstPercentage, subsequentPercentage, KKEnabled, groupID, groupWeight);
					toReturn.add(ad);
				}
			} catch (final JsonException s) {
				// The JsonException is only logged. The ConversionException that is thrown carries
				// a fixed message and no cause.
				LOG.error("ERROR:" , s);
				throw new ConversionException("Failed to convert");
			}
			return toReturn;
		} finally {

		}
	}

	@Override
	public String toJson(List<Ad2> object) {
		try {
			try {
				final JsonObject master = new JsonObject();
				final JsonArray types = new JsonArray();
				for (Ad2 info : object) {
					final JsonObject type = new JsonObject();
					type.put("partnerAdSourceAccountId", info.getPartnerAdSourceAccountId());
					final JsonArray priorityArray = new JsonArray();
					for(Integer priority: info.getAdTypePriority()){
						priorityArray.add(priority);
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
					types.put(type);
				}
				master.put("types", types);
				return master.toString();
			} catch (final JsonException s) {
				LOG.error("ERROR:" , s);
				throw new ConversionException("Failed to convert");
			}
		} finally {

		}
	}

}
