/*
 * Collects native ad view resource IDs through chained setters, each of which assigns one field
 * and returns the same builder, and leaves creating the binder to subclasses through build().
 * Every setter is final, so subclasses can add fields but cannot change how these values are set.
 * Setters may be called in any order and more than once; the last value wins.
 */
package com.welrenex.android.nativeads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

abstract public class BaseWelreNexNativeViewBinderBuilder {
    @Nullable public Integer layoutId;
    @Nullable public Integer titleId;
    @Nullable public Integer textId;
    @Nullable public Integer callToActionId;
    @Nullable public Integer mainImageId;
    @Nullable public Integer iconImageId;
    @Nullable public Integer privacyInformationIconImageId;
    @Nullable public Integer privacyCallToActionId;

    // Mutable so that addExtra works without a prior addExtras call
    @NonNull public Map<String, Integer> extras = new HashMap<String, Integer>();

    @NonNull
    public final BaseWelreNexNativeViewBinderBuilder layoutId(@Nullable final Integer layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    @NonNull
    public final BaseWelreNexNativeViewBinderBuilder titleId(@Nullable final Integer titleId) {
        this.titleId = titleId;
        return this;
    }

    @NonNull
    public final BaseWelreNexNativeViewBinderBuilder textId(@Nullable final Integer textId) {
        this.textId = textId;
        return this;
    }

    @NonNull
    public final BaseWelreNexNativeViewBinderBuilder callToActionId(@Nullable final Integer callToActionId) {
        this.callToActionId = callToActionId;
        return this;
    }

    @NonNull
    public final BaseWelreNexNativeViewBinderBuilder mainImageId(@Nullable final Integer mainImageId) {
        this.mainImageId = mainImageId;
        return this;
    }

    @NonNull
    public final BaseWelreNexNativeViewBinderBuilder iconImageId(@Nullable final Integer iconImageId) {
        this.iconImageId = iconImageId;
        return this;
    }

    @NonNull
    public final BaseWelreNexNativeViewBinderBuilder privacyInformationIconImageId(@Nullable final Integer privacyInformationIconImageId) {
        this.privacyInformationIconImageId = privacyInformationIconImageId;
        return this;
    }

    @NonNull
    public final BaseWelreNexNativeViewBinderBuilder privacyCallToActionId(@Nullable final Integer privacyCallToActionId) {
        this.privacyCallToActionId = privacyCallToActionId;
        return this;
    }

    @NonNull
    public final BaseWelreNexNativeViewBinderBuilder addExtras(final Map<String, Integer> resourceIds) {
        // Replaces the extras map with a copy of resourceIds, dropping earlier addExtra entries.
        // addExtra("a", 1) followed by addExtras({b=2}) leaves {b=2}, while the reverse order
        // leaves {a=1, b=2}. A null map throws NullPointerException.
        extras = new HashMap<String, Integer>(resourceIds);
        return this;
    }

    @NonNull
    public final BaseWelreNexNativeViewBinderBuilder addExtra(final String key, final Integer resourceId) {
        // Adds to whichever map is current, overwriting any existing entry with the same key.
        extras.put(key, resourceId);
        return this;
    }

    /**
     * Each subclass decides which binder type is created; that binder reads this builder's field
     * values.
     */
    @NonNull
    public abstract BaseWelreNexNativeViewBinder build();
}
