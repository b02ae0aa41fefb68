/*
 * A builder that takes an existing View at construction and produces an
 * InflatedWelreNexNativeViewBinder holding that View plus the IDs set through the inherited
 * setters.
 */
package com.welrenex.android.nativeads;

import android.support.annotation.NonNull;
import android.view.View;

public class InflatedWelreNexNativeViewBinderBuilder extends BaseWelreNexNativeViewBinderBuilder {
    public final View layout;

    public InflatedWelreNexNativeViewBinderBuilder(final View layout) {
        this.layout = layout;
    }

    @NonNull
    @Override public BaseWelreNexNativeViewBinder build() {
        return new InflatedWelreNexNativeViewBinder(this);
    }
}
