/*
 * Passes a GotoChangePhoneAction to the view model's auth call as its callback.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

suspend fun UserPersonalTabFragment.checkUnlinkFacebookAccountAuth() {
    viewModel.auth(GotoChangePhoneAction(this@checkUnlinkFacebookAccountAuth))
}
