/*
 * The WebView starts at the ad's own size. Each size change of the layout computes one scale that
 * keeps the ad's aspect ratio and posts a resize. The onSized callback fires after the first
 * resize only and is then cleared, so later size changes resize without calling it.
 */
package welrenex;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * Holds an ad's WebView at the ad's width and height, and once the layout knows its own size,
 * resizes the WebView to the largest size of the ad's shape that fits, centred; then it has the
 * ad loaded.
 */
public class DynamicFillLayout extends RelativeLayout {

	protected final int width;
	protected final int height;
	protected final WebView webView;
	private Callback<Void, Void> onSized;

	public DynamicFillLayout(Context context, int width, int height, WebView webView, Callback<Void, Void> onSized) {
		super(context);
		this.width = width;
		this.height = height;
		this.webView = webView;
		this.onSized = onSized;
		LayoutParams params = new LayoutParams(width, height);
		params.addRule(CENTER_IN_PARENT);
		addView(webView, params);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero size, whether before layout or for an ad without dimensions, would give a zero
		// scale or a division by zero, so such changes are ignored.
		if (w <= 0 || h <= 0 || width <= 0 || height <= 0) {
			return;
		}
		// The smaller ratio wins so the ad fits both ways: a 320x50 ad in a 640x200 layout gives
		// min(2.0, 4.0) = 2.0, so the WebView becomes 640x100.
		final float scale = Math.min((float) w / width, (float) h / height);
		// Posted, so the WebView's layout changes after the current layout pass instead of during
		// it.
		post(new Runnable() {
			public void run() {
				fit(scale);
				if (onSized != null) {
					onSized.call(null);
					onSized = null;
				}
			}
		});
	}

	/**
	 * Brings the WebView to the ad's size times scale.
	 */
	protected void fit(float scale) {
		LayoutParams params = new LayoutParams(Math.round(width * scale), Math.round(height * scale));
		params.addRule(CENTER_IN_PARENT);
		updateViewLayout(webView, params);
	}
}
