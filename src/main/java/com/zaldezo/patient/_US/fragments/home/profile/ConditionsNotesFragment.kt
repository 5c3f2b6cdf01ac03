package com.zaldezo.patient._US.fragments.home.profile

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.patient.R
import com.zaldezo.patient._US.view.adapter.profile.ConditionsNotesAdapter
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.models.halo.GrantItem
import com.zaldezo.patient.share.entity.response.ConditionResponse
import com.zaldezo.patient.share.service.ServiceManager

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * The user's (or a dependent's) medical conditions with their notes. With update rights a row can be
 * edited or deleted and a new condition added; every change reloads the list from the server.
 */
class ConditionsNotesFragment : BaseFragment() {

    private var mUserId: Long = 0
    private var mIsAllowUpdate = true
    private val mConditions = ArrayList<ConditionResponse.Condition>()
    private var mAdapter: ConditionsNotesAdapter? = null

    override fun getTrackingScreenName(): String = "ConditionsNotes"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_record_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.fprl_title_tv).text = getString(R.string.frag_profile_conditions_title)
        view.findViewById<View>(R.id.fprl_back_iv).setOnClickListener { finishActivity() }
        view.findViewById<View>(R.id.fprl_add_btn).visibility = if (mIsAllowUpdate) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.fprl_add_btn).setOnClickListener { showInputDialog(null) }

        mAdapter = ConditionsNotesAdapter(this, mConditions)
        val listView = view.findViewById<ListView>(R.id.fprl_list)
        listView.adapter = mAdapter
        listView.setOnItemClickListener { _, _, position, _ ->
            if (mIsAllowUpdate) showInputDialog(mConditions[position])
        }
        listView.setOnItemLongClickListener { _, _, position, _ ->
            if (mIsAllowUpdate) confirmDelete(mConditions[position])
            mIsAllowUpdate
        }
        loadConditions()
    }

    private fun loadConditions() {
        showLoading()
        ServiceManager.INSTANCE().getAllConditions(JioAppPreferences.INSTANCE.getTokenValue(), mUserId, object : Callback<ConditionResponse> {
            override fun success(result: ConditionResponse, response: Response?) {
                if (!isAdded) return
                hideLoading()
                if (result.success) {
                    mConditions.clear()
                    mConditions.addAll(result.conditions ?: emptyList())
                    mAdapter?.notifyDataSetChanged()
                    view?.findViewById<View>(R.id.fprl_empty_tv)?.visibility = if (mConditions.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    showMessage(result.message)
                }
            }

            override fun failure(error: RetrofitError?) {
                if (!isAdded) return
                hideLoading()
                showMessage(error?.message)
            }
        })
    }

    /**
     * A null condition adds a new one; otherwise the given one is edited.
     */
    private fun showInputDialog(condition: ConditionResponse.Condition?) {
        val content = layoutInflater.inflate(R.layout.dialog_profile_record_input, null)
        val nameEdt = content.findViewById<EditText>(R.id.dpri_name_edt)
        val detailEdt = content.findViewById<EditText>(R.id.dpri_detail_edt)
        nameEdt.hint = getString(R.string.frag_profile_condition_hint)
        detailEdt.hint = getString(R.string.frag_profile_note_hint)
        nameEdt.setText(condition?.condition)
        detailEdt.setText(condition?.note)
        AlertDialog.Builder(requireContext())
            .setView(content)
            .setPositiveButton(R.string.dialog_ok) { dialog, _ ->
                val name = nameEdt.text.toString().trim()
                val note = detailEdt.text.toString().trim()
                // A condition without a name is not sent.
                if (name.isNotEmpty()) save(condition, name, note)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.dialog_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun save(condition: ConditionResponse.Condition?, name: String, note: String) {
        showLoading()
        val token = JioAppPreferences.INSTANCE.getTokenValue()
        if (condition == null) {
            ServiceManager.INSTANCE().addCondition(token, mUserId, name, note, reloadCallback)
        } else {
            ServiceManager.INSTANCE().editCondition(token, mUserId, condition.conditionID.toString(), name, note, reloadCallback)
        }
    }

    private fun confirmDelete(condition: ConditionResponse.Condition) {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.frag_profile_delete_item_confirm, condition.condition))
            .setPositiveButton(R.string.dialog_yes) { dialog, _ ->
                showLoading()
                ServiceManager.INSTANCE().deleteCondition(JioAppPreferences.INSTANCE.getTokenValue(), mUserId, condition.conditionID.toString(), reloadCallback)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.dialog_no) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private val reloadCallback = object : Callback<ResultResponse> {
        override fun success(result: ResultResponse, response: Response?) {
            if (!isAdded) return
            hideLoading()
            if (result.success) loadConditions() else showMessage(result.message)
        }

        override fun failure(error: RetrofitError?) {
            if (!isAdded) return
            hideLoading()
            showMessage(error?.message)
        }
    }

    private fun showMessage(message: String?) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(if (message.isNullOrEmpty()) getString(R.string.error_message_unknown) else message)
            .setPositiveButton(R.string.dialog_ok, null)
            .show()
    }

    companion object {
        /**
         * Editing is allowed with no grants at all; otherwise the first grant's allowUpdate decides.
         */
        @JvmStatic
        fun newInstance(grantList: List<GrantItem>, userId: Long): ConditionsNotesFragment {
            return ConditionsNotesFragment().apply {
                mUserId = userId
                mIsAllowUpdate = grantList.isEmpty() || grantList[0].allowUpdate == true
            }
        }
    }
}
