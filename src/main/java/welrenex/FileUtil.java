/*
 * download opens the URL and streams the body through copy; copy closes nothing itself, so its
 * callers own both streams.
 */
package welrenex;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads into files.
 */
public class FileUtil {

	/**
	 * Writes the body of a GET of the URL to the stream, then closes it. An error status throws.
	 */
	public static void download(FileOutputStream out, String url) throws IOException {
		try {
			InputStream in = new URL(url).openStream();
			try {
				copy(in, out);
			} finally {
				in.close();
			}
		} finally {
			// The output is closed in the outer finally, so it is closed even when the URL cannot
			// be opened.
			out.close();
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream, and each pass writes only the n bytes just
		// read.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}
}
