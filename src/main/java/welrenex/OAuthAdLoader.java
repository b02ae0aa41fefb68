package welrenex;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Loads an ad only once an OAuth access token is known, either from the stored parameters or
 * fetched from the request's token endpoint.
 */
public class OAuthAdLoader extends SchemaAdLoader<OAuthSchema> {

    public static final Logger LOGGER = LoggerFactory.getLogger(OAuthAdLoader.class);


    public OAuthAdLoader(SdkEnvironment context, Map<String, String> input, RenderEngineConfig networkConfig, OAuthSchema request, ExecutorService executor) {
        super(context, input, networkConfig, request, executor);
    }

    @Override
    public AdResult loadAd(OAuthSchema req, AdRequestCallback cb) throws AdFailureException {
        Map<String, String> input;
        Map<String, String> token;

        // Use the stored token if there is one, otherwise request a new one and merge it in
        if ((input = getInput()).get("OAUTH_ACCESS_TOKEN") != null) {
            return loadWithToken(req, cb, input);
        } else if ((token = fetch(req.getTokenEndpoint(), input)).get("OAUTH_ACCESS_TOKEN") != null) {
            // Copy so the fetched token is merged without changing the map from getInput;
            // token values win on duplicate keys.
            Map<String, String> withToken = new HashMap<String, String>(input);
            withToken.putAll(token);
            return loadWithToken(req, cb, withToken);
        }

        throw new AdFailureException("Failed to load OAUTH");
    }

    public final AdResult loadWithToken(OAuthSchema req, AdRequestCallback cb, Map<String, String> input) throws AdFailureException {
        Map<String, String> ad;
        String noAds;

        // A non-empty ERROR_NO_ADS value in the ad response aborts the load; a missing or empty
        // value does not.
        if ((noAds = (ad = fetch(req.getAdEndpoint(), input)).get("ERROR_NO_ADS")) != null && !noAds.isEmpty()) {
            throw new AdFailureException("NO ADS");
        }

        // The token fields from the input are added to the ad response map, so the listener gets both
        // together.
        ad.put("OAUTH_ACCESS_TOKEN", input.get("OAUTH_ACCESS_TOKEN"));
        ad.put("OAUTH_TOKEN_TYPE", input.get("OAUTH_TOKEN_TYPE"));
        ad.put("OAUTH_TOKEN_EXPIRES", input.get("OAUTH_TOKEN_EXPIRES"));
        ad.put("OAUTH_TOKEN_REFRESH", input.get("OAUTH_TOKEN_REFRESH"));

        return new RendererAdResult(adFactory.create(ad, cb), ad);

    }

}
