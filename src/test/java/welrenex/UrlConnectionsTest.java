/*
 * Checks that normalizeUrl percent-encodes raw spaces in path and query and leaves a valid URL as
 * it is, and that readStream decodes a multi-byte character split between reads.
 */
package welrenex;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class UrlConnectionsTest {

	@Test
	public void normalizeUrlQuotesWhatAServerSendsRaw() throws Exception {
		// tracking and redirect URLs come from the ad server as they are; a raw space must not stop the request
		assertEquals("http://127.0.0.1:8080/t/imp%20one?c=a%20b",
				UrlConnections.normalizeUrl("http://127.0.0.1:8080/t/imp one?c=a b"));
		assertEquals("http://127.0.0.1:8080/t?x=1", UrlConnections.normalizeUrl("http://127.0.0.1:8080/t?x=1"));
	}

	@Test
	public void aCharacterSplitBetweenTwoReadsReadsWhole() {
		// 4095 one-byte characters then é, two bytes in UTF-8: with 4096-byte reads, its bytes
		// fall into different reads.
		String body = "x".repeat(4095) + "\u00e9";
		assertEquals(body, UrlConnections.readStream(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))));
	}
}
