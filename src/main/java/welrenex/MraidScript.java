/*
 * Holds the MRAID bridge as one JavaScript string constant; the constructor is private, so the
 * class is never instantiated.
 */
package welrenex;

/**
 * The MRAID bridge that MraidAdView puts into an ad's page: the window.mraid object that the
 * creative calls. A call becomes a navigation to mraid://command?key=value (values URL-encoded;
 * open's url is sent as it is), which MraidAdView's WebViewClient handles; MraidAdView tells
 * the page its state through mraidbridge.setState(state), which fires stateChange, and the first
 * state after "loading" fires ready.
 */
public final class MraidScript {

	public static final String BRIDGE_JS = "(function() {"
			+ "var state = 'loading', listeners = {}, resizeProperties = {};"
			+ "function call(command, query) {"
			+ " window.location = 'mraid://' + command + (query ? '?' + query : '');"
			+ "}"
			+ "function encode(values) {"
			+ " var pairs = [];"
			+ " for (var key in values) {"
			+ "  if (values[key] !== undefined) pairs.push(encodeURIComponent(key) + '=' + encodeURIComponent(values[key]));"
			+ " }"
			+ " return pairs.join('&');"
			+ "}"
			+ "function fire(event, args) {"
			+ " var called = (listeners[event] || []).slice();"
			+ " for (var i = 0; i < called.length; i++) called[i].apply(null, args);"
			+ "}"
			+ "window.mraid = {"
			+ " getState: function() { return state; },"
			+ " addEventListener: function(event, listener) { (listeners[event] = listeners[event] || []).push(listener); },"
			+ " removeEventListener: function(event, listener) {"
			+ "  var list = listeners[event] || [];"
			+ "  for (var i = list.length - 1; i >= 0; i--) if (!listener || list[i] === listener) list.splice(i, 1);"
			+ " },"
			+ " open: function(url) { call('open', 'url=' + url); },"
			+ " close: function() { call('close'); },"
			+ " expand: function(url) { call('expand', url ? encode({url: url}) : ''); },"
			+ " setResizeProperties: function(properties) { resizeProperties = properties; },"
			+ " resize: function() { call('resize', encode(resizeProperties)); },"
			+ " useCustomClose: function(custom) { call('useCustomClose', encode({useCustomClose: custom})); },"
			+ " playVideo: function(uri) { call('playVideo', encode({uri: uri})); },"
			+ " vibrate: function() { call('vibrate'); }"
			+ "};"
			+ "window.mraidbridge = {"
			+ " setState: function(newState) {"
			+ "  var wasLoading = state == 'loading';"
			+ "  state = newState;"
			+ "  fire('stateChange', [newState]);"
			+ "  if (wasLoading && newState != 'loading') fire('ready', []);"
			+ " }"
			+ "};"
			+ "})();";

	private MraidScript() {
	}
}
