/*
 * Binds one native ad's assets into an inflated layout and keeps references to the views it found.
 * bind looks up each view by the binder's ids, fills the texts, moves content into the main image
 * slot, starts the icon loads through ImageLoader and wires both privacy views to one privacy
 * runnable. The getters return the views bind found, which may be null.
 */
package welrenex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrenex.android.nativeads.BaseWelreNexNativeViewBinder;
import com.welrenex.android.nativeads.NativeAdAssets;

/**
 * The views of a native ad's layout that the binder names. A binder id that is null, or that the
 * layout lacks, leaves its view null and unfilled.
 */
public class NativeViewHolder {

	public View mainView;
	public TextView titleView;
	public TextView textView;
	public TextView callToActionView;
	/**
	 * The slot that the ad's own view (its main image, video or creative) is placed in.
	 */
	public ViewGroup mainImageView;
	public ImageView iconImageView;
	public ImageView privacyIconImageView;

	/**
	 * Fills adView, the binder's layout: the texts, the icon and privacy icon loaded from their
	 * URLs, content in the main image slot in place of what it held, and privacy on a tap on the
	 * privacy icon or the privacy call to action.
	 */
	public static NativeViewHolder bind(Context context, View content, BaseWelreNexNativeViewBinder binder,
			NativeAdAssets assets, final Runnable privacy, View adView) {
		NativeViewHolder holder = new NativeViewHolder();
		holder.mainView = adView;
		// Each cast throws ClassCastException if the view under that id is of another type; for
		// example, a main image id that names an ImageView fails, because an ImageView is not a
		// ViewGroup.
		holder.titleView = (TextView) find(adView, binder.titleId);
		holder.textView = (TextView) find(adView, binder.textId);
		holder.callToActionView = (TextView) find(adView, binder.callToActionId);
		holder.mainImageView = (ViewGroup) find(adView, binder.mainImageId);
		holder.iconImageView = (ImageView) find(adView, binder.iconImageId);
		holder.privacyIconImageView = (ImageView) find(adView, binder.privacyInformationIconImageId);

		if (holder.titleView != null) {
			holder.titleView.setText(assets.getTitle());
		}
		if (holder.textView != null) {
			holder.textView.setText(assets.getText());
		}
		if (holder.callToActionView != null) {
			holder.callToActionView.setText(assets.getCallToAction());
		}
		if (holder.mainImageView != null) {
			// The slot is cleared first, so a second bind doesn't place the new content beside the
			// old.
			holder.mainImageView.removeAllViews();
			// A view can have only one parent, so content is detached from its old one first,
			// which keeps addView from throwing IllegalStateException.
			if (content.getParent() != null) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			holder.mainImageView.addView(content);
		}
		// A missing view or an empty or null URL skips the load.
		loadImage(holder.iconImageView, assets.getIconImageUrl());
		loadImage(holder.privacyIconImageView, assets.getPrivacyInformationIconImageUrl());

		// One listener serves both privacy views, so a tap on either runs the same runnable.
		View.OnClickListener privacyClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacy.run();
			}
		};
		if (holder.privacyIconImageView != null) {
			holder.privacyIconImageView.setOnClickListener(privacyClick);
		}
		// This view is looked up here only and is not kept on the holder.
		View privacyCallToAction = find(adView, binder.privacyCallToActionId);
		if (privacyCallToAction != null) {
			privacyCallToAction.setOnClickListener(privacyClick);
		}
		return holder;
	}

	private static View find(View layout, Integer id) {
		// A null id means the binder names no such view; findViewById also returns null when the
		// layout lacks the id.
		return id == null ? null : layout.findViewById(id);
	}

	private static void loadImage(ImageView view, String url) {
		if (view != null && !TextUtils.isEmpty(url)) {
			ImageLoader.loadImage(view, url, null);
		}
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getTextView() {
		return textView;
	}

	public TextView getCallToActionView() {
		return callToActionView;
	}

	public ImageView getIconImageView() {
		return iconImageView;
	}
}
