/*
 * A WebView built from the given context, with no setup of its own beyond WebView's.
 */
package welrenex;

import android.content.Context;
import android.webkit.WebView;

import java.util.concurrent.ExecutorService;

/**
 * The WebView that an MRAID ad's page runs in.
 */
public class MraidWebView extends WebView {

	public MraidWebView(Context context, ExecutorService executor) {
		super(context);
	}
}
