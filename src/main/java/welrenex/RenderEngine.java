/*
 * Single-method engine that loads an ad for a schema and reports through the callback.
 */
package welrenex;

/**
 * Loads the ad record for an ad spec's schema and gives it with its renderer.
 */
public interface RenderEngine {

	AdResult load(Dimensions schema, AdRequestCallback callback);
}
