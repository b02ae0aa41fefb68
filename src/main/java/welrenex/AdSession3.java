package welrenex;

import android.content.Context;

/**
 * Pairs an Android context with the ad settings it was created with.
 */
public class AdSession3
{

    public static final Logger LOGGER = LoggerFactory.getLogger(AdSession3.class);
    public final Context context;
    public final AdSettings settings;


    public AdSession3 ( Context context , AdSettings settings )
    {
        this.settings = settings;
        this.context = context;
    }

    public void reset()
    {

    }
}
