/*
 * Checks ConditionalIdentifiers, which cuts a response at the markers matched by the given regex
 * and maps each listed name to the text after its own marker, ignoring markers for names that are
 * not listed.
 */
package welrenex;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ConditionalIdentifiersTest {

	private static Map<String, String> resolve(String names, String response) {
		Map<String, String> input = new HashMap<String, String>();
		input.put("REDIRECT_IDENTIFIERS", names);
		input.put("REDIRECT_RESPONSE", response);
		return new ConditionalIdentifiers("REDIRECT_IDENTIFIERS", input, "<-!.*?->").resolve();
	}

	@Test
	public void eachListedNameTakesItsOwnSection() {
		// The IMP_URL2 section is not listed and must not be taken for IMP_URL, even though the
		// name starts with it; only the two listed names end up in the result.
		Map<String, String> resolved = resolve("WEBVIEW_CONTENT, IMP_URL",
				"<-!IMP_URL2->http://b<-!IMP_URL->http://a<-!WEBVIEW_CONTENT-><p>ad</p>");

		assertEquals("http://a", resolved.get("IMP_URL"));
		assertEquals("<p>ad</p>", resolved.get("WEBVIEW_CONTENT"));
		assertEquals(2, resolved.size());
	}

	@Test
	public void aResponseWithoutDelimitersIsTakenWholeAndNoListTakesNothing() {
		assertEquals("<p>ad</p>", resolve("WEBVIEW_CONTENT", "<p>ad</p>").get("WEBVIEW_CONTENT"));
		// With a null name list, resolve returns an empty map instead of failing.
		assertEquals(0, resolve(null, "<p>ad</p>").size());
	}
}
