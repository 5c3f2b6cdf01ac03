/*
 * Sealed set of actions on a list item at a given position; Add and Update may leave the Uri null,
 * while Remove and ViewDetail require one.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy

import android.net.Uri

sealed class ItemAction constructor(
    val position: Int
) {
    class Add(position: Int, var uri: Uri? = null) : ItemAction(position)

    class Update(position: Int, var uri: Uri? = null ) : ItemAction(position)

    class Remove(position: Int, var uri: Uri) : ItemAction(position)

    class ViewDetail(position: Int, var uri: Uri) : ItemAction(position)

}
