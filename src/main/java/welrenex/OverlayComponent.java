/*
 * A single method that returns the root ViewGroup an overlay shows.
 */
package welrenex;

import android.view.ViewGroup;

/**
 * Builds the layout that a full-screen ad is shown in.
 */
public interface OverlayComponent {

	ViewGroup buildLayout();
}
