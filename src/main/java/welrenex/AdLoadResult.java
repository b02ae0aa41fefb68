package welrenex;

/**
 * How an ad load ended: a LoadedAd, an EmptyAdResult (no source filled) or a FinalAdResult.
 */
public interface AdLoadResult {
}
