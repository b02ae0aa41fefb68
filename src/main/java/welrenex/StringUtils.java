/*
 * isBlank is true for null or whitespace-only text. join puts the separator only between items, so
 * [a, b] with "," gives "a,b".
 */
package welrenex;

import java.util.List;

public class StringUtils {

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String join(List<?> items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(items.get(i));
		}
		return sb.toString();
	}
}
