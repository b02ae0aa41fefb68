package welrenex;

/**
 * Maps a JSON record to a ScheduledAd and back. The keys are not the field names: adType holds the
 * retry delay and pi holds the retry count.
 */
public class AdRecordConverter implements Converter<String, ScheduledAd> {
  private static final Logger log = LoggerFactory.getLogger(AdRecordConverter.class);

  private final AdSourceConverter terminationConverter = new AdSourceConverter();
  @Override
  public ScheduledAd convert(final String source) {
    try {
      
      final JsonObject record = new JsonObject(source);
      
      
      final int sequence = record.getInt("sequence");
      final long time = record.getLong("time");
      final int id = record.getInt("launchType");
      final int delay = record.getInt("adType");
      final int payloadType = record.getInt("pi");
      final String url = record.getString("cv");
      // The payload is always empty after convert. reverse writes getPayload under sourceID, which
      // convert never reads.
      final String payload = "";
      final String key = record.getString("placementID");
      final JsonObject termination = record.getJsonObject("terminationType");
      // The nested terminationType object goes through AdSourceConverter as a string.
      final Ad2 type = terminationConverter.convert(termination.toString());
      
      return new ScheduledAd(type, id, time, sequence, delay, payloadType, url, payload, key);
      
    } catch (JsonException e) {
      // The JsonException is only logged. The ConversionException thrown does not carry it as its
      // cause.
      log.error("ERROR:", e);
      throw new ConversionException("Failed to convert");
    }
    
  }
  
  @Override
  public String reverse(final ScheduledAd from) {
    try {
      final JsonObject obj = new JsonObject();
      
      
      obj.put("sequence", from.getCount());
      obj.put("time", from.getTimestamp());
      obj.put("launchType", from.getId());
      obj.put("adType", from.getRetryDelay());
      obj.put("pi", from.getRetries());
      obj.put("cv", from.getUrl());
      obj.put("placementID", from.getKey());
      obj.put("terminationType", (new JsonObject(terminationConverter.reverse(from.getType()))));
      obj.put("sourceID", from.getPayload());
      return obj.toString();
      
    } catch (JsonException e) {
      log.error("ERROR:", e);
      throw new ConversionException("Failed to convert");
    }
    
  }
  
}
