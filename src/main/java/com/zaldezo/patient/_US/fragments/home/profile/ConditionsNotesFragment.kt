/*
 * Plugs the medical-condition texts and calls into ProfileRecordListFragment. Each record's
 * condition is the name shown and edited, and its note is the detail. Load, add, edit and delete
 * go to the matching ServiceManager condition calls for mUserId, using the token the base class
 * passes in. The list, the dialogs and the reload after each change all live in the base class;
 * this class only maps ConditionResponse to the generic name/detail pair.
 */
package com.zaldezo.patient._US.fragments.home.profile

import android.widget.BaseAdapter

import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.R
import com.zaldezo.patient._US.view.adapter.profile.ConditionsNotesAdapter
import com.zaldezo.patient.share.entity.models.halo.GrantItem
import com.zaldezo.patient.share.entity.response.ConditionResponse
import com.zaldezo.patient.share.service.ServiceManager

import retrofit.Callback

/**
 * The user's (or a dependent's) medical conditions with their notes (see ProfileRecordListFragment).
 */
class ConditionsNotesFragment : ProfileRecordListFragment<ConditionResponse.Condition, ConditionResponse>() {

    override fun getTrackingScreenName(): String = "ConditionsNotes"

    override val titleRes = R.string.frag_profile_conditions_title
    override val nameHintRes = R.string.frag_profile_condition_hint
    override val detailHintRes = R.string.frag_profile_note_hint

    override fun makeAdapter(items: List<ConditionResponse.Condition>): BaseAdapter = ConditionsNotesAdapter(this, items)
    override fun nameOf(item: ConditionResponse.Condition): String? = item.condition
    override fun detailOf(item: ConditionResponse.Condition): String? = item.note
    /**
     * A null conditions list reaches the base class as null; the base class shows it as an empty
     * list with the empty text.
     */
    override fun itemsOf(result: ConditionResponse): List<ConditionResponse.Condition>? = result.conditions

    override fun load(token: String, callback: Callback<ConditionResponse>) =
        ServiceManager.INSTANCE().getAllConditions(token, mUserId, callback)

    override fun add(token: String, name: String, detail: String, callback: Callback<ResultResponse>) =
        ServiceManager.INSTANCE().addCondition(token, mUserId, name, detail, callback)

    /**
     * The row is addressed by its conditionID as a string, sent together with the trimmed name and
     * note from the dialog.
     */
    override fun edit(token: String, item: ConditionResponse.Condition, name: String, detail: String, callback: Callback<ResultResponse>) =
        ServiceManager.INSTANCE().editCondition(token, mUserId, item.conditionID.toString(), name, detail, callback)

    /**
     * Delete needs only the row's conditionID; the base class asks for confirmation before this
     * runs.
     */
    override fun delete(token: String, item: ConditionResponse.Condition, callback: Callback<ResultResponse>) =
        ServiceManager.INSTANCE().deleteCondition(token, mUserId, item.conditionID.toString(), callback)

    companion object {
        /**
         * Editing is allowed with no grants at all; otherwise the first grant's allowUpdate decides.
         */
        @JvmStatic
        fun newInstance(grantList: List<GrantItem>, userId: Long): ConditionsNotesFragment {
            return ConditionsNotesFragment().apply {
                mUserId = userId
                // A null allowUpdate counts as false. Only the first grant is read, so grants
                // [null, true] leave the list read-only.
                mIsAllowUpdate = grantList.isEmpty() || grantList[0].allowUpdate == true
            }
        }
    }
}
