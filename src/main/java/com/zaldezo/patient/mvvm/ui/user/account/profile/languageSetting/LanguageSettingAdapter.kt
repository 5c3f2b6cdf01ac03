/*
 * Shows every language as a radio row and tracks one selection through each entry's isSelected
 * flag. The list starts with the language stored in JioAppPreferences selected. A row click calls
 * updateLanguageSelected, which moves the flag and redraws, and getLanguageSelected reads it back
 * when the fragment saves.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.languageSetting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zaldezo.patient.R
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class LanguageSettingAdapter : RecyclerView.Adapter<LanguageSettingViewHolder>() {

    private var languageList: List<LanguageEnum> = LanguageEnum.languageList
        .map { languageEnum ->
            languageEnum.apply {
                // If the stored language matches no entry, no row starts selected and
                // getLanguageSelected returns null.
                isSelected = languageId == JioAppPreferences.INSTANCE.language
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageSettingViewHolder {
        return LanguageSettingViewHolder(
            view = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_language_setting_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: LanguageSettingViewHolder, position: Int) {
        holder.bindData(languageList[position]) { languageItem ->
            updateLanguageSelected(languageItem.languageId)
        }
    }

    override fun getItemCount(): Int {
        return languageList.size
    }

    fun updateLanguageSelected(languageId: String) {
        // apply changes the enum constants in place, so this clears the flag on every other entry.
        // For example, picking "en" leaves ENGLISH true and VIETNAMESE false.
        languageList = languageList.map { languageEnum ->
            languageEnum.apply {
                isSelected = languageEnum.languageId == languageId
            }
        }
        notifyDataSetChanged()
    }

    fun getLanguageSelected(): LanguageEnum? {
        return languageList.find { it.isSelected }
    }
}
