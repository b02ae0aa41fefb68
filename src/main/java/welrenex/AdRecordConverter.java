/*
 * Converts between a JSON string and an ImpressionEvent. convert reads the scalar fields and
 * passes the nested terminationType object, as text, to an AdSourceConverter. reverse writes the
 * same keys and embeds that converter's output back as a nested object. A JSONException in either
 * direction is logged and rethrown as ConversionException.
 */
package welrenex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a JSON record to an ImpressionEvent and back.
 */
public class AdRecordConverter implements Converter<String, ImpressionEvent> {
  private static final Logger log = LoggerFactory.getLogger(AdRecordConverter.class);

  /**
   * Used by both convert and reverse for the nested terminationType object, so both directions
   * share one format for it.
   */
  private final AdSourceConverter sourceConverter = new AdSourceConverter();
  @Override
  public ImpressionEvent convert(final String json) {
    try {
      
      final JSONObject record = new JSONObject(json);
      
      
      // getInt, getLong, getString and getJSONObject throw JSONException when a key is missing or
      // can't be converted, which ends in the catch below.
      final int sequence = record.getInt("sequence");
      final long time = record.getLong("time");
      final int launchType = record.getInt("launchType");
      final int adType = record.getInt("adType");
      final int pi = record.getInt("pi");
      final String cv = record.getString("cv");
      // optString does not throw on a missing sourceID, so records without it still convert.
      final String sourceId = record.optString("sourceID");
      final String placementId = record.getString("placementID");
      final JSONObject termination = record.getJSONObject("terminationType");
      // The nested object is turned back into text because the source converter takes a String.
      final AdSource source = sourceConverter.convert(termination.toString());
      
      // The constructor's argument order differs from the read order: source comes first and
      // placementId last.
      return new ImpressionEvent(source, launchType, time, sequence, adType, pi, cv, sourceId, placementId);
      
    } catch (JSONException e) {
      // The JSONException is only logged. The ConversionException thrown does not carry it as its
      // cause.
      log.error("ERROR:", e);
      throw new ConversionException("Failed to convert");
    }
    
  }
  
  @Override
  public String reverse(final ImpressionEvent from) {
    try {
      final JSONObject obj = new JSONObject();
      
      
      obj.put("sequence", from.getSequence());
      obj.put("time", from.getTime());
      obj.put("launchType", from.getLaunchType());
      obj.put("adType", from.getAdType());
      obj.put("pi", from.getPi());
      obj.put("cv", from.getCv());
      // The event's key is written under placementID, the key convert reads into placementId.
      obj.put("placementID", from.getKey());
      // Parsing the source converter's text into a JSONObject nests it as an object rather than an
      // escaped string, which is what getJSONObject in convert expects.
      obj.put("terminationType", (new JSONObject(sourceConverter.reverse(from.getSource()))));
      obj.put("sourceID", from.getSourceId());
      return obj.toString();
      
    } catch (JSONException e) {
      log.error("ERROR:", e);
      throw new ConversionException("Failed to convert");
    }
    
  }
  
}
