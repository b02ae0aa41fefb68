/*
 * Makes a new Logger on every call, tagged with the class's simple name.
 */
package welrenex;

public class LoggerFactory {

	public static Logger getLogger(Class<?> type) {
		return new Logger(type.getSimpleName());
	}
}
