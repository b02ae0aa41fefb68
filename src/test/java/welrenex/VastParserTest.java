/*
 * Parses one VAST 3.0 document with VastParser and checks what it extracts, both through parse's
 * VastResponse and through the constructor that takes a map holding the document under
 * "VAST_BODY". The document is written so each assertion tests a choice: CDATA, whitespace, which
 * media file, which companion.
 */
package welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Test;

public class VastParserTest {

	/**
	 * The impression URL sits in CDATA with newlines around it and the click-through has spaces
	 * around it. There are two close-type tracking events, webm and mp4 video with an mp3 audio
	 * file, and two companions: first an iframe with only a width, then a static png.
	 */
	private static final String VAST = "<VAST version=\"3.0\"><Ad><InLine>"
			+ "<Impression>\n  <![CDATA[http://a/imp]]>\n </Impression>"
			+ "<Creatives><Creative><Linear><TrackingEvents>"
			+ "<Tracking event=\"close\">http://a/close</Tracking><Tracking event=\"closeLinear\">http://a/closeLinear</Tracking>"
			+ "</TrackingEvents><VideoClicks><ClickThrough> http://a/landing </ClickThrough>"
			+ "<ClickTracking>http://a/click</ClickTracking></VideoClicks><MediaFiles>"
			+ "<MediaFile type=\"video/webm\">http://a/ad.webm</MediaFile><MediaFile type=\"video/mp4\">http://a/ad.mp4</MediaFile>"
			+ "<MediaFile type=\"audio/mpeg\">http://a/ad.mp3</MediaFile></MediaFiles></Linear></Creative>"
			+ "<Creative><CompanionAds><Companion width=\"300\"><IFrameResource>http://a/end.html</IFrameResource>"
			+ "<CompanionClickThrough>http://a/landing2</CompanionClickThrough>"
			+ "<CompanionClickTracking>http://a/cclick</CompanionClickTracking></Companion>"
			+ "<Companion><StaticResource creativeType=\"image/png\">http://a/end.png</StaticResource></Companion>"
			+ "</CompanionAds></Creative></Creatives>"
			+ "<AdVerifications><Verification vendor=\"v\"><JavaScriptResource><![CDATA[http://a/v.js]]></JavaScriptResource>"
			+ "<VerificationParameters>k=1</VerificationParameters></Verification></AdVerifications>"
			+ "</InLine></Ad></VAST>";

	@Test
	public void readsTheAdsUrlsThroughCdataAndWhitespace() {
		// parse needs none of the two constructor arguments here, so both are null.
		VastResponse response = new VastParser(null, null).parse(VAST);

		// CDATA markers and surrounding whitespace are stripped from the URL.
		assertEquals("[http://a/imp]", response.getImpUrls().toString());
		// The mp4 is chosen although the webm comes first, and the mp3 is kept apart as audio.
		assertEquals("http://a/ad.mp4", response.getMediaUrl());
		assertEquals("http://a/ad.mp3", response.getAudioUrl());
		assertEquals("http://a/landing", response.getClickThroughUrl());
		assertEquals("[http://a/click]", response.getClickTrackingUrls().toString());
		// Both close and closeLinear count as close tracking, in document order.
		assertEquals("[http://a/close, http://a/closeLinear]", response.getCloseTrackingUrls().toString());
		// The image comes from the static png companion, while getCompanionAd answers with the
		// first, iframe one.
		assertEquals("http://a/end.png", response.getCompanionImageUrl());
		AdVerifications.Verification verification = response.getAdVerifications().get(0);
		// Script URL from CDATA, vendor attribute and parameters text, joined with spaces.
		assertEquals("http://a/v.js v k=1",
				verification.getUrl() + " " + verification.getVendorKey() + " " + verification.getParams());
	}

	@Test
	public void theFirstCompanionIsTheAdsCompanionWithTheSizeItGives() {
		CompanionAd companion = new VastParser(null, null).parse(VAST).getCompanionAd();

		assertEquals("http://a/end.html", companion.getResourceUrl());
		assertEquals("http://a/landing2", companion.getClickThroughUrl());
		assertEquals("[http://a/cclick]", companion.getClickTrackingUrls().toString());
		assertEquals(Integer.valueOf(300), companion.getWidth());
		// A dimension the companion does not give is null, not 0.
		assertNull(companion.getHeight());
	}

	@Test
	public void theRecordsParserAnswersForItsVastBody() {
		VastParser parser = new VastParser(Collections.singletonMap("VAST_BODY", VAST));

		assertEquals("http://a/ad.mp4", parser.getVideoUrl());
		assertEquals("http://a/landing", parser.getClickUrl());
		assertEquals("[http://a/click]", parser.getTrackingUrls().toString());
		// The companion URL here is the first companion's iframe resource, not the png.
		assertEquals("http://a/end.html", parser.getCompanionUrl());
	}
}
