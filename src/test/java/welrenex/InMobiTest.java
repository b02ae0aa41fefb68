/*
 * Shows a native ad for the "inmobi" placement through TestAds.showNative, as an app would. It
 * checks that the served text lands in the layout's title, body and call-to-action views. It also
 * checks that a click is reported once and opens the landing page served by the test server.
 * Finally, the privacy icon must open its own page without producing another callback.
 */
package welrenex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welrenex.android_lib.R;
import com.welrenex.engine.CoreValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * InMobi's native ad, served by the placement's waterfall and shown as an app does, through the
 * public API.
 */
@RunWith(RobolectricTestRunner.class)
public class InMobiTest {

	@Test
	public void aNativeFromTheFirstSourceWithAPlacementFillsTheLayoutReportsItsClickAndOpensItsPrivacyPage()
			throws Exception {
		TestAds.server();
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		TestAds.Recorder recorder = new TestAds.Recorder();
		View shown = TestAds.showNative(app, "inmobi", recorder);

		assertEquals("City Quiz", ((TextView) shown.findViewById(R.id.title_view)).getText().toString());
		assertEquals("A thousand questions", ((TextView) shown.findViewById(R.id.text_view)).getText().toString());
		assertEquals("Install", ((TextView) shown.findViewById(R.id.call_to_action_view)).getText().toString());
		// the SDK reports the click and opens the landing page
		shown.performClick();
		// One performClick on the layout produces both the SDK's adClicked and the app's own
		// listener, recorded as "app click", in that order.
		assertEquals("[adLoaded, adImpression, adClicked, app click]", recorder.events.toString());
		assertEquals(CoreValues.getServerUrl() + "/t/store", shadowOf(app).getNextStartedActivity().getDataString());
		// Tapping the privacy icon starts an activity but adds no callback, as the repeated event
		// assertion below checks.
		shown.findViewById(R.id.privacy_icon_image).performClick();
		assertEquals("https://www.inmobi.com/privacy-policy/", shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals("[adLoaded, adImpression, adClicked, app click]", recorder.events.toString());
	}
}
