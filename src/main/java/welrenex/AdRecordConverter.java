package welrenex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a JSON record to a ScheduledAd and back. The keys are not the field names: adType holds the
 * retry delay and pi holds the retry count.
 */
public class AdRecordConverter implements Converter<String, ScheduledAd> {
  private static final Logger log = LoggerFactory.getLogger(AdRecordConverter.class);

  private final AdSourceConverter sourceConverter = new AdSourceConverter();
  @Override
  public ScheduledAd convert(final String json) {
    try {
      
      final JSONObject record = new JSONObject(json);
      
      
      final int sequence = record.getInt("sequence");
      final long time = record.getLong("time");
      final int launchType = record.getInt("launchType");
      final int adType = record.getInt("adType");
      final int pi = record.getInt("pi");
      final String cv = record.getString("cv");
      final String sourceId = record.optString("sourceID");
      final String placementId = record.getString("placementID");
      final JSONObject termination = record.getJSONObject("terminationType");
      // The nested terminationType object goes through AdSourceConverter as a string.
      final AdSource source = sourceConverter.convert(termination.toString());
      
      return new ScheduledAd(source, launchType, time, sequence, adType, pi, cv, sourceId, placementId);
      
    } catch (JSONException e) {
      // The JSONException is only logged. The ConversionException thrown does not carry it as its
      // cause.
      log.error("ERROR:", e);
      throw new ConversionException("Failed to convert");
    }
    
  }
  
  @Override
  public String reverse(final ScheduledAd from) {
    try {
      final JSONObject obj = new JSONObject();
      
      
      obj.put("sequence", from.getCount());
      obj.put("time", from.getTimestamp());
      obj.put("launchType", from.getId());
      obj.put("adType", from.getRetryDelay());
      obj.put("pi", from.getRetries());
      obj.put("cv", from.getUrl());
      obj.put("placementID", from.getKey());
      obj.put("terminationType", (new JSONObject(sourceConverter.reverse(from.getType()))));
      obj.put("sourceID", from.getPayload());
      return obj.toString();
      
    } catch (JSONException e) {
      log.error("ERROR:", e);
      throw new ConversionException("Failed to convert");
    }
    
  }
  
}
