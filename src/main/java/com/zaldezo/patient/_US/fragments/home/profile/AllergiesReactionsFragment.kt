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
import com.zaldezo.patient._US.view.adapter.profile.AllergiesReactionsAdapter
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.models.halo.GrantItem
import com.zaldezo.patient.share.entity.response.AllergyResponse
import com.zaldezo.patient.share.service.ServiceManager

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * The user's (or a dependent's) allergies with their reactions. With update rights a row can be
 * edited or deleted and a new allergy added; every change reloads the list from the server.
 */
class AllergiesReactionsFragment : BaseFragment() {

    private var mUserId: Long = 0
    private var mIsAllowUpdate = true
    private val mAllergies = ArrayList<AllergyResponse.Allergy>()
    private var mAdapter: AllergiesReactionsAdapter? = null

    override fun getTrackingScreenName(): String = "AllergiesReactions"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_record_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.fprl_title_tv).text = getString(R.string.frag_profile_allergies_title)
        view.findViewById<View>(R.id.fprl_back_iv).setOnClickListener { finishActivity() }
        view.findViewById<View>(R.id.fprl_add_btn).visibility = if (mIsAllowUpdate) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.fprl_add_btn).setOnClickListener { showInputDialog(null) }

        mAdapter = AllergiesReactionsAdapter(this, mAllergies)
        val listView = view.findViewById<ListView>(R.id.fprl_list)
        listView.adapter = mAdapter
        listView.setOnItemClickListener { _, _, position, _ ->
            if (mIsAllowUpdate) showInputDialog(mAllergies[position])
        }
        listView.setOnItemLongClickListener { _, _, position, _ ->
            if (mIsAllowUpdate) confirmDelete(mAllergies[position])
            mIsAllowUpdate
        }
        loadAllergies()
    }

    private fun loadAllergies() {
        showLoading()
        ServiceManager.INSTANCE().getAllAllergies(JioAppPreferences.INSTANCE.getTokenValue(), mUserId, object : Callback<AllergyResponse> {
            override fun success(result: AllergyResponse, response: Response?) {
                if (!isAdded) return
                hideLoading()
                if (result.success) {
                    mAllergies.clear()
                    mAllergies.addAll(result.allergies ?: emptyList())
                    mAdapter?.notifyDataSetChanged()
                    view?.findViewById<View>(R.id.fprl_empty_tv)?.visibility = if (mAllergies.isEmpty()) View.VISIBLE else View.GONE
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
     * A null allergy adds a new one; otherwise the given one is edited.
     */
    private fun showInputDialog(allergy: AllergyResponse.Allergy?) {
        val content = layoutInflater.inflate(R.layout.dialog_profile_record_input, null)
        val nameEdt = content.findViewById<EditText>(R.id.dpri_name_edt)
        val detailEdt = content.findViewById<EditText>(R.id.dpri_detail_edt)
        nameEdt.hint = getString(R.string.frag_profile_allergy_hint)
        detailEdt.hint = getString(R.string.frag_profile_reaction_hint)
        nameEdt.setText(allergy?.allergy)
        detailEdt.setText(allergy?.reaction)
        AlertDialog.Builder(requireContext())
            .setView(content)
            .setPositiveButton(R.string.dialog_ok) { dialog, _ ->
                val name = nameEdt.text.toString().trim()
                val reaction = detailEdt.text.toString().trim()
                // An allergy without a name is not sent.
                if (name.isNotEmpty()) save(allergy, name, reaction)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.dialog_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun save(allergy: AllergyResponse.Allergy?, name: String, reaction: String) {
        showLoading()
        val token = JioAppPreferences.INSTANCE.getTokenValue()
        if (allergy == null) {
            ServiceManager.INSTANCE().addAllergy(token, mUserId, name, reaction, reloadCallback)
        } else {
            ServiceManager.INSTANCE().editAllergy(token, mUserId, allergy.allergyID.toString(), name, reaction, reloadCallback)
        }
    }

    private fun confirmDelete(allergy: AllergyResponse.Allergy) {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.frag_profile_delete_item_confirm, allergy.allergy))
            .setPositiveButton(R.string.dialog_yes) { dialog, _ ->
                showLoading()
                ServiceManager.INSTANCE().deleteAllergy(JioAppPreferences.INSTANCE.getTokenValue(), mUserId, allergy.allergyID.toString(), reloadCallback)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.dialog_no) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private val reloadCallback = object : Callback<ResultResponse> {
        override fun success(result: ResultResponse, response: Response?) {
            if (!isAdded) return
            hideLoading()
            if (result.success) loadAllergies() else showMessage(result.message)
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
        fun newInstance(grantList: List<GrantItem>, userId: Long): AllergiesReactionsFragment {
            return AllergiesReactionsFragment().apply {
                mUserId = userId
                mIsAllowUpdate = grantList.isEmpty() || grantList[0].allowUpdate == true
            }
        }
    }
}
