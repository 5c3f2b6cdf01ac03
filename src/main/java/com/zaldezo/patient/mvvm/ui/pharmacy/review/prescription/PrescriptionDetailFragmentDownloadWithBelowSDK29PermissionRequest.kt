/*
 * Holds a below-SDK-29 download that is waiting on the storage-write permission. grant() runs
 * downloadWithBelowSDK29 with the saved URL and file name. proceed() asks for the permission again
 * with request code 41, and cancel() does nothing.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class PrescriptionDetailFragmentDownloadWithBelowSDK29PermissionRequest(target: PrescriptionDetailFragment, mFileURL: String, fileName: String) : GrantableRequest {
  /**
   * A weak reference does not keep the fragment alive. Once it has been collected, each method
   * returns without doing anything.
   */
  private val weakTarget: WeakReference<PrescriptionDetailFragment> = WeakReference<PrescriptionDetailFragment>(target)

  private val mFileURL: String = mFileURL
  private val fileName: String = fileName

  override fun proceed() {
    val target = weakTarget.get() ?: return
    target.requestPermissions(PERMISSION_DOWNLOADWITHBELOWSDK29, 41)
  }

  override fun grant() {
    val target = weakTarget.get() ?: return
    target.downloadWithBelowSDK29(mFileURL, fileName)
  }

  override fun cancel() {
  }
}
