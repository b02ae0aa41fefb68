/*
 * Holds two public final references set by the constructor and exposes a static logger for the
 * class.
 */
package welrenex;

import android.content.Context;

/**
 * The postitial that the app enabled: the application context and the placement's scheduler.
 */
public class EnabledPostitial
{

    public static final Logger LOGGER = LoggerFactory.getLogger(EnabledPostitial.class);
    public final Context context;
    public final PostitialScheduler scheduler;


    public EnabledPostitial ( Context context , PostitialScheduler scheduler )
    {
        this.scheduler = scheduler;
        this.context = context;
    }

    public void reset()
    {

    }
}
