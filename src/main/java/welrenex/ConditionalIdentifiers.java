/*
 * resolve reads two entries of the input map, the names list under key and REDIRECT_RESPONSE. It
 * scans the response once with the compiled delimiter, collecting each marker and the text after
 * it, and then matches every listed name against those markers. Each call returns a new map, and a
 * missing names list or response gives an empty one.
 */
package welrenex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes properties out of a redirect's response. The property named by key lists, comma-separated,
 * the names to take. The response is a run of sections, each opened by a delimiter (a match of
 * the split pattern, such as "<-!IMP_URL->") that holds its name as a whole word; a listed name
 * takes the text of its section. A response with no delimiter is one section that every listed
 * name takes whole.
 */
public class ConditionalIdentifiers {

	private final String key;
	private final Map<String, String> input;
	private final Pattern delimiter;

	public ConditionalIdentifiers(String key, Map<String, String> input, String splitRegex) {
		this.key = key;
		this.input = input;
		this.delimiter = Pattern.compile(splitRegex);
	}

	public Map<String, String> resolve() {
		Map<String, String> resolved = new HashMap<String, String>();
		String names = input.get(key);
		String response = input.get("REDIRECT_RESPONSE");
		if (names == null || response == null) {
			return resolved;
		}
		List<String> markers = new ArrayList<String>();
		List<String> sections = new ArrayList<String>();
		Matcher matcher = delimiter.matcher(response);
		// end stays -1 until the first delimiter, so text before that delimiter belongs to no
		// section and is dropped; markers and sections always have the same length.
		int end = -1;
		while (matcher.find()) {
			if (end >= 0) {
				sections.add(response.substring(end, matcher.start()));
			}
			markers.add(matcher.group());
			end = matcher.end();
		}
		if (end >= 0) {
			sections.add(response.substring(end));
		}
		for (String name : names.split(",")) {
			name = name.trim();
			if (markers.isEmpty()) {
				resolved.put(name, response);
			}
			// Quoted, so regex characters in a name match literally. The word boundaries let
			// IMP_URL match the marker <-!IMP_URL->, but not URL, because the underscore is a word
			// character.
			Pattern named = Pattern.compile("\\b" + Pattern.quote(name) + "\\b");
			for (int i = 0; i < markers.size(); i++) {
				// Every marker is checked, so if two carry the same name, the later section wins.
				if (named.matcher(markers.get(i)).find()) {
					resolved.put(name, sections.get(i));
				}
			}
		}
		return resolved;
	}
}
