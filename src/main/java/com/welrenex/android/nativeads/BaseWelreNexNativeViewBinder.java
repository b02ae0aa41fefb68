/*
 * Holds the resource IDs that a native ad layout uses for each ad element, fixed at construction
 * from a BaseWelreNexNativeViewBinderBuilder. Subclasses supply the builder and may add their own
 * layout source; the getters return what the builder held when the binder was made. Any ID left
 * unset on the builder stays null here.
 */
package com.welrenex.android.nativeads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

abstract public class BaseWelreNexNativeViewBinder {
    @Nullable
    public final Integer titleId;
    @Nullable public final Integer textId;
    @Nullable public final Integer callToActionId;
    @Nullable public final Integer mainImageId;
    @Nullable public final Integer iconImageId;
    @Nullable public final Integer privacyInformationIconImageId;
    @Nullable public Integer privacyCallToActionId;

    @Nullable public final Integer layoutId;

    @NonNull
    public final Map<String, Integer> extras;

    public BaseWelreNexNativeViewBinder(@NonNull BaseWelreNexNativeViewBinderBuilder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;
        mainImageId = builder.mainImageId;
        iconImageId = builder.iconImageId;
        privacyInformationIconImageId = builder.privacyInformationIconImageId;
        privacyCallToActionId = builder.privacyCallToActionId;
        // The builder's map is assigned, not copied, so addExtra calls on the same builder after
        // build() also show up in this binder's extras.
        extras = builder.extras;
    }

    /**
     * Subclasses may override this; WelreNexNativeViewBinder returns its own layoutId field
     * instead.
     */
    @Nullable public Integer getLayoutId() {
        return layoutId;
    }
    @Nullable public Integer getTitleId() {
        return titleId;
    }
    @Nullable public Integer getTextId() {
        return textId;
    }
    @Nullable public Integer getCallToActionId() {
        return callToActionId;
    }
    @Nullable public Integer getMainImageId() {
        return mainImageId;
    }
    @Nullable public Integer getIconImageId() {
        return iconImageId;
    }
    @Nullable public Integer getPrivacyInformationIconImageId() {
        return privacyInformationIconImageId;
    }
    @Nullable public Integer getPrivacyCallToActionId() { return privacyCallToActionId; }
    @NonNull public Map<String, Integer> getExtras() {
        return extras;
    }

}
