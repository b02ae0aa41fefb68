/*
 * Builds OMSDK verification resources from two sources: parsed Verification objects, copied field
 * by field into AdVerification, and a delimited string split by createOmsdkAdVerifications.
 * toVerificationResources then turns each AdVerification into a VerificationScriptResource and
 * drops any whose URL fails to parse. getNotExecutedTrackers separately collects the tracker URLs
 * stored under VERIFICATION_NOT_EXECUTED_TRACKERS in the metadata and fills in their reason macro.
 */
package welrenex;

import com.iab.omid.library.iqzone.adsession.VerificationScriptResource;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Converts ad verification data into OMSDK verification resources.
 */
public class OmsdkVerificationConverter
{

	private static final Logger log = LoggerFactory.getLogger(OmsdkVerificationConverter.class);

	public static List<AdVerification> convertAdVerifications(
			final List<AdVerifications.Verification> adVerifications)
	{
		List<AdVerification> verifications = new ArrayList<>();
		// A null list gives a new empty list, never null.
		if(adVerifications == null)
		{
			return verifications;
		}

		log.debug("convertToOMSDKAdVerification adVerifications.size() = " + adVerifications.size());

		for(AdVerifications.Verification adVerification : adVerifications)
		{
			verifications.add(convertAdVerification(adVerification));
		}

		return verifications;
	}

	public static List<VerificationScriptResource> toVerificationResources(
			final List<AdVerification> adVerifications)
	{
		List<VerificationScriptResource> resources = new ArrayList<>();
		if(adVerifications == null)
		{
			return resources;
		}

		log.debug("convertToVerificationScriptResources adVerifications.size() = " + adVerifications
				.size());

		for(AdVerification verification : adVerifications)
		{

			// Each entry fails on its own: a bad URL prints its stack trace and is left out, so
			// the result may be shorter than the input.
			try
			{
				resources.add(toVerificationScript(verification));
			} catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		return resources;
	}

	public static List<AdVerification> createOmsdkAdVerifications(String omsdkAdVerificationsString)
	{
		log.debug(
				"createOMSDKAdVerifications omsdkAdVerificationsString = " + omsdkAdVerificationsString);

		List<AdVerification> adVerifications = new ArrayList<>();

		// format: [url]__KEYDELIMITER__[vendorKey]__PARAMSDELIMITER__[params]
		if(omsdkAdVerificationsString == null || !omsdkAdVerificationsString
				.contains("__KEYDELIMITER__"))
		{
			log.debug("createOMSDKAdVerifications 10");
			return adVerifications;
		}

		// The -1 limit keeps empty trailing fields, so 'u__KEYDELIMITER__' still has an index 1.
		// If the key delimiter repeats, only parts 0 and 1 are used.
		String[] urlAndPartsArray = omsdkAdVerificationsString.split("__KEYDELIMITER__", -1);
		log.debug("createOMSDKAdVerifications 1");
		if(!urlAndPartsArray[1].contains("__PARAMSDELIMITER__"))
		{
			log.debug("createOMSDKAdVerifications 10");
			return adVerifications;
		}
		log.debug("createOMSDKAdVerifications 2");
		String[] restAndParamsArray = urlAndPartsArray[1]
				.split("__PARAMSDELIMITER__", -1);
		// Each section is a list joined by __DELIMITER__. For example,
		// 'u1__DELIMITER__u2__KEYDELIMITER__k1__DELIMITER__k2__PARAMSDELIMITER__p1' gives urls
		// [u1,u2], keys [k1,k2] and params [p1].
		String[] urls = new String[]{urlAndPartsArray[0]};
		if(urlAndPartsArray[0].contains("__DELIMITER__"))
		{
			// This split has no limit, so trailing empty entries are dropped: 'a__DELIMITER__'
			// gives just [a].
			urls = urlAndPartsArray[0].split("__DELIMITER__");

		}
		log.debug("createOMSDKAdVerifications 3");
		String[] vendorKeys = new String[]{restAndParamsArray[0]};
		if(restAndParamsArray[0].contains("__DELIMITER__"))
		{
			vendorKeys = restAndParamsArray[0].split("__DELIMITER__");
		}
		log.debug("createOMSDKAdVerifications 4");
		String[] params = new String[]{restAndParamsArray[1]};
		if(restAndParamsArray[1].contains("__DELIMITER__"))
		{
			params = restAndParamsArray[1].split("__DELIMITER__");
		}
		log.debug("createOMSDKAdVerifications 5");
		if(urls.length > 0)
		{
			log.debug("createOMSDKAdVerifications 6");
			for(int i = 0; i < urls.length; i++)
			{
				log.debug("createOMSDKAdVerifications 77");
				// Entries are matched by index, and a URL without both a key and params at its
				// index is skipped. In the example above only (u1,k1,p1) is built.
				if(i < vendorKeys.length && i < params.length)
				{
					log.debug("createOMSDKAdVerifications 88");
					log.logWithTag("AdSDK",
								 "tracking urls length = " + urls.length + ", url = " + urls[i] +
								 ", vendorKey = " + vendorKeys[i] + ", params = " + params[i]);
					adVerifications.add(new AdVerification(urls[i], vendorKeys[i], params[i]));

					log.debug("createOMSDKAdVerifications 99");
				}
			}
		}
		log.debug("createOMSDKAdVerifications 10");
		return adVerifications;
	}

	private static AdVerification convertAdVerification(final AdVerifications.Verification adVerification)
	{
		return new AdVerification(adVerification.getUrl(), adVerification.getVendorKey(),
											  adVerification.getParams());
	}

	/**
	 * SneakyThrows lets the checked MalformedURLException from new URL escape undeclared; it can
	 * already be thrown by the logging line. toVerificationResources catches it for each entry.
	 */
	@SneakyThrows
	private static VerificationScriptResource toVerificationScript(
			final AdVerification adVerification)
	{
		log.debug("adVerification.getVendorKey(): " + adVerification.getVendorKey());
		log.debug("new URL(adVerification.getURL()): " + new URL(adVerification.getUrl()));
		log.debug("adVerification.getParams(): " + adVerification.getParams());
		return VerificationScriptResource.createVerificationScriptResourceWithParameters(
				adVerification.getVendorKey(),
				new URL(adVerification.getUrl()), adVerification.getParams());
	}

	public static Collection<String> getNotExecutedTrackers(final Map<String, String> metadata)
	{

		List<String> adVerificationNotExecutedTrackers = new ArrayList<>();

		TrackingUrls.addUrls(metadata, "VERIFICATION_NOT_EXECUTED_TRACKERS",
												 adVerificationNotExecutedTrackers);
		for(int i = 0; i < adVerificationNotExecutedTrackers.size(); i++)
		{
			log.debug(
					"adVerificationNotExecutedTrackers: " + adVerificationNotExecutedTrackers.get(i));
			if(adVerificationNotExecutedTrackers.get(i).contains("[REASON]"))
			{
				// Every [REASON] in a URL becomes the literal 3; URLs without it are returned
				// unchanged.
				adVerificationNotExecutedTrackers.set(i,
						adVerificationNotExecutedTrackers.get(i)
								.replace("[REASON]",
										  "3"));
			}
		}
		return adVerificationNotExecutedTrackers;
	}

}
