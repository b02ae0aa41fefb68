package welrenex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a JSON record to an ImpressionEvent and back.
 */
public class AdRecordConverter implements Converter<String, ImpressionEvent> {
  private static final Logger log = LoggerFactory.getLogger(AdRecordConverter.class);

  private final AdSourceConverter terminationConverter = new AdSourceConverter();
  @Override
  public ImpressionEvent convert(final String source) {
    try {
      
      final JSONObject record = new JSONObject(source);
      
      
      final int sequence = record.getInt("sequence");
      final long time = record.getLong("time");
      final int id = record.getInt("launchType");
      final int delay = record.getInt("adType");
      final int payloadType = record.getInt("pi");
      final String url = record.getString("cv");
      final String payload = record.optString("sourceID");
      final String key = record.getString("placementID");
      final JSONObject termination = record.getJSONObject("terminationType");
      // The nested terminationType object goes through AdSourceConverter as a string.
      final Ad2 type = terminationConverter.convert(termination.toString());
      
      return new ImpressionEvent(type, id, time, sequence, delay, payloadType, url, payload, key);
      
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
      obj.put("placementID", from.getKey());
      obj.put("terminationType", (new JSONObject(terminationConverter.reverse(from.getSource()))));
      obj.put("sourceID", from.getSourceId());
      return obj.toString();
      
    } catch (JSONException e) {
      log.error("ERROR:", e);
      throw new ConversionException("Failed to convert");
    }
    
  }
  
}
