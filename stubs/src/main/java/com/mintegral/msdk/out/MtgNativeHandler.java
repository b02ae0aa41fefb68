/*
 * Stand-in for the Mintegral SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads native campaigns of one ad unit, and tracks the views they are shown in. A load fills on
 * the main looper with one campaign named after the unit, whose icon and image are plain colours;
 * a tap on a view registered for a campaign is its click.
 */
public class MtgNativeHandler {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, Object> properties;
	private final Context context;
	private NativeListener.NativeAdListener listener;

	public MtgNativeHandler(Map<String, Object> properties, Context context) {
		this.properties = properties;
		this.context = context;
	}

	public static Map<String, Object> getNativeProperties(String unitId) {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("unit_id", unitId);
		return properties;
	}

	public void setAdListener(NativeListener.NativeAdListener listener) {
		this.listener = listener;
	}

	/**
	 * The tracking listener is dropped in this stub, so none of its events come; Mintegral reports
	 * a click's loading, redirection and download to it.
	 */
	public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
	}

	/**
	 * Templates are ignored here, while Mintegral's load asks for what they name.
	 */
	public void addTemplate(NativeListener.Template template) {
	}

	public void load() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String unit = String.valueOf(properties.get("unit_id"));
				List<Campaign> campaigns = new ArrayList<Campaign>();
				try {
					campaigns.add(new Campaign("App of unit " + unit, "The app that unit " + unit + " promotes",
							image(unit + "-image", 320, 160, Color.BLUE), image(unit + "-icon", 64, 64, Color.GREEN),
							"Install", 1));
				} catch (IOException e) {
					if (listener != null) {
						listener.onAdLoadError(e.toString());
					}
					return;
				}
				if (listener != null) {
					listener.onAdLoaded(campaigns, 1);
				}
			}
		});
	}

	public void registerView(View view, final Campaign campaign) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClick(campaign);
				}
			}
		});
	}

	/**
	 * A campaign image: a file of one colour, and its address.
	 */
	private String image(String name, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(context.getCacheDir(), "mintegral-" + name + ".png");
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return Uri.fromFile(file).toString();
	}
}
