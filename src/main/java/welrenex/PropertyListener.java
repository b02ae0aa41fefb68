/*
 * Turns property updates on an ad instance into listener calls. Each recognised key whose value is
 * "true" queues the matching runnable on the callback executor. DISABLE_BACK instead sets the
 * presenter's presenting flag: "true" clears it and any other value sets it. Unknown keys are
 * ignored, and any exception is logged.
 */
package welrenex;

public class PropertyListener implements PropertyStateListener {
    public final NativeAdPresenter presenter;

    public PropertyListener(NativeAdPresenter nativeAdPresenter) {
        this.presenter = nativeAdPresenter;
    }

    @Override
    public void onPropertyUpdated(final String key, final String value, String oldValue) {
        NativeAdPresenter.getLogger().debug("updated property " + key + " " + value);
        try {
            // The value must equal "true" exactly, so "TRUE" or null does nothing for these keys.
            if ("ON_DISMISSED".equals(key) && "true".equals(value)) {
                NativeAdPresenter.getLogger().debug("ON_DISMISSED event ");
                ExecutorPools.getInstance().getCallbackExecutor().execute(new DismissRunnable(this));
            } else if ("VIDEO_STARTED".equals(key) && "true".equals(value)) {
                ExecutorPools.getInstance().getCallbackExecutor().execute(new VideoStartedRunnable(this));
            } else if ("VIDEO_DONE".equals(key) && "true".equals(value)) {
                ExecutorPools.getInstance().getCallbackExecutor().execute(new VideoCompletedRunnable(this));
            } else if ("AD_CLICKED".equals(key) && "true".equals(value)) {
                NativeAdPresenter.getLogger().debug("AD_CLICKED event ");
                ExecutorPools.getInstance().getCallbackExecutor().execute(new PropertyAdClickedRunnable(this));
            } else if ("VIDEO_SKIPPED".equals(key) && "true".equals(value)) {
                ExecutorPools.getInstance().getCallbackExecutor().execute(new VideoSkippedRunnable(this));
            } else if ("DISABLE_BACK".equals(key)) {
                if (("true".equals(value))) {
                    NativeAdPresenter.setPresenting(presenter, false);
                } else {
                    NativeAdPresenter.setPresenting(presenter, true);
                }
            }
        } catch (Throwable e) {

            NativeAdPresenter.getLogger().error("ERROR:", e);
        }
    }
}
