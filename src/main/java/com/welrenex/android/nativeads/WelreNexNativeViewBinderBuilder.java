/*
 * A builder that fixes a layout ID at construction and builds a WelreNexNativeViewBinder from it
 * and from the values set through the inherited setters.
 */
package com.welrenex.android.nativeads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.Map;

public class WelreNexNativeViewBinderBuilder extends BaseWelreNexNativeViewBinderBuilder {
    @Nullable public final Integer layoutId;

    @NonNull public Map<String, Integer> extras = Collections.emptyMap();

    /**
     * Null is accepted, and the binder's getLayoutId then returns null.
     */
    public WelreNexNativeViewBinderBuilder(@Nullable final Integer layoutId) {
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public final WelreNexNativeViewBinder build() {
        return new WelreNexNativeViewBinder(this);
    }
}
