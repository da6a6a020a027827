package com.valravan.util;

import android.content.Context;

import java.util.Locale;

public class ALocale {
    /**
     * The locale the app's resources use now, as language and country, e.g. "ko_KR".
     */
    public static String getCurrentDefaultLocaleStr(Context _context) {
        Locale locale = _context.getResources().getConfiguration().locale;
        return locale.toString();
    }
}
