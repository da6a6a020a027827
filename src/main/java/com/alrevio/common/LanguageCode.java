/*
 * Reads the device language code from an Activity's configuration and compares codes ignoring
 * case.
 */
package com.alrevio.common;

import android.app.Activity;

import java.util.Locale;

public class LanguageCode {
	public static String getLanguage(Activity activity) {
		 
		Locale LocaleData = activity.getResources().getConfiguration().locale;
		String strLanguage = LocaleData.getLanguage();
 
		// Only Chinese gets the country appended, so zh with TW yields "zh-TW", while other
		// languages stay bare like "en".
		if(strLanguage.equalsIgnoreCase("zh"))
			strLanguage+="-" + LocaleData.getCountry();
 
		return strLanguage;
	}
 
	public static boolean compareLanguage(String Source, String CompareCode) {
 
		if(Source.equalsIgnoreCase(CompareCode))
			return true;
 
		return false;
	}
}
