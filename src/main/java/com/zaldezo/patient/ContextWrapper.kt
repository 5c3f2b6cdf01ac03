package com.zaldezo.patient

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

/**
 * Wraps a base context so its resources use the app's chosen language (BaseJioActivity and
 * CallingService wrap their base context with it in attachBaseContext).
 */
class ContextWrapper(base: Context) : android.content.ContextWrapper(base) {
    companion object {
        @JvmStatic
        fun wrap(context: Context, newLocale: Locale): ContextWrapper {
            val configuration = Configuration(context.resources.configuration)
            Locale.setDefault(newLocale)
            configuration.setLocale(newLocale)
            configuration.setLocales(LocaleList(newLocale))
            return ContextWrapper(context.createConfigurationContext(configuration))
        }
    }
}
