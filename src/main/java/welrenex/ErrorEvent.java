/*
 * The fields are public final and also have getters; ErrorProcessor reads them through the getters
 * and reads the reason back through getKey.
 */
package welrenex;

import java.io.Serializable;

/**
 * Immutable record of one failed ad load. The reason goes to the KeyedItem constructor.
 */
public class ErrorEvent extends KeyedItem implements Serializable {

	/**
	 * Fixed so stored serialized instances stay readable while the class shape stays compatible.
	 */
	public static final long serialVersionUID = 4182295053944077565L;
	
	public final AdSource source;
	
	public final int retryCount;
	
	public final int httpStatus;
	
	public final int errorCode;
	
	public final String url;
	
	public final long requestTime;
	
	public long getRequestTime() {
		return requestTime;
	}

	/**
	 * The order differs from the fields: errorCode comes before httpStatus here, and swapping two
	 * int arguments still compiles without warning.
	 */
	public ErrorEvent(AdSource source, long requestTime, int retryCount, 
			int errorCode, int httpStatus, String url, String reason) {
		super(reason);
		this.httpStatus = httpStatus;
		this.url = url;
		this.retryCount = retryCount;
		this.source = source;
		this.requestTime = requestTime;
		this.errorCode = errorCode;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public String getUrl() {
		return url;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public AdSource getSource() {
	  return source;
	}
	
	public int getHttpStatus() {
		return httpStatus;
	}
	
}
