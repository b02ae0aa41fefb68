/*
 * Wraps VastResponse for callers that want single fields. The one-argument constructor parses the
 * record's VAST_BODY into a response, and the getters read from it, returning null where the
 * response or the value is absent. parse can also be called on its own for any VAST string.
 */
package welrenex;

import android.content.Context;

import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Collection;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses a VAST document. Built with the ad record alone, it parses the record's VAST_BODY at
 * once and answers for that ad.
 */
public class VastParser {

	private static final Logger LOG = LoggerFactory.getLogger(VastParser.class);

	private VastResponse response;

	/**
	 * Leaves response null, so getVideoUrl, getClickUrl and getResponse return null.
	 */
	public VastParser(Context context, Map<String, String> options) {
	}

	public VastParser(Map<String, String> options) {
		// A missing VAST_BODY makes the StringReader throw, which parse catches, so response is
		// then null.
		response = parse(options.get("VAST_BODY"));
	}

	/**
	 * The response, or null when the body is not XML. CDATA sections join the text around them,
	 * so an element's text is its first child.
	 */
	public VastResponse parse(String body) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setCoalescing(true);
			return new VastResponse(factory.newDocumentBuilder().parse(new InputSource(new StringReader(body))));
		} catch (Exception e) {
			// Any parser or I/O failure is logged and swallowed here.
			LOG.error("ERROR parsing vast", e);
			return null;
		}
	}

	public String getVideoUrl() {
		return response == null ? null : response.getMediaUrl();
	}

	public String getClickUrl() {
		return response == null ? null : response.getClickThroughUrl();
	}

	/**
	 * The click trackers.
	 */
	public Collection<String> getTrackingUrls() {
		return response.getClickTrackingUrls();
	}

	public String getCompanionUrl() {
		CompanionAd companion = response.getCompanionAd();
		return companion == null ? null : companion.getResourceUrl();
	}

	public VastResponse getResponse() {
		return response;
	}
}
