package welrenex;

/**
 * A schema that loads its ad behind an OAuth token.
 */
public interface AdRequest2 {

	String getTokenEndpoint();

	String getAdEndpoint();
}
