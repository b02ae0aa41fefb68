package welrenex;

/**
 * A load that ended without an ad and is not to be tried again.
 */
public class FinalAdResult implements AdLoadResult {
}
