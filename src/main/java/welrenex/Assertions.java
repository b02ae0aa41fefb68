/*
 * Offers argument and null checks that report failure by returning false rather than by throwing.
 * A failed check formats its message template and returns false, and checkArgument and
 * checkNotNull discard even that result.
 */
package welrenex;

import java.util.IllegalFormatException;

public final class Assertions {

    public static void checkArgument(boolean expression) {
        Assertions.checkTrue(expression, true,"Illegal argument.", "");
    }
    public static void checkNotNull(Object reference) {
        checkObjectNotNull(reference, true,"Object can not be null.", "");
    }
    // a failed check only formats its message and reports false
    public static boolean checkTrue(boolean expression, boolean check, String errorMessageTemplate,
	    Object... errorMessageArgs) {
	if(expression) {
	    return true;
	}
	format(errorMessageTemplate, errorMessageArgs);
	return false;
    }

    public static boolean checkObjectNotNull(Object obj, boolean check, String errorMessageTemplate,
	    Object... errorMessageArgs) {
	if(obj!=null) {
	    return true;
	}
	format(errorMessageTemplate, errorMessageArgs);
	return false;
    }

    /**
     * String.valueOf turns a null template into "null". A template whose specifiers do not match
     * its args, such as "%d" with a string argument, is returned unformatted instead of throwing
     * IllegalFormatException.
     */
    public static String format(String template, Object... args) {
	String message=String.valueOf(template);
	try {
	    return String.format(message, args);
	}
	catch(IllegalFormatException e) {
	    return message; 
	}
    }

    /**
     * Takes the message arguments as an explicit array and passes them to checkTrue as its
     * varargs.
     */
    public static boolean checkTrueArray(boolean expression, boolean check,
	    String errorMessageTemplate, Object[] errorMessageArgs) {
	return Assertions.checkTrue(expression, check, errorMessageTemplate, errorMessageArgs);
    }
    
    public static final class Debug {
    	/**
    	 * Marked volatile, so a change made on one thread is seen by checks running on other
    	 * threads.
    	 */
    	public static volatile boolean enabled=false;
    	
    	/**
    	 * Returns checkTrue's result for the expression and never throws.
    	 */
    	public static boolean checkEnabledArgument(boolean expression) {
    	    return Assertions.checkTrueArray(expression, Debug.enabled, "Illegal argument", new Object[]{""});
    	}
    }
}
