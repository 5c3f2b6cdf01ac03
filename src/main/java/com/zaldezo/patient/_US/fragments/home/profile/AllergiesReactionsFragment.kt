/*
 * Plugs the allergy texts and calls into ProfileRecordListFragment. Each record's allergy is the
 * name shown and edited, and its reaction is the detail. Load, add, edit and delete go to the
 * matching ServiceManager allergy calls for mUserId, using the token the base class passes in. The
 * base class owns the list, the dialogs and the reloading, so this class only maps between
 * AllergyResponse and the generic name/detail pair.
 */
package com.zaldezo.patient._US.fragments.home.profile

import android.widget.BaseAdapter

import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.R
import com.zaldezo.patient._US.view.adapter.profile.AllergiesReactionsAdapter
import com.zaldezo.patient.share.entity.models.halo.GrantItem
import com.zaldezo.patient.share.entity.response.AllergyResponse
import com.zaldezo.patient.share.service.ServiceManager

import retrofit.Callback

/**
 * The user's (or a dependent's) allergies with their reactions (see ProfileRecordListFragment).
 */
class AllergiesReactionsFragment : ProfileRecordListFragment<AllergyResponse.Allergy, AllergyResponse>() {

    override fun getTrackingScreenName(): String = "AllergiesReactions"

    override val titleRes = R.string.frag_profile_allergies_title
    override val nameHintRes = R.string.frag_profile_allergy_hint
    override val detailHintRes = R.string.frag_profile_reaction_hint

    override fun makeAdapter(items: List<AllergyResponse.Allergy>): BaseAdapter = AllergiesReactionsAdapter(this, items)
    override fun nameOf(item: AllergyResponse.Allergy): String? = item.allergy
    override fun detailOf(item: AllergyResponse.Allergy): String? = item.reaction
    /**
     * A null allergies list reaches the base class as null; the base class turns it into an empty
     * list and shows the empty text.
     */
    override fun itemsOf(result: AllergyResponse): List<AllergyResponse.Allergy>? = result.allergies

    override fun load(token: String, callback: Callback<AllergyResponse>) =
        ServiceManager.INSTANCE().getAllAllergies(token, mUserId, callback)

    override fun add(token: String, name: String, detail: String, callback: Callback<ResultResponse>) =
        ServiceManager.INSTANCE().addAllergy(token, mUserId, name, detail, callback)

    /**
     * The row is addressed by its allergyID as a string, sent together with the trimmed name and
     * detail from the dialog.
     */
    override fun edit(token: String, item: AllergyResponse.Allergy, name: String, detail: String, callback: Callback<ResultResponse>) =
        ServiceManager.INSTANCE().editAllergy(token, mUserId, item.allergyID.toString(), name, detail, callback)

    /**
     * Delete needs only the row's allergyID; the base class asks for confirmation before this
     * runs.
     */
    override fun delete(token: String, item: AllergyResponse.Allergy, callback: Callback<ResultResponse>) =
        ServiceManager.INSTANCE().deleteAllergy(token, mUserId, item.allergyID.toString(), callback)

    companion object {
        /**
         * Editing is allowed with no grants at all; otherwise the first grant's allowUpdate decides.
         */
        @JvmStatic
        fun newInstance(grantList: List<GrantItem>, userId: Long): AllergiesReactionsFragment {
            return AllergiesReactionsFragment().apply {
                mUserId = userId
                // A null allowUpdate counts as false. Only the first grant is read, so grants
                // [null, true] give no editing.
                mIsAllowUpdate = grantList.isEmpty() || grantList[0].allowUpdate == true
            }
        }
    }
}
