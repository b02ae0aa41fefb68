/*
 * Answers questions about one parsed VAST Document by searching it with XmlUtils on every call.
 * Only the document is stored, so each getter walks it again. Getters for a single value return
 * the first match or null, and getters for many return every match. mediaFile serves the video and
 * audio lookups by MIME type prefix.
 */
package welrenex;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What a parsed VAST document holds, read through XmlUtils. Elements are found anywhere in the
 * document by their tag name; a wrapper's VASTAdTagURI is not followed.
 */
public class VastResponse {

	private final Document doc;

	public VastResponse(Document doc) {
		this.doc = doc;
	}

	/**
	 * The first video MediaFile, an mp4 one before any other.
	 */
	public String getMediaUrl() {
		String mp4 = mediaFile("video/mp4");
		// The second pass would also see mp4 files, but it only runs when there are none, so it
		// picks the first other video type.
		return mp4 != null ? mp4 : mediaFile("video/");
	}

	public String getAudioUrl() {
		return mediaFile("audio/");
	}

	/**
	 * The first StaticResource that is an image.
	 */
	public String getCompanionImageUrl() {
		for (Node node : XmlUtils.getFilteredNodes(doc, "StaticResource", null, null)) {
			String type = XmlUtils.getAttribute(node, "creativeType");
			// A StaticResource without a creativeType attribute is skipped.
			if (type != null && type.startsWith("image/")) {
				return XmlUtils.getNodeText(node);
			}
		}
		return null;
	}

	public String getClickThroughUrl() {
		List<String> urls = XmlUtils.getTexts(doc, "ClickThrough");
		// Only the first ClickThrough counts when there are several.
		return urls.isEmpty() ? null : urls.get(0);
	}

	public Collection<String> getImpUrls() {
		return XmlUtils.getTexts(doc, "Impression");
	}

	public Collection<String> getClickTrackingUrls() {
		return XmlUtils.getTexts(doc, "ClickTracking");
	}

	public Collection<String> getCloseTrackingUrls() {
		List<String> urls = getTrackingUrls("close");
		// The close trackers come first, then the closeLinear ones, in one list.
		urls.addAll(getTrackingUrls("closeLinear"));
		return urls;
	}

	/**
	 * The URLs of the Tracking elements for this event, e.g. "start" or "firstQuartile".
	 */
	public List<String> getTrackingUrls(String event) {
		return XmlUtils.getFilteredTexts(doc, "Tracking", "event", event);
	}

	public List<String> getVerificationNotExecutedTrackers() {
		return getTrackingUrls("verificationNotExecuted");
	}

	public List<AdVerifications.Verification> getAdVerifications() {
		List<AdVerifications.Verification> verifications = new ArrayList<AdVerifications.Verification>();
		// One Verification per element, built from its JavaScriptResource text, its vendor
		// attribute and its VerificationParameters text.
		for (Node node : XmlUtils.getFilteredNodes(doc, "Verification", null, null)) {
			verifications.add(new AdVerifications.Verification(
					XmlUtils.getNodeText(XmlUtils.selectNode(node, "JavaScriptResource")),
					XmlUtils.getAttribute(node, "vendor"),
					XmlUtils.getNodeText(XmlUtils.selectNode(node, "VerificationParameters"))));
		}
		return verifications;
	}

	/**
	 * The first Companion, or null; its resource is a StaticResource or an IFrameResource.
	 */
	public CompanionAd getCompanionAd() {
		List<Node> companions = XmlUtils.getFilteredNodes(doc, "Companion", null, null);
		if (companions.isEmpty()) {
			return null;
		}
		Node companion = companions.get(0);
		Node resource = XmlUtils.selectNode(companion, "StaticResource");
		// StaticResource wins when a Companion has both kinds of resource.
		if (resource == null) {
			resource = XmlUtils.selectNode(companion, "IFrameResource");
		}
		List<String> clickTracking = new ArrayList<String>();
		// Only the CompanionClickTracking children of this first Companion are read.
		for (Node node : XmlUtils.selectNodes(companion, "CompanionClickTracking", null, null)) {
			clickTracking.add(XmlUtils.getNodeText(node));
		}
		return new CompanionAd(XmlUtils.getNodeText(resource),
				XmlUtils.getNodeText(XmlUtils.selectNode(companion, "CompanionClickThrough")), clickTracking,
				XmlUtils.getIntAttribute(companion, "width"), XmlUtils.getIntAttribute(companion, "height"));
	}

	private String mediaFile(String typePrefix) {
		for (Node node : XmlUtils.getFilteredNodes(doc, "MediaFile", null, null)) {
			String type = XmlUtils.getAttribute(node, "type");
			// A MediaFile without a type attribute is never chosen.
			if (type != null && type.startsWith(typePrefix)) {
				return XmlUtils.getNodeText(node);
			}
		}
		return null;
	}
}
