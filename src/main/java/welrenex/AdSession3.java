package welrenex;

import android.content.Context;

/**
 * Pairs an Android context with the postitial scheduler it was created with.
 */
public class AdSession3
{

    public static final Logger LOGGER = LoggerFactory.getLogger(AdSession3.class);
    public final Context context;
    public final PostitialScheduler scheduler;


    public AdSession3 ( Context context , PostitialScheduler scheduler )
    {
        this.scheduler = scheduler;
        this.context = context;
    }

    public void reset()
    {

    }
}
