package welrenex;

/**
 * No ad source filled.
 */
public class EmptyAdResult implements AdLoadResult {
}
