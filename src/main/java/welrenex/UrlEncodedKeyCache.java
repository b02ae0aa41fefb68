/*
 * Wraps a string-keyed cache so that keys are URL-encoded on the way in.
 */
package welrenex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Every call goes to the delegate with the UTF-8 URL-encoded key, so "a b" is kept and looked up
 * as "a+b".
 */
public class UrlEncodedKeyCache<Value> implements Cache<String, Value> {
	
	private final Cache<String, Value> delegate;
	/**
	 * UTF-8 is always supported by the Java platform, so the catch blocks below only satisfy the
	 * checked exception in URLEncoder's signature.
	 */
	private final String charset = "UTF-8";
	
	
	public UrlEncodedKeyCache(Cache<String, Value> delegate) {
		this.delegate = delegate;
		
	}

	@Override
	public boolean containsKey(String key) {
		return delegate.containsKey(encode(key));
	}

	@Override
	public Value get(String key) {
		try {
			// Encodes inline rather than through encode, with the same result, so failures here
			// carry tag <1> instead of <2>.
			return delegate.get(URLEncoder.encode(key, charset));
		} catch (UnsupportedEncodingException e) {
			throw new ConversionException("<KeyEncodingCache><1>, " + e);
		} 
		
	}

	@Override
	public void clear() {
		// Clearing needs no key, so it passes straight through without encoding.
		delegate.clear();
	}

	@Override
	public void remove(String key) {
		delegate.remove(encode(key));
	}

	@Override
	public void put(String key, Value value) {
		delegate.put(encode(key), value);
		
	}

	private String encode(String key) {
		try {
			return URLEncoder.encode(key, charset);
		} catch (UnsupportedEncodingException e) {
			throw new ConversionException("<KeyEncodingCache><2>, " + e);
		}
	}

}
