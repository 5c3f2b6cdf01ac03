/*
 * Lets the user pick the app language from a list and save it. onViewCreated gives the
 * RecyclerView a LanguageSettingAdapter, makes back close the fragment, and makes Save read the
 * adapter's selection. An unchanged choice just closes the screen. A new one goes through a
 * yes/cancel dialog and then a server call through LanguageSettingViewModel, and only on success
 * is the language stored and the application restarted.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.languageSetting

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.base.widget.AdjustableImageView
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.nonUS.view.adapter.SimpleVerticalDividerItemDecoration
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class LanguageSettingFragment : BaseLifeCycleFragment<LanguageSettingViewModel>() {

    override fun getViewModelClass(): Class<LanguageSettingViewModel> {
        return LanguageSettingViewModel::class.java
    }

    /**
     * The adapter is created with the fragment, so its starting selection comes from the language
     * stored at that moment. It keeps the user's pick across view recreation while this instance
     * lives.
     */
    private val languageAdapter = LanguageSettingAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_language_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * This runs after the view exists. Each lookup is a safe call, so a missing id skips only that
     * piece of wiring.
     */
    private fun initView() {
        setupLanguageRecyclerView()
        view?.findViewById<AdjustableImageView>(R.id.imv_back)?.setOnClickListener {
            finishFragment()
        }
        view?.findViewById<AppCompatButton>(R.id.btn_save_language)?.setOnClickListener {
            saveUserLanguageClicked()
        }
    }

    private fun setupLanguageRecyclerView() {
        view?.findViewById<RecyclerView>(R.id.recycler_language)?.apply {
            adapter = languageAdapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(SimpleVerticalDividerItemDecoration(requireContext()))
        }
    }

    private fun saveUserLanguageClicked() {
        // With no selected entry, Save does nothing.
        val languageSelected = languageAdapter.getLanguageSelected() ?: return
        // Picking the language already stored needs no server call or restart, so the screen just
        // closes.
        if (languageSelected.languageId == JioAppPreferences.INSTANCE.language) {
            finishFragment()
            return
        }
        showConfirmDialogRestartApplicationAfterLanguageChanged(languageSelected)
    }

    private fun showConfirmDialogRestartApplicationAfterLanguageChanged(languageSelected: LanguageEnum) {
        val alertDialog = DialogUtils.getAlertDialog(
            requireContext(),
            getString(R.string.app_name),
            getString(R.string.language_change_message),
            getString(R.string.alert_yes_button),
            getString(R.string.alert_nevermind_button),
            DialogUtils.FLAG_RESOURCE_NULL
        ) { dialog, which ->
            dialog.dismiss()
            // The dialog is dismissed for any button, but only the positive button goes on, so
            // cancelling leaves the stored language unchanged.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onUpdateUserLanguage(languageSelected)
            }
        }
        alertDialog.setCancelable(true)
        alertDialog.show()
    }

    private fun onUpdateUserLanguage(languageSelected: LanguageEnum) {
        // This runs before the request, so it happens even when the update then fails.
        JioGlobalVariables.refreshCache()
        viewModel.updateLanguage(languageSelected.languageId) { response ->
            if (response?.success == true) {
                viewModel.saveLanguageToPreference(languageSelected = languageSelected)
                baseActivity.restartApplication()
            } else {
                showAlert(response?.message)
            }
        }
    }

    companion object {
        fun newInstance(): LanguageSettingFragment {
            return LanguageSettingFragment()
        }
    }
}
