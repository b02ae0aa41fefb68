/*
 * Wraps a CallbackListener so that only the first onSuccess or onFailure reaches the delegate.
 * Progress passes through until then, and reset re-arms the wrapper.
 */
package welrenex;

public class OnceCallback implements CallbackListener {
	public final CallbackListener delegate;
	public boolean fired;
	public OnceCallback(CallbackListener delegate){
		this.delegate = delegate;
	}
	@Override
	public void onProgress() {
		if(fired){
			return;
		}
		this.delegate.onProgress();
	}

	@Override
	public void onFailure() {
		if(fired){
			return;
		}
		fired = true;
		this.delegate.onFailure();
	}

	@Override
	public void onSuccess() {
		if(fired){
			return;
		}
		fired = true;
		this.delegate.onSuccess();
	}
	
	public void reset(){
		fired = false;
	}

}
