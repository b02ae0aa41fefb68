/*
 * Sizes the WebView the way DynamicFillLayout does, except that fit applies the scale as a drawing
 * transform. The view's layout size stays at the ad's width and height, and the scale only changes
 * how it is drawn.
 */
package welrenex;

import android.content.Context;
import android.webkit.WebView;

/**
 * As DynamicFillLayout, but the WebView keeps the ad's width and height and is drawn scaled.
 */
public class ScaledFillLayout extends DynamicFillLayout {

	public ScaledFillLayout(Context context, int width, int height, WebView webView, Callback<Void, Void> onSized) {
		super(context, width, height, webView, onSized);
	}

	@Override
	protected void fit(float scale) {
		// Both axes get the same factor, so the ad keeps its aspect ratio.
		webView.setScaleX(scale);
		webView.setScaleY(scale);
	}
}
