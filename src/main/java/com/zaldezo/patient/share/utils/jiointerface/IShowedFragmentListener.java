package com.zaldezo.patient.share.utils.jiointerface;

/**
 * Notified with a fragment's position as it is shown or hidden.
 */
public interface IShowedFragmentListener {
	/**
	 * 
	 * @param position
	 *            Vi tri se show
	 */
	void onShowedFragment(int position);
	
	
	/**
	 * 
	 * @param position
	 *            Hide when flip out of
	 */
	void onHiddenFragment(int position);
}
