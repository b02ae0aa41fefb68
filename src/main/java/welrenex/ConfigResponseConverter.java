/*
 * Turns a PostitialConfigResponse into JSON bytes and back, using UTF-8 both ways so a round trip
 * keeps non-ASCII text. Any JSON error becomes an unchecked ConversionException tagged with the
 * step that failed.
 */
package welrenex;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A placement's configuration, as the ad server sent it, in the JSON of the server's reply.
 */
public class ConfigResponseConverter implements Converter<PostitialConfigResponse, byte[]> {

	@Override
	public byte[] convert(PostitialConfigResponse config) {
		try {
			// The impressions are copied into a list, and TypeListConverter's reverse renders them
			// as the base object; the five scalar fields are then added under pcfv, cooldown,
			// frequency, enabled and token.
			JSONObject json = new JSONObject(new TypeListConverter().reverse(new ArrayList<AdSource>(config.getImpressions())));
			json.put("pcfv", config.getConfigKey()).put("cooldown", config.getCooldown())
					.put("frequency", config.getFrequency()).put("enabled", config.isEnabled())
					.put("token", config.getToken());
			return json.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new ConversionException("<ConfigResponseConverter><1>", e);
		}
	}

	@Override
	public PostitialConfigResponse reverse(byte[] json) {
		try {
			// Turning the parsed object back into a configuration is left to
			// ResilientHttpClient.toConfig.
			return ResilientHttpClient.toConfig(new JSONObject(new String(json, StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new ConversionException("<ConfigResponseConverter><2>", e);
		}
	}
}
