/*
 * Builds its whole view tree in the constructor, and getView returns that same layout every time.
 */
package welrenex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A full-size black layout with a progress bar in its centre, shown while an ad loads.
 */
public class ClickthroughView {

	private final RelativeLayout view;

	public ClickthroughView(Context context) {
		view = new RelativeLayout(context);
		// MATCH_PARENT in both directions makes the black layer cover whatever parent it is added
		// to.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(Color.BLACK);
		ProgressBar progress = new ProgressBar(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The bar keeps its own wrapped size and sits centred in the layout.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.addView(progress, params);
	}

	public View getView() {
		return view;
	}
}
