/*
 * Drives a server-backed list of name/detail records. onViewCreated wires the views, hands mItems
 * to the subclass adapter and starts loadItems. Taps and long presses open the edit and delete
 * dialogs. Each add, edit or delete reports through reloadCallback, which on success calls
 * loadItems again, so the list is re-read from the server after every successful change. mUserId
 * and mIsAllowUpdate must be set before the view is created, because onViewCreated reads the
 * rights once to show or hide the add button. Server answers that arrive after the fragment is no
 * longer added are dropped.
 */
package com.zaldezo.patient._US.fragments.home.profile

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.patient.R
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * A list of the user's (or a dependent's) health records of one kind (allergies, conditions), each
 * a name with a detail. With update rights a row can be edited or deleted and a new one added;
 * every change reloads the list from the server. Subclasses give the texts, the adapter and the calls.
 */
abstract class ProfileRecordListFragment<T, Res : ResultResponse> : BaseFragment() {

    /**
     * Whose records are shown; the subclasses pass it to their server calls.
     */
    protected var mUserId: Long = 0
    protected var mIsAllowUpdate = true
    /**
     * A val filled in place by loadItems, because this same list object is what makeAdapter
     * receives.
     */
    protected val mItems = ArrayList<T>()
    private var mAdapter: BaseAdapter? = null

    protected abstract val titleRes: Int
    protected abstract val nameHintRes: Int
    protected abstract val detailHintRes: Int
    protected abstract fun makeAdapter(items: List<T>): BaseAdapter
    protected abstract fun nameOf(item: T): String?
    protected abstract fun detailOf(item: T): String?
    protected abstract fun itemsOf(result: Res): List<T>?
    protected abstract fun load(token: String, callback: Callback<Res>)
    protected abstract fun add(token: String, name: String, detail: String, callback: Callback<ResultResponse>)
    protected abstract fun edit(token: String, item: T, name: String, detail: String, callback: Callback<ResultResponse>)
    protected abstract fun delete(token: String, item: T, callback: Callback<ResultResponse>)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_record_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.fprl_title_tv).text = getString(titleRes)
        view.findViewById<View>(R.id.fprl_back_iv).setOnClickListener { finishActivity() }
        // Without update rights the add button is gone, and the row listeners below ignore taps
        // and long presses.
        view.findViewById<View>(R.id.fprl_add_btn).visibility = if (mIsAllowUpdate) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.fprl_add_btn).setOnClickListener { showInputDialog(null) }

        mAdapter = makeAdapter(mItems)
        val listView = view.findViewById<ListView>(R.id.fprl_list)
        listView.adapter = mAdapter
        listView.setOnItemClickListener { _, _, position, _ ->
            if (mIsAllowUpdate) showInputDialog(mItems[position])
        }
        // Returning mIsAllowUpdate consumes the long press only when the delete dialog was
        // offered.
        listView.setOnItemLongClickListener { _, _, position, _ ->
            if (mIsAllowUpdate) confirmDelete(mItems[position])
            mIsAllowUpdate
        }
        loadItems()
    }

    private fun loadItems() {
        showLoading()
        load(JioAppPreferences.INSTANCE.getTokenValue(), object : Callback<Res> {
            override fun success(result: Res, response: Response?) {
                // Answers can arrive after the fragment was removed; this guard keeps them from
                // touching views or resources.
                if (!isAdded) return
                hideLoading()
                if (result.success) {
                    mItems.clear()
                    // A null list from itemsOf becomes empty, so the empty text shows instead of
                    // the old rows.
                    mItems.addAll(itemsOf(result) ?: emptyList())
                    mAdapter?.notifyDataSetChanged()
                    view?.findViewById<View>(R.id.fprl_empty_tv)?.visibility = if (mItems.isEmpty()) View.VISIBLE else View.GONE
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
     * A null item adds a new one; otherwise the given one is edited.
     */
    private fun showInputDialog(item: T?) {
        val content = layoutInflater.inflate(R.layout.dialog_profile_record_input, null)
        val nameEdt = content.findViewById<EditText>(R.id.dpri_name_edt)
        val detailEdt = content.findViewById<EditText>(R.id.dpri_detail_edt)
        nameEdt.hint = getString(nameHintRes)
        detailEdt.hint = getString(detailHintRes)
        // For a new record item is null, so both fields start empty; an existing row with a null
        // name or detail also starts empty there.
        nameEdt.setText(item?.let { nameOf(it) })
        detailEdt.setText(item?.let { detailOf(it) })
        AlertDialog.Builder(requireContext())
            .setView(content)
            .setPositiveButton(R.string.dialog_ok) { dialog, _ ->
                val name = nameEdt.text.toString().trim()
                val detail = detailEdt.text.toString().trim()
                // A record without a name is not sent.
                if (name.isNotEmpty()) save(item, name, detail)
                // The dialog closes whether or not anything was saved; a name of only spaces trims
                // to empty and is dropped without a message.
                dialog.dismiss()
            }
            .setNegativeButton(R.string.dialog_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun save(item: T?, name: String, detail: String) {
        showLoading()
        val token = JioAppPreferences.INSTANCE.getTokenValue()
        // Both paths share reloadCallback, so a success from either re-reads the whole list rather
        // than patching mItems.
        if (item == null) add(token, name, detail, reloadCallback) else edit(token, item, name, detail, reloadCallback)
    }

    private fun confirmDelete(item: T) {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.frag_profile_delete_item_confirm, nameOf(item)))
            .setPositiveButton(R.string.dialog_yes) { dialog, _ ->
                showLoading()
                // The row leaves the list only after the server confirms the delete and the reload
                // returns.
                delete(JioAppPreferences.INSTANCE.getTokenValue(), item, reloadCallback)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.dialog_no) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private val reloadCallback = object : Callback<ResultResponse> {
        override fun success(result: ResultResponse, response: Response?) {
            if (!isAdded) return
            hideLoading()
            // hideLoading runs first because loadItems shows the loading state again for the
            // re-read.
            if (result.success) loadItems() else showMessage(result.message)
        }

        override fun failure(error: RetrofitError?) {
            if (!isAdded) return
            hideLoading()
            showMessage(error?.message)
        }
    }

    private fun showMessage(message: String?) {
        // Without a context, as after detaching, the message is dropped; a null or empty message
        // falls back to the generic error text.
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(if (message.isNullOrEmpty()) getString(R.string.error_message_unknown) else message)
            .setPositiveButton(R.string.dialog_ok, null)
            .show()
    }
}
