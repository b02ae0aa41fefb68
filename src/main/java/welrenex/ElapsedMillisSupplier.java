/*
 * Supplies the milliseconds elapsed since the start time fixed at construction, computed afresh on
 * each get. PresentRunnable hands it to MacroResolver.
 */
package welrenex;

public class ElapsedMillisSupplier extends AbstractSupplier<Long> {

	public final PresentRunnable presentRunnable;
	public final long startTime;

	public ElapsedMillisSupplier(PresentRunnable presentRunnable, long start) {
		this.presentRunnable = presentRunnable;
		this.startTime = start;
	}

	@Override
	public Long get() {
		return System.currentTimeMillis() - startTime;
	}

}
