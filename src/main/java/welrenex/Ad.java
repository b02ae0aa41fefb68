package welrenex;

/**
 * What an ad source's module answers a request with: an AdInstance, or an EmptyAd for no fill.
 */
public interface Ad {
}
