/*
 * Loads remote images through Picasso, either straight into an ImageView or into Picasso's cache
 * ahead of time, and reports the outcome through ImageCacheCallback. loadImage gives one callback
 * per image. prefetchImages counts successes in the static loadedCount, so overlapping prefetch
 * runs share and reset the same counter.
 */
package welrenex;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageLoader {
	
  public static final Logger log = LoggerFactory.getLogger(ImageLoader.class);
	public static int loadedCount;
	
	/**
	 * On success onImagesCached reports the single image as loaded; callback may be null.
	 */
	public static void loadImage(final ImageView imagePlaceholder, final String imageUrl, final ImageCacheCallback callback) {
	  Picasso.with(imagePlaceholder.getContext().getApplicationContext())
      .load(imageUrl)
      .into(imagePlaceholder, new Callback() {
    @Override
    public void onSuccess() {
      log.debug("image load success " + imageUrl);
      if (callback != null) {
        callback.onImagesCached();
      }
    }


    @Override
    public void onError() {
      log.debug("image load failure " + imageUrl);
      if (callback != null) {
        callback.onFailure();
      }
    }
  });

	}
	
	/**
	 * Resets the shared static counter on each call. onImagesCached fires once every URL is
	 * fetched, at once for an empty list; onFailure can fire once per failed URL.
	 */
	public static void prefetchImages(final Context context, final List<String> imageUrls, final ImageCacheCallback callback) {
		loadedCount = 0;
		for (final String url : imageUrls) {	
			Picasso.with(context).load(url).fetch(new Callback() {

				@Override
				public void onSuccess() {
					loadedCount += 1;
					// onImagesCached fires only when every URL has succeeded: with three URLs and
					// one failing, the count stops at 2 and only onFailure is seen.
					if (loadedCount == imageUrls.size() && callback != null) {
						callback.onImagesCached();
					}
				}

				@Override
				public void onError() {
					if (callback != null) {
						callback.onFailure();
					}
				}

			});
		}
		
		if (imageUrls.isEmpty() && callback != null) {
			callback.onImagesCached();
		}
	}
	
	public static interface ImageCacheCallback {
		
		public void onImagesCached();
		
		public void onFailure();
	}

  public static Logger getLog() {
    return log;
  }
}
