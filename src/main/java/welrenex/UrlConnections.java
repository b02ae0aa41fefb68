/*
 * Opens HTTP connections for URL strings and provides stream-reading, quiet-close and user-agent
 * helpers. openConnection first checks the string's encoding, then tries to normalize it through
 * URI, and falls back to the raw string if normalizing fails. It then sets a User-Agent and
 * 10-second connect and read timeouts. Checked exceptions from opening, reading and URI rebuilding
 * are rethrown unchanged through sneakyThrow, so callers need no throws clause. Every helper is
 * static.
 */
package welrenex;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

public abstract class UrlConnections extends HttpURLConnection {
	
    /**
     * Read once at class load from the http.agent system property; this is null if that property
     * is unset.
     */
    public static final String USER_AGENT = System.getProperty("http.agent");

    protected UrlConnections(URL url) {
        super(url);
    }
    
    public static HttpURLConnection openConnection(
    		String urlString,
    		Context context) {
    	// checkNotNull only reports its result, so a null string is not stopped here.
    	Assertions.checkNotNull(urlString);
    	// isImproperlyEncoded returns true only when decode throws UnsupportedEncodingException.
    	// An IllegalArgumentException from a malformed escape such as "%zz" is not caught and
    	// propagates to the caller instead.
    	if (isImproperlyEncoded(urlString)) {
    		throw new IllegalArgumentException("URL is improperly encoded: "+urlString);
    	}
    	
    	// falls back to the original string when it cannot be normalized
    	try {
    		// Any exception from normalizeUrl is swallowed, and the raw string is used as given.
    		urlString = normalizeUrl(urlString);
    	} catch (Exception e) {
    		// keep the original string
    	}
    	HttpURLConnection connection;
    	try {
			// MalformedURLException is an IOException, so a string that is not a URL also leaves
			// through sneakyThrow.
			connection = (HttpURLConnection) (new URL(urlString))
				.openConnection();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
    	// On the main thread this builds a WebView to read its user agent; on other threads it
    	// uses the http.agent value.
    	connection.setRequestProperty("User-Agent", getUserAgent(context));
    	// Both timeouts are in milliseconds, so 10000 is 10 seconds each.
    	connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
    	return connection;
    	
    }
    
    public static String normalizeUrl(String str) throws UnsupportedEncodingException, MalformedURLException, URISyntaxException {
    	Assertions.checkNotNull(str);
    	if (isImproperlyEncoded(str)) {
    		throw new UnsupportedEncodingException("URL is improperly encoded: "+str);
    	}
    	URI uri;
    	if (isInvalidUri(str)) {
    		uri = toUri(str);
    	}
    	else {
    		uri = new URI(str);
    	}
    	// toURL throws IllegalArgumentException for a relative URI, so only absolute strings
    	// normalize.
    	return uri.toURL().toString();

    }
    
    public static boolean isImproperlyEncoded(String str) {
    	try {
    		URLDecoder.decode(str, "UTF-8");
    		return false;
    	}
    	catch (UnsupportedEncodingException ex) {
    		ex.printStackTrace();
    		return true;
    	}
    }

    public static boolean isInvalidUri(String str) {
    	try {
    		new URI(str);
    		return false;
    	}
    	catch (URISyntaxException ex) {
    		return true;
    	}

    }

    public static URI toUri(String str) {
    	try {
    		URL url = new URL(str);
    		return new URI(url.getProtocol(),
    				url.getUserInfo(),
    				url.getHost(),
    				url.getPort(),
    				url.getPath(),
    				url.getQuery(),
    				url.getRef());
    	}
    	catch (Exception ex) {
    		throw sneakyThrow(ex);
    	}
    }

    /**
     * Reads until read returns -1, then closes the stream, and decodes the whole as UTF-8, so a
     * character is never split between two reads.
     */
    public static String readStream(InputStream stream) {
        int count;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Copies in 4096-byte chunks, writing only the count actually read each time.
        byte[] buffer = new byte[4096];
        try {
            while ((count = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            stream.close();
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }
    
    public static void closeQuietly(Closeable closeable) {
        // A null closeable is ignored, and a failure on close is printed rather than thrown.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (final IOException e) {
           e.printStackTrace();
        }
    }
    

    public static String getUserAgent(Context context) {
    	Assertions.checkNotNull(context);
        // Android requires a WebView to be created on the main thread, which is why the looper is
        // compared before constructing one.
        return Looper.myLooper() == Looper.getMainLooper()
                ? new WebView(context).getSettings().getUserAgentString()
                		: USER_AGENT;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked at run time, so the original checked exception is thrown as
        // it is. The RuntimeException return type lets callers write "throw sneakyThrow(e)" so
        // their code ends at that point.
        throw (T) thrown;
    }
}
