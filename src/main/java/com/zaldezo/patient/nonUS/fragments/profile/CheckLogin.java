/*
 * Declares a single callback method, checkLoginAndRunPending, for implementers.
 */
package com.zaldezo.patient.nonUS.fragments.profile;

public interface CheckLogin {
	public void checkLoginAndRunPending();
}
