/*
 * Wraps one Android view and returns it, untyped, through getView.
 */
package welrenex;

import android.view.View;

/**
 * The view of a loaded ad.
 */
public class AdViewContainer implements AdViewProvider {

	private final View view;

	public AdViewContainer(SdkEnvironment context, View view) {
		this.view = view;
	}

	@Override
	public Object getView() {
		return view;
	}
}
