/*
 * Two endpoint URLs as strings: one for the token and one for the ad.
 */
package welrenex;

/**
 * A schema that loads its ad behind an OAuth token.
 */
public interface OAuthSchema {

	String getTokenEndpoint();

	String getAdEndpoint();
}
