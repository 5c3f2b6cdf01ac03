/*
 * Holds one appointment participant's details and turns them into a display name. Every field is
 * nullable and defaults to null, and fullName is private, so callers reach it only through the
 * name method.
 */
package com.zaldezo.patient.mvvm.model.appointment

import android.content.Context
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.medical_test_result.JioFile
import com.zaldezo.patient.mvvm.utils.NameBuilder

data class ECP(val userID: Long?=null, val firstName: String?=null, val lastName: String?=null,
               val roleType: String?=null, val imageGUID: String?=null, private val fullName: String?=null,
               val title: String?=null, val avatar: JioFile?=null, val gender: String?=null,
               var specialty:String?=null,var avatarMobileURL:String?=null) {
    /**
     * Lab technicians get a fixed resource string, or null when context is null; anyone else gets
     * NameBuilder's choice among fullName, title, firstName and lastName.
     */
    fun getFullNameWithFallbackBasedOnRole(context: Context?) =
            if(roleType == "LAB_TECHNICIAN")
                context?.getString(R.string.fragment_hv_confirm_lab_technician)
            else
                NameBuilder.getFullNameWithFallback(fullName,title,firstName,lastName)
}
