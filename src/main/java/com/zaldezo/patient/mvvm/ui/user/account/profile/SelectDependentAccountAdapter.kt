/*
 * Shows a list of user profiles as selectable rows, each with an avatar, name, date of birth plus
 * relationship, a premium icon and a check icon. The adapter inflates a row per position and hands
 * that profile to the holder, which fills the views and wires the clicks. Selection lives in each
 * profile's checked flag, which the rows, selectAll and the callback all share. A tap flips that
 * flag, redraws the icon and passes the whole list to the callback, while selectAll sets every
 * flag and rebinds the rows.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.user.UserProfile

class SelectDependentAccountAdapter(
    private var itemList: ArrayList<UserProfile>,
    private val onDependentClickListener: (ArrayList<UserProfile>) -> Unit
) : RecyclerView.Adapter<SelectDependentAccountAdapter.SelectDependentAccountHolder>() {

    override fun getItemCount(): Int = itemList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectDependentAccountHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_user_dependent, parent, false)
        return SelectDependentAccountHolder(view)
    }

    // bind data into the views
    override fun onBindViewHolder(holder: SelectDependentAccountHolder, position: Int) {
        val transactions = itemList[position]
        holder.bindData(transactions)
    }

    // class to manage views
    inner class SelectDependentAccountHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var context: Context? = itemView.context
        fun bindData(userProfile: UserProfile) {
            // Glide only runs when urlAvatar has text; with null or empty, this binding leaves the
            // avatar view as it already was.
            if (!userProfile.urlAvatar.isNullOrEmpty()) {
                Glide.with(itemView.context)
                    .load(userProfile.imageURL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.circleCropTransform()
                        .error(R.drawable.ic_avatar_user_default_blue)
                        .placeholder(R.drawable.ic_avatar_user_default_blue))
                    .into(itemView.findViewById<ImageView>(R.id.ivAvatar))
            }
            itemView.findViewById<TextView>(R.id.tvName).text = userProfile.fullNameWithFallback
            itemView.findViewById<TextView>(R.id.tvDob).text = userProfile.formattedDOB
            userProfile.relationship?.let {
                // With formattedDOB "D" and a relationship named "R", the line reads "D | R"; a
                // null relationship or null name keeps just "D".
                if (it.name != null) itemView.findViewById<TextView>(R.id.tvDob).text =
                    itemView.findViewById<TextView>(R.id.tvDob).text.toString() +
                            " | " + userProfile.relationship!!.name
            }
            // GONE rather than INVISIBLE, so non-subscriber rows keep no space for the icon.
            itemView.findViewById<ImageView>(R.id.tvPremiumLabel).visibility =
                if (userProfile.isSubscriber) View.VISIBLE else View.GONE
            // A tap anywhere on the row forwards to the check icon, so both paths run the same
            // toggle.
            itemView.setOnClickListener {
                itemView.findViewById<AppCompatImageView>(R.id.ivCheck).callOnClick()
            }

            // Toggle the selection and report the whole list
            itemView.findViewById<AppCompatImageView>(R.id.ivCheck)
                .setOnClickListener {
                    // The flag is flipped before the icon and the callback, so both see the new
                    // state.
                    userProfile.checked = !userProfile.checked

                    if (userProfile.checked) {
                        itemView.findViewById<AppCompatImageView>(R.id.ivCheck)
                            .setImageDrawable(
                                ContextCompat.getDrawable(
                                    itemView.context,
                                    R.drawable.ic_checked_blue
                                )
                            )
                    } else {
                        itemView.findViewById<AppCompatImageView>(R.id.ivCheck)
                            .setImageDrawable(
                                ContextCompat.getDrawable(
                                    itemView.context,
                                    R.drawable.ic_un_check_blue
                                )
                            )
                    }

                    // The callback gets the adapter's entire list, not just this row, and finds
                    // the ticked profiles through their checked flags.
                    onDependentClickListener.invoke(itemList)
                }

            // The icon is set on every bind because holders are reused, and a recycled row would
            // otherwise keep the previous profile's icon.
            if (userProfile.checked) {
                itemView.findViewById<AppCompatImageView>(R.id.ivCheck)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.ic_checked_blue
                        )
                    )
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivCheck)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.ic_un_check_blue
                        )
                    )
            }
        }
    }

    /**
     * Sets every profile's flag, then rebinds all rows so their icons match; unlike a tap, it does
     * not call the callback.
     */
    fun selectAll(selected: Boolean) {
        itemList.map { it.checked = selected }
        notifyDataSetChanged()
    }

}
