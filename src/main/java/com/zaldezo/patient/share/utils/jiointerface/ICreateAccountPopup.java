package com.zaldezo.patient.share.utils.jiointerface;

import com.zaldezo.base.fragment.base.BaseFragment;

/**
 * Define Action Jio for handling event from start with Jio
 */
public interface ICreateAccountPopup {
    void onCreateEmailAccount();
    void onEmployerSubscription();
    void onDismissed();
    void onLoggedIn();
    /**
     * Receives the fragment in which the Facebook registration completed.
     */
    void onRegisterFacebookSuccess(BaseFragment fragment);
}
