/*
 * Base for streams that pass every InputStream call on to an inner stream, so subclasses override
 * only the calls they change.
 */
package welrenex;

import java.io.IOException;
import java.io.InputStream;

public abstract class WrappedInputStream extends InputStream {

	public InputStream wrapped;

	public WrappedInputStream(InputStream toWrap) {
		// A null stream is rejected here so the delegating methods never need a null check.
		if (toWrap != null) {
			wrapped = toWrap;
		} else {
			throw new NullPointerException("ToWrap must not be null");
		}
	}

	@Override
	public int read() throws IOException {
		return wrapped.read();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return wrapped.read(buffer);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return wrapped.read(buffer, offset, length);
	}

	@Override
	public long skip(long byteCount) throws IOException {
		return wrapped.skip(byteCount);
	}

	@Override
	public int available() throws IOException {
		return wrapped.available();
	}

	@Override
	public void close() throws IOException {
		wrapped.close();

		// After close, reads return end of stream instead of throwing. A second close does
		// nothing, because the replacement's close does nothing.
		wrapped = new InputStream() {
			@Override
			public int read() {
				return -1;
			}
		};
	}

	/**
	 * After close, the replacement stream uses InputStream defaults: mark does nothing,
	 * markSupported is false, reset throws IOException and available returns 0.
	 */
	@Override
	public synchronized void mark(int readlimit) {
		wrapped.mark(readlimit);
	}

	@Override
	public synchronized void reset() throws IOException {
		wrapped.reset();
	}

	@Override
	public boolean markSupported() {
		return wrapped.markSupported();
	}
}
