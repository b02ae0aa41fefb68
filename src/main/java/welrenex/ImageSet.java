/*
 * Holds five lazily decoded images from the library's drawable resources, all read through the
 * resources of the environment's Android context. Each Image decodes its resource on the first
 * load call and caches the result, so later calls return the same ImageResult without decoding
 * again.
 */
package welrenex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welrenex.android_lib.R;

/**
 * The images that the SDK draws on its own controls, each decoded when it is first asked for.
 */
public class ImageSet {

	public final Image closeImage;
	public final Image unmutedImage;
	public final Image mutedImage;
	public final Image playingImage;
	public final Image pausedImage;

	public ImageSet(SdkEnvironment context) {
		Resources resources = context.getContext().getResources();
		closeImage = new Image(resources, R.drawable.welrenex_close);
		unmutedImage = new Image(resources, R.drawable.welrenex_unmuted);
		mutedImage = new Image(resources, R.drawable.welrenex_muted);
		playingImage = new Image(resources, R.drawable.welrenex_playing);
		pausedImage = new Image(resources, R.drawable.welrenex_paused);
	}

	public static class Image {

		private final Resources resources;
		private final int id;
		private ImageResult loaded;

		Image(Resources resources, int id) {
			this.resources = resources;
			this.id = id;
		}

		/**
		 * Synchronized, so that concurrent first calls decode the bitmap only once. A failed
		 * decode is not cached, so the next call tries again and throws again.
		 */
		public synchronized ImageResult load() {
			if (loaded == null) {
				Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
				if (bitmap == null) {
					throw new ConversionException("<ImageSet><1>, can't decode image " + id);
				}
				loaded = new ImageResult(resources, bitmap);
			}
			return loaded;
		}
	}
}
