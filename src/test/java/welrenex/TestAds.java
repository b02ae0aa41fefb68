package welrenex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welrenex.engine.CoreValues;

import java.io.File;
import java.util.concurrent.Callable;

import stub.adserver.AdServer;

/**
 * The ad server stand-in that the tests share, on its test data, and a wait that keeps the main
 * looper running.
 */
public class TestAds {

	private static AdServer server;

	public static synchronized AdServer server() throws Exception {
		if (server == null) {
			server = new AdServer(new File("src/test/resources/adserver"));
			CoreValues.setServerUrl(server.start(0));
		}
		return server;
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
