package welrenex;

/**
 * Same as ElapsedMillisSupplier. The fallback branch starts it when it builds its click options.
 */
public class ElapsedMillisSupplier2 extends AbstractSupplier<Long> {

	public final PresentRunnable presentRunnable;
	public final long startTime;

	public ElapsedMillisSupplier2(PresentRunnable presentRunnable, long start) {
		this.presentRunnable = presentRunnable;
		this.startTime = start;
	}

	@Override
	public Long get() {
		return System.currentTimeMillis() - startTime;
	}
}
