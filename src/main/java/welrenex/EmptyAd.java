package welrenex;

/**
 * No fill.
 */
public abstract class EmptyAd implements Ad {
}
