/*
 * Pairs a bitmap with the resources it was decoded against. Each toDrawable call wraps both in a
 * new BitmapDrawable, and all of them share the one bitmap.
 */
package welrenex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A decoded image of the SDK's.
 */
public class ImageResult {

	private final Resources resources;
	private final Bitmap bitmap;

	public ImageResult(Resources resources, Bitmap bitmap) {
		this.resources = resources;
		this.bitmap = bitmap;
	}

	public BitmapDrawable toDrawable() {
		return new BitmapDrawable(resources, bitmap);
	}
}
