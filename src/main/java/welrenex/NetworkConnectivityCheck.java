/*
 * Reports through Android's ConnectivityManager whether an active network exists that is connected
 * or connecting. call exposes isConnected as a Callback, logging any thrown error and returning
 * false.
 */
package welrenex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectivityCheck implements Callback<Boolean, Void> {
	
	public static final Logger log = LoggerFactory.getLogger(NetworkConnectivityCheck.class);
	
	public final Context context;
	
	public NetworkConnectivityCheck(final Context context) {
		this.context = context;
	}
	
	public final boolean isConnected() {
		final ConnectivityManager connMgr;
		final NetworkInfo activeNetworkInfo;
		
		connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetworkInfo = connMgr.getActiveNetworkInfo();
		
		// A null active network counts as disconnected.
		if(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
			return true;
		}
		
		return false;
	}

	@Override
	public Boolean call(final Void parameter) {
		try {
			return isConnected();
		}
		catch(Throwable t) {
			log.error("ERROR", t);
		}
		return false;
	}
}
