/*
 * Holds one serializable configuration entry: an id, a source type and name, and two
 * string-to-string parameter maps. The constructor copies both maps, and each getter returns a
 * fresh copy. As a result, neither the caller's maps nor the returned maps share state with the
 * stored fields, though those fields are themselves public.
 */
package welrenex;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConfigEntry implements Serializable {
	
	public static final long serialVersionUID = 8769973769685784054L;

	public final String id;
	
	public final Map<String, String> secondaryParams;
	
	public final Map<String, String> primaryParams;
	
	public final String sourceType;
	public final String sourceName;

	public ConfigEntry(
			String id, 
			String sourceType, 
			String sourceName,
			Map<String, String> primaryParams, Map<String, String> secondaryParams) {
		this.sourceType = sourceType;
		this.sourceName = sourceName;
		this.id = id;
		// A null map argument makes the HashMap copy constructor throw NullPointerException, so
		// both maps are required.
		this.primaryParams = new HashMap<String, String>(primaryParams);
		this.secondaryParams = new HashMap<String, String>(secondaryParams);
	}

	public String getId() {
		return id;
	}

	public Map<String, String> getSecondaryParams() {
		return new HashMap<String, String>(this.secondaryParams);
	}

	public Map<String, String> getPrimaryParams() {
		return new HashMap<String, String>(this.primaryParams);
	}

	public String getSourceType() {
		return sourceType;
	}

	public String getSourceName() {
		return sourceName;
	}

}
