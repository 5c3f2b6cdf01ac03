/*
 * Holds one language row and binds an enum entry to it. The icon is loaded through Glide, the name
 * comes from its string resource, and the radio button is checked from isSelected. Each view is
 * looked up once and may be absent, in which case that part of the binding is skipped.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.languageSetting

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zaldezo.patient.R

class LanguageSettingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val context: Context = view.context
    private val constraintLanguageItem: View? =
        view.findViewById<ConstraintLayout>(R.id.constraint_language_item)
    private val imvLanguageIcon: AppCompatImageView? = view.findViewById(R.id.imv_language_icon)
    private val tvLanguageName: AppCompatTextView? = view.findViewById(R.id.tv_language_name)
    private val rdbLanguageItem: AppCompatRadioButton? = view.findViewById(R.id.rdb_language_item)

    fun bindData(
        languageEnum: LanguageEnum,
        onLanguageItemSelected: ((LanguageEnum) -> Unit)? = null
    ) {
        imvLanguageIcon?.let { Glide.with(context).load(languageEnum.iconResId).into(it) }
        tvLanguageName?.text = context.getString(languageEnum.languageName)
        rdbLanguageItem?.isChecked = languageEnum.isSelected
        constraintLanguageItem?.setOnClickListener {
            // Clicking a row that is already selected does nothing. Otherwise the callback runs
            // with this entry; in the adapter, that callback moves the selection and redraws all
            // rows.
            if (languageEnum.isSelected) return@setOnClickListener
            onLanguageItemSelected?.let { it(languageEnum) }
        }
    }

}
