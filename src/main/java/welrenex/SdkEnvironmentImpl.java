/*
 * Implements SdkEnvironment with a Context and an executor passed in, plus one handler created per
 * instance. Each lookup reads the context again on every call: the screen size class, the secure
 * ANDROID_ID setting, and a directory under the app's private files area. forAdData turns the
 * interface back into this class, so callers can reach the executor and the script.
 */
package welrenex;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.provider.Settings;

import com.iab.omid.library.iqzone.adsession.Partner;
import com.welrenex.engine.CoreValues;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * The SDK's environment: the application context, the work pool and a main-looper handler.
 */
public class SdkEnvironmentImpl implements SdkEnvironment {

	private final Context context;
	private final ExecutorService executor;
	private final Handler handler = new MainThreadHandler();

	public SdkEnvironmentImpl(Context context, ExecutorService executor) {
		this.context = context;
		this.executor = executor;
	}

	/**
	 * The environment that an ad source was given.
	 */
	public static SdkEnvironmentImpl forAdData(SdkEnvironment data) {
		// This is a plain cast. Any other SdkEnvironment implementation throws ClassCastException,
		// and null passes through as null.
		return (SdkEnvironmentImpl) data;
	}

	@Override
	public Context getContext() {
		return context;
	}

	public ExecutorService getExecutor() {
		return executor;
	}

	/**
	 * The measurement script that web ads are given. This build ships none, so OMID stays off.
	 */
	public String getScript() {
		return null;
	}

	@Override
	public Partner getPartner() {
		// A Partner is built on every call. Its version is the fixed prefix followed by whatever
		// CoreValues.getCV() returns at that moment.
		return Partner.createPartner("welrenex", "2.3." + CoreValues.getCV());
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public boolean isTablet() {
		// Masks screenLayout down to its size class and compares it with SIZE_LARGE. Large and
		// xlarge screens count as tablets; small and normal ones return false.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public File getRootDir(String name) {
		File dir = new File(context.getFilesDir(), name);
		// The result of mkdirs is not checked, so the same File comes back whether the directory
		// already existed, was just made or could not be made.
		dir.mkdirs();
		return dir;
	}

	@Override
	public boolean isPostitialEnabled() {
		return false;
	}
}
