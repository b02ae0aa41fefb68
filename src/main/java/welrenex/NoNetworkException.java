/*
 * A ServerRequestException subtype that carries only a message, so callers can catch this case
 * apart from other request errors.
 */
package welrenex;

/**
 * The device has no network, so no ad load is tried.
 */
public class NoNetworkException extends ServerRequestException {

	public static final long serialVersionUID = -1981859349177343776L;
	
	public NoNetworkException(String message){
		super(message);
	}

}
