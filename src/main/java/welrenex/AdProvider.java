/*
 * Factory contract that turns an AdSpec plus string settings into an Ad.
 */
package welrenex;

import com.welrenex.android.configuration.AdSpec;

import java.util.Map;

public interface AdProvider {
	public Ad createAdapter(AdSpec spec, Map<String, String> settings);
}
