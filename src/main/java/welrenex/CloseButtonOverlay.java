/*
 * Builds a full-screen overlay view tree: a black RelativeLayout root holding a centered vertical
 * LinearLayout for ad content and, at the top right, an image button for closing. The close icon
 * is fetched off the main thread through a SerialExecutor that wraps the supplied thread pool. The
 * loaded drawable is then posted to a handler on the main looper and set on the button there.
 * buildLayout creates the ImageSet and handler that loadCloseImage relies on.
 */
package welrenex;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class CloseButtonOverlay implements OverlayComponent {

	private static final Logger log = LoggerFactory.getLogger(CloseButtonOverlay.class);

	private final Context context;
	/**
	 * Width and height of the close button in dp; each dimension is converted to pixels separately
	 * in buildLayout.
	 */
	private int closeButtonSize = 70;
	private final boolean closeButtonEnabled;
	private ImageButton closeButton;

	
	private MainThreadHandler handler;
	private ImageSet images;
	private final Executor executor;
	private final ExecutorService threadPool;

	public CloseButtonOverlay(Context context, ExecutorService threadPool) {
		this.executor = new SerialExecutor(threadPool);
		this.context = context;
		// Always true here, so buildLayout always adds the close button.
		this.closeButtonEnabled = true;
		this.threadPool = threadPool;
	}
	
	@Override
	public ViewGroup buildLayout() {
		// images and handler are only created here, so loadCloseImage must not run before
		// buildLayout.
		images = new ImageSet(new SdkEnvironmentImpl(context.getApplicationContext(), new ExecutorPool(threadPool)));

		handler = new MainThreadHandler(Looper.getMainLooper());

		RelativeLayout rootContainer = new RelativeLayout(context);

		rootContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		rootContainer.setBackgroundColor(Color.BLACK);
		rootContainer.setId(ViewIds.ROOT);
		// The root takes no clicks or focus; the ad container below is the view made clickable and
		// focusable.
		rootContainer.setClickable(false);
		rootContainer.setFocusable(false);
		rootContainer.setFocusableInTouchMode(false);

		LinearLayout adContainer = new LinearLayout(context);
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		adContainer.setId(ViewIds.CONTAINER);

		// Centered but also MATCH_PARENT in both directions, so the container fills the root.
		viewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		adContainer.setClickable(true);
		adContainer.setFocusable(true);
		adContainer.setFocusableInTouchMode(true);

		adContainer.setOrientation(LinearLayout.VERTICAL);
		rootContainer.addView(adContainer, viewParams);

		if (closeButtonEnabled) {
			closeButton = new ImageButton(context);
			closeButton.setId(ViewIds.CLOSE_BUTTON);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					DensityUtil.dpToPx(context.getResources(), closeButtonSize),
					DensityUtil.dpToPx(context.getResources(), closeButtonSize));

			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

			closeButton.setBackgroundColor(Color.TRANSPARENT);
			closeButton.setFocusable(false);
			closeButton.setFocusableInTouchMode(false);
			// Padding on only the left and bottom pushes the icon into the top-right corner: with
			// the 70 dp size, FIT_XY stretches the image into the remaining 55 by 55 dp.
			closeButton.setPadding(DensityUtil.dpToPx(context.getResources(), 15), 0, 0,
					DensityUtil.dpToPx(context.getResources(), 15));
			closeButton.setScaleType(ImageView.ScaleType.FIT_XY);

			// Starts the asynchronous icon load before the button is attached; the drawable
			// arrives later through the handler.
			loadCloseImage();
			// Added after the ad container, so the RelativeLayout draws the button over it.
			rootContainer.addView(closeButton, layoutParams);
		}
		return rootContainer;
	}

	// Loads the close icon in the background, then sets it on the main thread
	public void loadCloseImage() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final ImageResult imageResult = images.closeImage.load();
					// View changes must happen on the main thread, so the drawable is set inside a
					// runnable posted there rather than on the executor thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							closeButton.setImageDrawable(imageResult.toDrawable());
						}
					});
				} catch (ConversionException e) {
					// On a failed load the button keeps its transparent background and no icon;
					// exception types other than ConversionException are not caught here.
					log.error("<EmptyOverlayInflator><1>, couldn't load close", e);
				}
			}
		});
	}
}
