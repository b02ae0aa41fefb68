package welrenex;

import android.os.Handler;

import java.io.File;

/**
 * The SDK's environment as the ad sources see it.
 */
public interface AdContext3 {

	boolean isTablet();

	Handler getHandler();

	String getDeviceId();

	File getRootDir(String name);

	boolean isPostitialEnabled();
}
