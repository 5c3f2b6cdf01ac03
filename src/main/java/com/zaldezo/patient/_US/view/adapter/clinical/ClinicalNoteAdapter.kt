package com.zaldezo.patient._US.view.adapter.clinical

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.base.jiointerface.OnRecyclerViewItemClickListener
import com.zaldezo.base.widget.adapter.BaseRecyclerAdapter
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.record.clinical.ClinicalNote
import com.zaldezo.patient.mvvm.model.record.clinical.NOTE_TYPE
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Keeps the caller's list by reference and shows it in order. The item count always equals the
 * list size.
 */
class ClinicalNoteAdapter(
    private val context: Context,
    private val mAllClinicalNoteList: List<ClinicalNote>
) : BaseRecyclerAdapter<ClinicalNoteAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_clinical_note, parent, false),
                parent
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Holders are recycled, so the current listener is attached again on every bind.
        viewHolder.setOnRecyclerViewItemClickListener(onItemClickListener)
        viewHolder.bindData(mAllClinicalNoteList[position])
    }

    override fun getItemCount(): Int {
        return mAllClinicalNoteList.size
    }

    /**
     * Nothing to close, because these rows have no swipe layout.
     */
    override fun closeAllItems() {

    }

    /**
     * 0 means no swipe layout for any position.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return 0
    }

    inner class ViewHolder(itemView: View, parent: ViewGroup) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // A click is ignored while no listener is set.
                if (onRecyclerViewItemClickListener != null && onRecyclerViewItemClickListener != null) {
                    // adapterPosition can be RecyclerView.NO_POSITION (-1) if the row is clicked
                    // while it is being removed.
                    onRecyclerViewItemClickListener!!.onRecyclerViewItemClick(
                            this,
                            parent,
                            adapterPosition,
                            false
                    )
                }
            }
        }

        private var onRecyclerViewItemClickListener: OnRecyclerViewItemClickListener? = null

        fun bindData(clinicalNote: ClinicalNote) {
            itemView.findViewById<TextView>(R.id.tv_name).text = clinicalNote.title

            itemView.findViewById<CardView>(R.id.card_unseen)?.visibility = View.GONE
            // Each branch sets the badge, background and title colour, so a recycled row keeps
            // nothing from its previous note.
            if (clinicalNote.unread){
                itemView.findViewById<CardView>(R.id.card_unseen)?.visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.constraint_container)?.setBackgroundResource(R.drawable.bg_white_right_radius_10)
                itemView.findViewById<TextView>(R.id.tv_name).setTextColor(
                        ContextCompat.getColor(context, R.color.main_blue)
                )
            }else{
                itemView.findViewById<CardView>(R.id.card_unseen)?.visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.constraint_container)?.setBackgroundResource(R.drawable.bg_white_radius_10)
                itemView.findViewById<TextView>(R.id.tv_name).setTextColor(
                        ContextCompat.getColor(context, R.color.headline)
                )
            }

            // A null or empty description hides the subtitle rather than leaving a blank line.
            if (TextUtils.isEmpty(clinicalNote.description)) {
                itemView.findViewById<TextView>(R.id.tv_clinical_title)?.visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tv_clinical_title)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_clinical_title)?.text = clinicalNote.description
            }

            // dateCreated is read as epoch milliseconds and formatted for the device locale.
            itemView.findViewById<TextView>(R.id.tv_date_time).text =
                    DateUtil.parseTimestampInMillisecondToDateForCurrentLocale(clinicalNote.dateCreated)
            // Medical examination and vitals notes show their image in the icon button. Every
            // other note type shows the doctor's circular avatar.
            if (clinicalNote.noteType == NOTE_TYPE.MEDICAL_EXAMINATION.toString()
                || clinicalNote.noteType == NOTE_TYPE.VITALS.toString()
            ) {
                // With no imageUrl, nothing is loaded into the icon.
                clinicalNote.imageUrl?.let {
                    Glide.with(context)
                            .asBitmap()
                            .load(it)
                            .apply(RequestOptions().skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .centerInside())
                            .into(object : CustomTarget<Bitmap?>() {
                                override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                ) {
                                    // The bitmap is set through post, so it is applied on the
                                    // view's UI thread.
                                    itemView.findViewById<FloatingActionButton>(R.id.iv_icon).post {
                                        itemView.findViewById<FloatingActionButton>(R.id.iv_icon)
                                                .setImageBitmap(resource)
                                    }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {

                                }
                            })
                }
                itemView.findViewById<FloatingActionButton>(R.id.iv_icon).visibility = View.VISIBLE
                itemView.findViewById<CircleImageView>(R.id.iv_avatar).visibility = View.GONE
            } else {
                itemView.findViewById<FloatingActionButton>(R.id.iv_icon).visibility = View.GONE
                itemView.findViewById<CircleImageView>(R.id.iv_avatar).visibility = View.VISIBLE
                itemView.findViewById<CircleImageView>(R.id.iv_avatar).loadCircleDoctorAvatar(
                    clinicalNote.imageUrl,
                    clinicalNote.doctorGender
                )
            }
        }

        fun setOnRecyclerViewItemClickListener(onRecyclerViewItemClickListener: OnRecyclerViewItemClickListener) {
            this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener
        }
    }
}
