/*
 * Declares what an ad source may ask of the SDK: the Android context, a handler, tablet and
 * device-id lookups, a named directory, a postitial flag and the measurement partner.
 */
package welrenex;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.iqzone.adsession.Partner;

import java.io.File;

/**
 * The SDK's environment as the ad sources see it.
 */
public interface SdkEnvironment {

	Context getContext();

	boolean isTablet();

	Handler getHandler();

	String getDeviceId();

	File getRootDir(String name);

	boolean isPostitialEnabled();

	/**
	 * Who the SDK's measurement sessions are reported for.
	 */
	Partner getPartner();
}
