/*
 * A view binder that carries an already inflated View, taken from its builder, in addition to the
 * resource IDs kept by the base class.
 */
package com.welrenex.android.nativeads;

import android.support.annotation.NonNull;
import android.view.View;

public class InflatedWelreNexNativeViewBinder extends BaseWelreNexNativeViewBinder {
    public final View layout;

    public InflatedWelreNexNativeViewBinder(@NonNull InflatedWelreNexNativeViewBinderBuilder builder) {
        super(builder);
        layout = builder.layout;
    }

    public View getLayout() {
        return layout;
    }
}
