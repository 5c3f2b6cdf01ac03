/*
 * Maps each of three keys to one string entry in the private "Consumer_Pref" shared preferences,
 * written through set and read back through get.
 */
package com.zaldezo.patient.mvvm.service

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.zaldezo.base.application.BaseApplication

@SuppressLint("NewApi")
enum class ConsumerPreferences(val key: String) {
	VERSION("version"),
	APP_VERSION("app_version"),
	PHARMACY_ORDER_CREATE_REMIND("pharmacy_order_create_remind");

	/**
	 * The preferences are looked up from the application context on every access rather than
	 * cached.
	 */
	private val sharedPreferences: SharedPreferences
		get() = BaseApplication.getContext().applicationContext.getSharedPreferences("Consumer_Pref",
			Context.MODE_PRIVATE)

	// Values are stored Base64-encoded
	fun set(value: Any) = sharedPreferences.edit()
			.putString(key, Base64.encodeToString(value.toString().toByteArray(Charsets.UTF_8), Base64.DEFAULT)).apply()

	/**
	 * Returns null when the key was never set or when the stored text fails to decode, in which
	 * case the error is printed.
	 */
	fun get(): String? =
			sharedPreferences.getString(key, null)?.let {
				try {
					Base64.decode(it.toByteArray(Charsets.UTF_8), Base64.DEFAULT).toString(Charsets.UTF_8)
				} catch (e: Exception) {
					e.printStackTrace()
					null
				}
			}
}
