/*
 * Routes an incoming deep link by the exact path of its URI. Most paths may store navigation
 * parameters in app preferences, then send the same intent on to the splash screen and finish.
 * Password-reset paths can instead pass the link's "t" token to the view model, whose callback
 * opens the forgot-password screen.
 */
package com.zaldezo.patient.share.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.zaldezo.patient.gotoForgotPassword
import com.zaldezo.patient.mvvm.model.common.NotificationEvent
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.splash.SplashScreenActivity
import com.zaldezo.patient.mvvm.viewModel.splash.DeepLinkViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import kotlinx.coroutines.launch

class ParseDeepLinkActivity : BaseLifecycleActivity<DeepLinkViewModel>() {

	internal var TAG = "ParseDeepLinkActivity"

	companion object {
		val SMS_HALO_INVITE_DEEP_LINK = "/cm/hic/"
		val PHONE_VERIFY_DEEP_LINK = "/cm/pvo/"
		val PHONE_CHANGE_DEEP_LINK = "/cm/pvc/"
		val PASSWORD_RESET_PHONE_DEEP_LINK = "/cm/prs/"
		val PASSWORD_RESET_EMAIL_DEEP_LINK = "/cm/pre/"
		val APP_DOWNLOAD_DEEP_LINK = "/get/"
		val APP_REFERRAL_PAGE_DEEP_LINK = "/link/referral"
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		var intent = getIntent()
		// When the data is null, the call below returns at its own null check, so the splash
		// screen is the only activity started.
		if (intent == null || intent.data == null) {
			startActivity(Intent(this, SplashScreenActivity::class.java))
			finish()
		}

		openDeepLink(intent)
	}

	override fun getViewModelClass(): Class<DeepLinkViewModel> {
		return DeepLinkViewModel::class.java
	}

	override fun showCroutonNotification(pMessage: NotificationEvent,
	                                     pOnClickListener: View.OnClickListener) {

	}

	private fun openDeepLink(pIntent: Intent) {
		// Assigning the flags replaces any flags the intent already carried. The same intent
		// object is later retargeted and started.
		pIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
		var deepLinkUrl = pIntent.data
		if (deepLinkUrl == null) {
			return
		}
		Log.d(TAG, "Deep Link : " + deepLinkUrl)
		deepLinkUrl.let {
			// Paths must match a constant exactly, so a path such as "/cm/pre" without the
			// trailing slash falls through to the else branch.
			when (it.path) {
				// A password-reset link whose token is being checked returns without starting
				// another activity or finishing this one; navigation happens when the check calls
				// back. A link that can't be checked opens the app as other links do.
				PASSWORD_RESET_EMAIL_DEEP_LINK -> {
					if (checkForgotPassWordByEmailToken(pIntent)) return
					pIntent.setClass(this, SplashScreenActivity::class.java)
				}

				PASSWORD_RESET_PHONE_DEEP_LINK -> {
					if (checkForgotPassWordByEmailToken(pIntent)) return
					pIntent.setClass(this, SplashScreenActivity::class.java)
				}

				APP_REFERRAL_PAGE_DEEP_LINK -> {
					var params = HashMap<String, String?>()
					// Any earlier deeplinkData is overwritten with this single entry, and the
					// link's query is ignored.
					params.put("REQUEST_NAVIGATE_PARAM", "3")
					JioAppPreferences.INSTANCE.deeplinkData = params
					pIntent.setClass(this, SplashScreenActivity::class.java)
				}

				else -> {
					// With no query string, deeplinkData is left unchanged and the link still
					// opens the splash screen.
					deepLinkUrl.query?.let {
						// Trailing empty pieces are dropped, so "a=1&" yields ["a=1"]. If a name
						// repeats, the last value wins.
						var deepLinkQueryParam = it.split("&".toRegex()).dropLastWhile { it.isEmpty() }
						var queryParam = HashMap<String, String?>()

						deepLinkQueryParam.let {
							for (i in deepLinkQueryParam.indices) {
								try {
									// Only the first "=" separates name and value, and an
									// empty value is dropped. For "a=1&b=&c=x=y", "b=" becomes
									// ["b"] and is skipped, while "c=x=y" stores c -> "x=y".
									var splitParam = deepLinkQueryParam[i].split("=".toRegex(), 2).dropLastWhile { it.isEmpty() }
									if (splitParam.size >= 2) {
										queryParam[splitParam[0]] = splitParam[1]
									}
								} catch (pE: Exception) {
									pE.printStackTrace()
								}
							}
						}

						JioAppPreferences.INSTANCE.deeplinkData = queryParam
					}

					pIntent.setClass(this, SplashScreenActivity::class.java)
				}
			}
		}
		// The intent keeps its data URI, so the splash screen receives the original link.
		startActivity(pIntent)
		finish()
	}

	/** True when the link's token is being checked. */
	private fun checkForgotPassWordByEmailToken(dataIntent: Intent?): Boolean {
		val userProfile = JioGlobalVariables.INSTANCE.getUserProfile()
		val hasIntentData = dataIntent != null && dataIntent.data != null
		// A user who is logged in and not anonymous gets false here, so the link goes to the
		// splash screen.
		val checkForgotPassword = !JioAppPreferences.INSTANCE.isLogin || (JioAppPreferences.INSTANCE.isLogin && userProfile != null && userProfile.anonymous)
		if (hasIntentData && checkForgotPassword) {
			val uri = dataIntent!!.data
			if (uri != null) {
				val token = uri.getQueryParameter("t")
				if (token != null) {
					// The check starts in a coroutine, and true is returned without waiting for
					// its result.
					launch {
						viewModel.checkTokenToResetPassword(token, {
							gotoForgotPassword(token)
						})
					}
					return true
				}
			}
		}
		return false
	}
}
