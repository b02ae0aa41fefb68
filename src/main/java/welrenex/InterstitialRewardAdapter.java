package welrenex;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.welrenex.android.AdEventsListener;

import java.util.concurrent.ExecutorService;

/**
 * Forwards AdColony interstitial and reward callbacks to the events listener, running each
 * forwarded event on the executor instead of the SDK's callback thread. A video closed without a
 * reward is reported skipped.
 */
public class InterstitialRewardAdapter
{

	private static final Logger log = LoggerFactory.getLogger(InterstitialRewardAdapter.class);

	private final AdColonyAd ad;
	private final SdkEnvironmentImpl adContext;
	private final AdEventsListener eventsListener;
	private final ExecutorService executor;
	/** Set once AdColony has told of a reward, so that the close does not report a skip. */
	private volatile boolean rewarded;

	public InterstitialRewardAdapter(final AdColonyAd ad, final SdkEnvironmentImpl adContext, final AdEventsListener eventsListener, final ExecutorService executor)
	{
		this.executor = executor;
		this.ad = ad;
		this.adContext = adContext;
		this.eventsListener = eventsListener;
	}

	public void registerListeners()
	{
		try
		{
			ad.getInterstitial().setListener(new AdColonyInterstitialListener()
			{

				@Override
				public void onRequestFilled(final AdColonyInterstitial interstitial)
				{

				}

				@Override
				public void onOpened(final AdColonyInterstitial interstitial)
				{
					executor.execute(new Runnable()
					{

						@Override
						public void run()
						{
							eventsListener.videoStarted();

						}
					});

				}

				@Override
				public void onClosed(final AdColonyInterstitial interstitial)
				{
					log.debug("closed");
					executor.execute(new Runnable()
					{

						@Override
						public void run()
						{
							try
							{
								// A skip, when no reward came, and dismissal are reported one second
								// after close; an interrupt only logs, and the events still fire.
								Thread.sleep(1000);
							} catch(InterruptedException e)
							{
								log.error("ERROR:",e);
							}
							if(!rewarded)
							{
								eventsListener.videoCompleted(true);
							}
							eventsListener.adDismissed();
							// The reward listener is global to AdColony, so it is removed after
							// dismissal to keep a later ad's rewards from reaching this listener.
							AdColony.removeRewardListener();

						}
					});

				}

				@Override
				public void onClicked(final AdColonyInterstitial interstitial)
				{
					executor.execute(new Runnable()
					{

						@Override
						public void run()
						{
							eventsListener.adClicked();

						}
					});

				}
			});

			AdColony.setRewardListener(new AdColonyRewardListener()
			{
				@Override
				public void onReward(final AdColonyReward reward)
				{
					log.debug("reward "+reward);
					rewarded = true;
					executor.execute(new Runnable()
					{

						@Override
						public void run()
						{
							eventsListener.videoCompleted(!reward.success());

						}
					});
				}
			});
		} catch(Exception e)
		{
			// Any failure while registering is only logged, so one or both listeners may be left
			// unset.
			log.error("ERROR",e);
		}

	}

}
