/*
 * A view binder whose getLayoutId returns the layout ID passed to the
 * WelreNexNativeViewBinderBuilder constructor, not one set through the inherited layoutId setter.
 */
package com.welrenex.android.nativeads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class WelreNexNativeViewBinder extends BaseWelreNexNativeViewBinder {
    @Nullable public final Integer layoutId;

    public WelreNexNativeViewBinder(@NonNull WelreNexNativeViewBinderBuilder builder) {
        super(builder);
        layoutId = builder.layoutId;
    }

    @Nullable
    @Override
    public Integer getLayoutId() {
        return layoutId;
    }
}
