/*
 * Stand-in for the Smaato SOMA SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.smaato.soma.nativead;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A native ad that fills the views it is given. The stand-in's carry no assets.
 */
public class NativeAd {

	private RelativeLayout mainLayout;

	public RelativeLayout getMainLayout() {
		return mainLayout;
	}

	public void setMainLayout(RelativeLayout mainLayout) {
		this.mainLayout = mainLayout;
	}

	public void setTitleView(TextView view) {
	}

	public void setTextView(TextView view) {
	}

	public void setIconImageView(ImageView view) {
	}

	public void setClickToActionButton(Button button) {
	}

	public void registerViewForInteraction(View view) {
	}
}
