/*
 * Pulls referral and UTM tracking values out of a referral string, keeps them in a private
 * preferences file, and reads them back or clears them on request. parsAndSaveReferral parses and
 * saves in one call, and retrieveReferralParams returns whatever was last stored, with null for
 * any value never saved.
 */
package de.obviza.sync2.ui.share_app;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ReferralHelper
{
	private static final String PREFS_FILE_NAME = "ReferralParamsFile";

	/**
	 * Only these keys are ever written to or read from the preferences file; index 0 is also the
	 * key for the raw referral string.
	 */
	public static final String[] EXPECTED_PARAMETERS = new String[]
			{"referral", "utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign"};

	public static void parsAndSaveReferral(Context context, String url)
	{
		if (url == null)
		{
			return;
		}

		Map<String, String> params = new HashMap<>();

		try
		{
			// Decoding happens first so that encoded separators take part in the split:
			// "utm_source%3Dmail%26x" becomes "utm_source=mail&x". A malformed escape returns
			// without saving anything.
			url = URLDecoder.decode(url, "UTF-8");
		}
		catch (UnsupportedEncodingException | IllegalArgumentException e)
		{
			return;
		}

		try
		{
			// The whole decoded string is the default referral value, and a "referral=..." part
			// overwrites it: "referral=abc&utm_source=mail" stores referral "abc" and utm_source
			// "mail".
			params.put(EXPECTED_PARAMETERS[0], url);
			String[] declarations = url.split("&");
			String[] parameterParts;
			for (String parameter : declarations)
			{
				// String.split drops trailing empty parts, so "utm_term=" gives one part and gets
				// "AndroidApp", just like a bare "utm_term"; a part with two equals signs gives
				// three parts and is skipped.
				parameterParts = parameter.split("=");
				if (parameterParts.length == 1)
				{
					params.put(parameterParts[0], "AndroidApp");
				}
				else if (parameterParts.length == 2)
				{
					params.put(parameterParts[0], parameterParts[1]);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		storeReferralParams(context, params);
	}


	private static void storeReferralParams(Context context, Map<String, String> params)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = settings.edit();

		String parameterValue;
		// Keys missing from this parse are not removed, so values saved by an earlier call stay in
		// place.
		for (String parameterName : EXPECTED_PARAMETERS)
		{
			parameterValue = params.get(parameterName);
			if (parameterValue == null)
			{
				continue;
			}

			prefsEditor.putString(parameterName, parameterValue);
		}

		// commit writes synchronously, so a retrieveReferralParams call right afterwards sees the
		// new values.
		prefsEditor.commit();
	}

	public static UtmSourceInfo retrieveReferralParams(Context context)
	{
		UtmSourceInfo result = new UtmSourceInfo();

		SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);

		String referral = settings.getString(EXPECTED_PARAMETERS[0], null);
		String utmSource = settings.getString(EXPECTED_PARAMETERS[1], null);
		String utmMedium = settings.getString(EXPECTED_PARAMETERS[2], null);
		String utmTerm = settings.getString(EXPECTED_PARAMETERS[3], null);
		String utmContent = settings.getString(EXPECTED_PARAMETERS[4], null);
		String utmCampaign = settings.getString(EXPECTED_PARAMETERS[5], null);

		result.setReferral(referral);
		result.setUtmSource(utmSource);
		result.setUtmMedium(utmMedium);
		result.setUtmTerm(utmTerm);
		result.setUtmContent(utmContent);
		result.setUtmCampaign(utmCampaign);

		return result;
	}

	public static void clearReferralFile(Context context)
	{
		try
		{
			SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = settings.edit();
			prefsEditor.clear();
			prefsEditor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
