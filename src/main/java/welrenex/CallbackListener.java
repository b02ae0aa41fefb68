/*
 * Three notifications that carry no data, so an implementer learns only which one fired.
 */
package welrenex;

/**
 * Hears a task's progress and its end, a success or a failure.
 */
public interface CallbackListener {

	void onProgress();

	void onFailure();

	void onSuccess();
}
