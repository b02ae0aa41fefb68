package welrenex;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Loads an ad only once an OAuth access token is known, either from the stored parameters or
 * fetched from the request's token endpoint.
 */
public class OAuthAdLoader extends AdLoader4<AdRequest2> {

    public static final Logger LOGGER = LoggerFactory.getLogger(OAuthAdLoader.class);


    public OAuthAdLoader(SdkEnvironment context, Map<String, String> p, AdNetworkConfig c, AdRequest2 request, ExecutorService e) {
        super(context, p, c, request, e);
    }

    @Override
    public AdResult loadAd(AdRequest2 req, AdRequestCallback cb) throws AdException3 {
        Map<String, String> p;
        Map<String, String> token;

        // Use the stored token if there is one, otherwise request a new one and merge it in
        if ((p = getInput()).get("OAUTH_ACCESS_TOKEN") != null) {
            return loadWithToken(req, cb, p);
        } else if ((token = fetch(req.getTokenEndpoint(), p)).get("OAUTH_ACCESS_TOKEN") != null) {
            // Copy so the fetched token is merged without changing the map from getInput;
            // token values win on duplicate keys.
            Map<String, String> n = new HashMap<String, String>(p);
            n.putAll(token);
            return loadWithToken(req, cb, n);
        }

        throw new AdException3("Failed to load OAUTH");
    }

    public final AdResult loadWithToken(AdRequest2 req, AdRequestCallback cb, Map<String, String> o) throws AdException3 {
        Map<String, String> p;
        String atf;

        // A non-empty ERROR_NO_ADS value in the ad response aborts the load; a missing or empty
        // value does not.
        if ((atf = (p = fetch(req.getAdEndpoint(), o)).get("ERROR_NO_ADS")) != null && !atf.isEmpty()) {
            throw new AdException3("NO ADS");
        }

        // The token fields from o are added to the ad response map, so the listener gets both
        // together.
        p.put("OAUTH_ACCESS_TOKEN", o.get("OAUTH_ACCESS_TOKEN"));
        p.put("OAUTH_TOKEN_TYPE", o.get("OAUTH_TOKEN_TYPE"));
        p.put("OAUTH_TOKEN_EXPIRES", o.get("OAUTH_TOKEN_EXPIRES"));
        p.put("OAUTH_TOKEN_REFRESH", o.get("OAUTH_TOKEN_REFRESH"));

        return new AdViewListener(adFactory.create(p, cb), p);

    }

}
