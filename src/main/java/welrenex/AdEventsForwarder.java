/*
 * Forwards ad lifecycle events to a weakly held listener, passing each event on at most once and
 * keeping load and load failure exclusive of each other. Load and failure also end the placement's
 * pending request in PlacementMonitor. A click reports termination to the space's loader, and a
 * dismissal after a started video posts a skipped completion to the main thread. The AdSpace is
 * fetched from the supplier on each call, so it can be pushed after construction. Exceptions from
 * the supplier, monitor, loader or listener are caught and logged.
 */
package welrenex;

import android.os.Looper;

import com.welrenex.android.AdEventsListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class AdEventsForwarder implements AdEventsListener
{

	private static final Logger log = LoggerFactory.getLogger(AdEventsForwarder.class);
	private final ValueSupplier<AdSpace> spaceSupplier;
	/**
	 * Weak, so the forwarder does not keep the listener alive; once it is collected, events still
	 * set their flags but reach no one.
	 */
	private final Reference<AdEventsListener> listenerRef;
	/**
	 * One flag per event, each set before the listener is called, so a listener that re-enters the
	 * same callback is not called a second time.
	 */
	private boolean loadedFired;
	private boolean impressionFired;
	private boolean failedFired;
	private boolean startedFired;
	private boolean completedFired;
	private boolean dismissedFired;
	private boolean clickedFired;
	/**
	 * Bound to the main looper; used only to post the synthetic skipped completion from
	 * adDismissed.
	 */
	private final MainThreadHandler handler;

	public AdEventsForwarder(final AdEventsListener listener, final ValueSupplier<AdSpace> spaceSupplier)
	{
		this.spaceSupplier = spaceSupplier;
		listenerRef = new WeakReference<AdEventsListener>(listener);
		handler = new MainThreadHandler(Looper.getMainLooper());
	}

	@Override
	public void adLoaded()
	{
		final AdEventsListener listener = listenerRef.get();
		// A failure blocks a later load and a load blocks a later failure, so a space reports only
		// whichever outcome came first.
		if(!loadedFired && !failedFired)
		{
			log.debug("ad loaded ad event callback");
			loadedFired = true;
			log.debug("ad loaded ad event callback on post " + listener);
			try
			{
				AdSpace space = spaceSupplier.getValue();
				if(space != null)
				{
					// The placement request is ended before the listener hears of the load; a null
					// space skips this step.
					PlacementMonitor.getInstance().placementRequestEnded(space.getPlacementId());
				}
			} catch(final Throwable t)
			{
				AdEventsForwarder.log.error("ERROR", t);
			}
    		if(listener != null)
			{
				try
				{
					log.debug("ad loaded ad event callback on post2");
					listener.adLoaded();
				} catch(final Throwable t)
				{
					AdEventsForwarder.log.error("ERROR", t);
				}
			}

		}
	}

	@Override
	public void adImpression()
	{
		final AdEventsListener listener = listenerRef.get();
		if(!impressionFired)
		{
			log.debug("ad impression ad event callback");
			impressionFired = true;
    		if(listener != null)
			{
				try
				{
					listener.adImpression();
				} catch(final Throwable t)
				{
					AdEventsForwarder.log.error("ERROR", t);
				}
			}

		}
	}

	@Override
	public void adFailedToLoad()
	{
		final AdEventsListener listener = listenerRef.get();
		if(!failedFired && !loadedFired)
		{
			log.debug("ad failed ad event callback");
			failedFired = true;
			try
			{
				AdSpace space = spaceSupplier.getValue();
				if(space != null)
				{
					PlacementMonitor.getInstance().placementRequestEnded(space.getPlacementId());
				}
			} catch(final Throwable t)
			{
				AdEventsForwarder.log.error("ERROR", t);
			}
			if(listener != null)
			{
				try
				{
					listener.adFailedToLoad();
				} catch(final Throwable t)
				{
					AdEventsForwarder.log.error("ERROR", t);
				}
			}

		}
	}

	@Override
	public void videoStarted()
	{
		final AdEventsListener listener = listenerRef.get();
		if(!startedFired)
		{
			log.debug("ad started ad event callback");
			startedFired = true;
    		if(listener != null)
			{
				try
				{
					listener.videoStarted();
				} catch(final Throwable t)
				{
					AdEventsForwarder.log.error("ERROR", t);
				}
			}
		}
	}

	@Override
	public void videoCompleted(final boolean skipped)
	{
		final AdEventsListener listener = listenerRef.get();
		if(!completedFired)
		{
			log.debug("ad video comlete ad event callback " + skipped + " " + listener);
			completedFired = true;
			log.debug("posted ad video comlete ad event callback " + skipped + " " + listener);
    		if(listener != null)
			{
				try
				{
					listener.videoCompleted(skipped);
				} catch(final Throwable t)
				{
					AdEventsForwarder.log.error("ERROR", t);
				}
			}
		}
	}

	@Override
	public void adDismissed()
	{

		log.debug("ad dismissed fired. ad event callback");

		for(final StackTraceElement elem : Thread.currentThread().getStackTrace())
		{
			log.debug("elem: " + elem);
		}
		final AdEventsListener listener = listenerRef.get();
		// The old flag is read before it is set. The flag is set even when no impression was seen,
		// so a dismissal before an impression suppresses every later dismissal.
		final boolean fired = dismissedFired;
		dismissedFired = true;
		if(impressionFired && !fired)
		{
			if(listener != null)
			{
				try
				{
					listener.adDismissed();
				} catch(final Throwable t)
				{
					AdEventsForwarder.log.error("ERROR", t);
				}
			}
		}

		// A started video gets a skipped completion posted to the main thread. If videoCompleted
		// already ran, its own flag turns the posted call into a no-op, so a completion already
		// reported as not skipped stays that way.
		if(startedFired && !fired)
		{
			handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					videoCompleted(true);

				}
			});

		}
	}

	@Override
	public void adClicked()
	{
		final AdEventsListener listener = listenerRef.get();
		if(clickedFired)
		{
			return;
		}
		try
		{
			AdSpace space = spaceSupplier.getValue();
			if(space != null)
			{
				AdSpaceLoader loader = space.getAdHolder();
				if(loader != null)
				{
					// Termination is reported even when the listener is gone. clickedFired is set
					// after the try block, so it is set even when the lookup throws.
					loader.reportTermination();
				}
			}
		} catch(Exception e)
		{
			log.error("ERROR", e);
		}
		clickedFired = true;
		if(listener != null)
		{
			try
			{
				listener.adClicked();
			} catch(final Throwable t)
			{
				AdEventsForwarder.log.error("ERROR", t);
			}
		}

	}

}
