/*
 * Photo tile for a prescription image that inflates its layout into itself and forwards taps on
 * the edit card, the remove card and the image to one listener. A caller binds a list position and
 * a uri with bindData, which loads the image into the tile, and can hide the button row with
 * showButtons. The edit and remove callbacks receive the tile itself so the caller can read its
 * position and uri, while the image tap sends only the uri. Taps are ignored while no listener is
 * set, since each handler checks the field at click time.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zaldezo.patient.R

class PrescriptionPhotoView : FrameLayout {
    /**
     * Stays 0 until bindData stores the caller's index.
     */
    var position = 0
    /**
     * Null until bindData, so a tap on the image before binding sends null to onViewFullscreen.
     */
    var uri: Uri? = null
    var onEditPrescriptionPhotoListener: OnEditPrescriptionPhotoListener? = null

    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching to this frame makes the layout's views children of the tile, which is why
        // findViewById below finds them.
        inflater.inflate(R.layout.layout_prescription_photo, this, true)
        findViewById<CardView>(R.id.prescriptionEdit).setOnClickListener {
            if (onEditPrescriptionPhotoListener != null) {
                onEditPrescriptionPhotoListener!!.onEdit(this)
            }
        }
        findViewById<CardView>(R.id.prescriptionRemove).setOnClickListener {
            if (onEditPrescriptionPhotoListener != null) {
                onEditPrescriptionPhotoListener!!.onRemove(this)
            }
        }
        findViewById<ImageView>(R.id.imageView).setOnClickListener {
            if (onEditPrescriptionPhotoListener != null) {
                onEditPrescriptionPhotoListener!!.onViewFullscreen(uri)
            }
        }
    }

    /**
     * Same setup as the code constructor, used when the tile is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_prescription_photo, this, true)
        findViewById<CardView>(R.id.prescriptionEdit).setOnClickListener {
            if (onEditPrescriptionPhotoListener != null) {
                onEditPrescriptionPhotoListener!!.onEdit(this)
            }
        }
        findViewById<CardView>(R.id.prescriptionRemove).setOnClickListener {
            if (onEditPrescriptionPhotoListener != null) {
                onEditPrescriptionPhotoListener!!.onRemove(this)
            }
        }
        findViewById<ImageView>(R.id.imageView).setOnClickListener {
            if (onEditPrescriptionPhotoListener != null) {
                onEditPrescriptionPhotoListener!!.onViewFullscreen(uri)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_prescription_photo, this, true)
        findViewById<CardView>(R.id.prescriptionEdit).setOnClickListener {
            if (onEditPrescriptionPhotoListener != null) {
                onEditPrescriptionPhotoListener!!.onEdit(this)
            }
        }
        findViewById<CardView>(R.id.prescriptionRemove).setOnClickListener {
            if (onEditPrescriptionPhotoListener != null) {
                onEditPrescriptionPhotoListener!!.onRemove(this)
            }
        }
        findViewById<ImageView>(R.id.imageView).setOnClickListener {
            if (onEditPrescriptionPhotoListener != null) {
                onEditPrescriptionPhotoListener!!.onViewFullscreen(uri)
            }
        }
    }

    /**
     * Sets the same field as direct assignment and returns the tile for chained calls with
     * bindData.
     */
    fun setOnEditMedicationListener(onEditPrescriptionPhotoListener: OnEditPrescriptionPhotoListener): PrescriptionPhotoView {
        this.onEditPrescriptionPhotoListener = onEditPrescriptionPhotoListener
        return this
    }

    fun showButtons(isShow: Boolean) {
        // GONE also frees the row's space in the layout, unlike INVISIBLE.
        findViewById<LinearLayout>(R.id.buttonLayout)
            .setVisibility(if (isShow) VISIBLE else GONE)
    }

    fun bindData(position: Int, uri: Uri): PrescriptionPhotoView {
        this.position = position
        this.uri = uri
        // Both caches are skipped, so each bind decodes the image from the uri again instead of
        // reusing an earlier copy for the same uri.
        Glide.with(findViewById<ImageView>(R.id.imageView)).load(uri).apply(
            RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
        ).into(findViewById<ImageView>(R.id.imageView))

        return this
    }

    interface OnEditPrescriptionPhotoListener {
        fun onEdit(prescriptionPhotoView: PrescriptionPhotoView)
        fun onRemove(prescriptionPhotoView: PrescriptionPhotoView)
        fun onViewFullscreen(uri: Uri?)
    }

}
