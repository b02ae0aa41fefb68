/*
 * Bridges HyprMX offer responses to the HyprMxAdapter that owns the RequestTask: an offer sets
 * offersAvailable, while an error or a no-offers answer both set failed.
 */
package welrenex;

import com.hyprmx.android.sdk.api.data.OffersAvailableResponse;
import com.hyprmx.android.sdk.utility.OnOffersAvailableResponseListener;

public class OffersListener implements OnOffersAvailableResponseListener {
  
  public final RequestTask requestTask;

  public OffersListener(RequestTask requestTask) {
    this.requestTask = requestTask;
  }

  @Override
  public void onError(int errorCode, Exception errorMessage) {
    // errorMessage is dereferenced for the log line, so this relies on the SDK passing a non-null
    // exception.
    HyprMxAdapter.getLog().debug("hypermx error " + errorCode + " " + errorMessage.getLocalizedMessage());
    HyprMxAdapter.setFailed(requestTask.owner, true);
  }

  @Override
  public void onOffersAvailable(OffersAvailableResponse availableResponse) {
    HyprMxAdapter.getLog().debug("hypermx offersAvailable ");
    HyprMxAdapter.setOffersAvailable(requestTask.owner, true);
  }

  @Override
  public void onNoOffersAvailable(OffersAvailableResponse availableResponse) {
    HyprMxAdapter.getLog().debug("hypermx noOffersAvailable ");
    HyprMxAdapter.setFailed(requestTask.owner, true);
  }

}
