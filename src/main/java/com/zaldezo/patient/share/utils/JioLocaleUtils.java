package com.zaldezo.patient.share.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zaldezo.base.application.BaseApplication;

import java.util.Locale;

public class JioLocaleUtils {
    /**
	 * Change the app language but not restart.
	 *
	 * @param pApplication application
	 * @param config       Config of locale
	 * @param pLanguage    Set this language.
	 */
	public static void updateConfig(BaseApplication pApplication, Configuration config, Locale pLanguage) {
		// A null language falls back to US English. Locale.setDefault also changes what
		// JioCalculatorUtil.getConvertLocale returns.
		Locale locale = pLanguage != null ? pLanguage : Locale.US;
		Locale.setDefault(locale);
		// Works on a copy, so the caller's Configuration is left unchanged.
		Configuration configNew = new Configuration(config);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			configNew.setLocale(locale);
			pApplication.getApplicationContext().createConfigurationContext(configNew);
			Resources res = pApplication.getBaseContext().getResources();
			res.updateConfiguration(configNew, res.getDisplayMetrics());
		} else {
			configNew.locale = locale;
			Resources res = pApplication.getBaseContext().getResources();
			res.updateConfiguration(configNew, res.getDisplayMetrics());
		}
	}

    /**
     * Change the app language but not restart.
     *
     * @param pLanguage    Set this language.
     */
    public static Context updateConfigLanguage(Context pContext, Locale pLanguage) {
        // pLanguage must not be null, since Locale.setDefault throws NullPointerException on null.
        // The resources of pContext are updated in place, and the same context is returned.
        Locale.setDefault(pLanguage);
        Resources res = pContext.getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = new Configuration(res.getConfiguration());
        conf.locale = pLanguage;
        res.updateConfiguration(conf, dm);
        return pContext;
    }

}
