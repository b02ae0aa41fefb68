/*
 * Stores three error strings as public final fields, set once at construction and never checked.
 */
package welrenex;

/**
 * The error fields that every ad server reply may carry.
 */
public class BaseResponse {

	public final String errorCode;
	public final String errorDetail;
	public final String errorClass;

	public BaseResponse(String errorCode, String errorDetail, String errorClass) {
		this.errorCode = errorCode;
		this.errorDetail = errorDetail;
		this.errorClass = errorClass;
	}
}
