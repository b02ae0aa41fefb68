/*
 * Immutable holder that gives the NativeAd.Image contract a fixed drawable and URI, plus a scale
 * value that only the extra getScale getter exposes.
 */
package welrenex;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAd;

public class NativeAdImage extends NativeAd.Image {
    public final Drawable drawable;
    public final Uri uri;
    /**
     * Stored as given with no range check.
     */
    public final double scale;

    public NativeAdImage(Drawable drawable, Uri uri, double scale)
    {
        this.drawable = drawable;
        this.uri = uri;
        this.scale = scale;
    }

    @Override
    public Drawable getDrawable()
    {
        return drawable;
    }

    @Override
    public Uri getUri()
    {
        return uri;
    }

    public double getScale()
    {
        return scale;
    }
}
