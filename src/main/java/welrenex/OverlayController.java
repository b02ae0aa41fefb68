/*
 * Wraps WindowManager to add and remove one content view as an overlay window anchored at the top
 * left. All layout values live in one WindowManager.LayoutParams that the setters change; only
 * setOrientation pushes a change to a window already shown, and the others take effect at the next
 * show. show and hide keep the visible flag, so repeated calls do nothing, and onHidden hears each
 * removal until release clears it.
 */
package welrenex;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.concurrent.ExecutorService;

/**
 * Shows a layout in a window of its own above every app (a system overlay, which needs the
 * SYSTEM_ALERT_WINDOW permission), at the position and size set. Runs on the main thread.
 */
public class OverlayController {

	private static final Logger log = LoggerFactory.getLogger(OverlayController.class);

	/**
	 * How the overlay takes touches: it takes them itself and hides what is under it.
	 */
	public enum TouchMode {
		TOUCHABLE_NOT_TRANSPARENT
	}

	private final WindowManager windowManager;
	private final ViewGroup content;
	private final Callback<Void, Void> onClose;
	private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	private Callback<Void, Void> onHidden;
	private boolean visible;

	/**
	 * @param focusable whether the overlay takes the keys (back) while it shows
	 * @param onClose   told when the overlay can't be shown, so that its owner closes
	 */
	public OverlayController(Context context, ViewGroup content, TouchMode mode, boolean focusable,
			ExecutorService executor, Callback<Void, Void> onClose) {
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.content = content;
		this.onClose = onClose;
		// From Android 8 (O), app overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE serves
		// older versions.
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.OPAQUE;
		// Zero leaves the window focusable; FLAG_NOT_FOCUSABLE lets key events go to the window
		// below.
		params.flags = focusable ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With top-left gravity, the x and y from setLeft and setTop are offsets from the screen's
		// top-left corner.
		params.gravity = Gravity.TOP | Gravity.LEFT;
	}

	public void setLeft(int left) {
		params.x = left;
	}

	public void setTop(int top) {
		params.y = top;
	}

	/**
	 * In pixels, or -1 to fill the screen.
	 */
	public void setWidth(int width) {
		params.width = width;
	}

	public void setHeight(int height) {
		params.height = height;
	}

	/**
	 * 1 portrait, 2 landscape, 3 either (a square display).
	 */
	public void setOrientation(int orientation) {
		// For example, 2 (landscape) gives SCREEN_ORIENTATION_LANDSCAPE, and 0 or 3 give
		// SCREEN_ORIENTATION_UNSPECIFIED.
		params.screenOrientation = orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		if (visible) {
			windowManager.updateViewLayout(content, params);
		}
	}

	/**
	 * @param onShown  told true once the overlay shows
	 * @param onHidden told when a hide takes it away
	 */
	public void show(Callback<Void, Boolean> onShown, Callback<Void, Void> onHidden) {
		if (visible) {
			return;
		}
		try {
			windowManager.addView(content, params);
		} catch (RuntimeException e) {
			log.error("the overlay can't be shown", e);
			onClose.call(null);
			return;
		}
		visible = true;
		this.onHidden = onHidden;
		onShown.call(Boolean.TRUE);
	}

	public void hide() {
		if (!visible) {
			return;
		}
		// removeView runs before the flag change and the callback, so onHidden runs with the
		// window already gone.
		windowManager.removeView(content);
		visible = false;
		if (onHidden != null) {
			onHidden.call(null);
		}
	}

	/**
	 * Hides the overlay for good: its callbacks are dropped.
	 */
	public void release() {
		hide();
		// Cleared after hide, so the callback still hears this last hide; a later show sets a new
		// one.
		onHidden = null;
	}

	public boolean isVisible() {
		return visible;
	}
}
