/*
 * Stand-in for the Open Measurement SDK (OMID) that the SDK's imports name; not the real library.
 * Only the members that the SDK calls.
 */
package com.iab.omid.library.iqzone;

public final class ScriptInjector {

	private ScriptInjector() {
	}

	/**
	 * The page with the measurement script as the first element of its head (or of the page, when
	 * it has no head).
	 */
	public static String injectScriptContentIntoHtml(String script, String html) {
		if (script == null || html == null) {
			throw new IllegalArgumentException("script and html are required");
		}
		String tag = "<script type=\"text/javascript\">" + script + "</script>";
		int head = html.indexOf("<head>");
		if (head < 0) {
			return tag + html;
		}
		int at = head + "<head>".length();
		return html.substring(0, at) + tag + html.substring(at);
	}
}
