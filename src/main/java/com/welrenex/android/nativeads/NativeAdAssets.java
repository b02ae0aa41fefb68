/*
 * An immutable value object: every field is final, set once by the constructor, and public, so
 * callers may read the fields directly. Getters cover only some of them; clickDestinationUrl,
 * mainImageUrl, privacyInformationIconClickThroughUrl and video have no getter and are read
 * through their fields.
 */
package com.welrenex.android.nativeads;

/**
 * The assets of one native ad as the presenter binds them: texts, image URLs, and what a click on
 * the ad and on its privacy icon do. The privacy URLs may be null.
 */
public class NativeAdAssets {
    public final String title;
    public final String text;
    public final String clickDestinationUrl;
    public final String callToAction;
    public final String iconImageUrl;
    public final String mainImageUrl;
    public final String privacyInformationIconImageUrl;
    public final String privacyInformationIconClickThroughUrl;
    /**
     * Held as given; nothing in this class runs or checks either runnable, so a null passes
     * through unchanged.
     */
    public final Runnable clickRunnable;
    public final Runnable privacyRunnable;
    /**
     * The video flag as passed in; no getter returns it.
     */
    public final boolean video;

    /**
     * No argument is checked; nulls are stored as given, and callers must handle a null from any
     * getter.
     */
    public NativeAdAssets(String title, String text, String clickDestinationUrl, String callToAction,
            String iconImageUrl, String mainImageUrl, String privacyInformationIconImageUrl,
            String privacyInformationIconClickThroughUrl, Runnable clickRunnable, Runnable privacyRunnable,
            boolean video) {
        this.title = title;
        this.text = text;
        this.clickDestinationUrl = clickDestinationUrl;
        this.callToAction = callToAction;
        this.iconImageUrl = iconImageUrl;
        this.mainImageUrl = mainImageUrl;
        this.privacyInformationIconImageUrl = privacyInformationIconImageUrl;
        this.privacyInformationIconClickThroughUrl = privacyInformationIconClickThroughUrl;
        this.clickRunnable = clickRunnable;
        this.privacyRunnable = privacyRunnable;
        this.video = video;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getPrivacyInformationIconImageUrl() {
        return privacyInformationIconImageUrl;
    }

    public Runnable getClickRunnable() {
        return clickRunnable;
    }

    public Runnable getPrivacyRunnable() {
        return privacyRunnable;
    }

}
