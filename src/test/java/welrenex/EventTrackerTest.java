/*
 * Checks EventTracker's listener contract. A newly added listener is first told each existing
 * property, with a null old value. After that, every setState notifies all listeners, even when
 * the value does not change.
 */
package welrenex;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class EventTrackerTest {

	@Test
	public void listenersHearTheAdsPropertiesThenEverySetEvenWithTheSameValue() {
		EventTracker tracker = new EventTracker(Collections.singletonMap("AD_CLICKED", "false"));
		final List<String> heard = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			tracker.addListener(new PropertyStateListener() {
				public void onPropertyUpdated(String key, String value, String oldValue) {
					heard.add(key + "=" + value + " was " + oldValue);
				}
			});
		}
		tracker.setState("AD_CLICKED", "true");
		tracker.setState("AD_CLICKED", "true");

		// Two listeners times three notifications (the replay on adding, the first set and the
		// second set) give 6; within each round the first listener is called before the second.
		assertEquals(6, heard.size());
		assertEquals("AD_CLICKED=false was null", heard.get(0));
		assertEquals("AD_CLICKED=true was false", heard.get(2));
		assertEquals("AD_CLICKED=true was true", heard.get(5));
		assertEquals("true", tracker.getProperty("AD_CLICKED"));
	}
}
