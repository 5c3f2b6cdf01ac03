/*
 * Dialog showing one medication's details: name, quantity, directions, sub-directions and note,
 * closed by a collapse icon. newInstance sets data directly on the instance. onCreateDialog then
 * styles the window, onCreateView inflates the layout, and onViewCreated wires the close click and
 * calls bindData. data is lateinit, so bindData throws if the dialog is shown without going
 * through newInstance.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.MedicationInfo
import com.zaldezo.patient.mvvm.model.prescription.OrderMedicationItemData

class PrescriptionMedicationDialogFragment : DialogFragment() {
    lateinit var data: MedicationInfo

    companion object {
        fun newInstance(data: MedicationInfo): PrescriptionMedicationDialogFragment {
            val fragment = PrescriptionMedicationDialogFragment()
            fragment.data = data
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.run {
            // The no-title feature has to be requested before the dialog's content is set, which
            // is why it happens here rather than after the view is created.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            val params = this.attributes
            // dimAmount only takes effect with FLAG_DIM_BEHIND set, so the flag is added with or
            // to keep the existing flags.
            params.dimAmount = 0.8f
            params.flags =
                params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            attributes = params
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_prescription_medication_detail,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.imgCollapseMedication).setOnClickListener {
            dismiss()
        }
        bindData()
    }

    fun bindData() {
        // OrderMedicationItemData entries show exDescription as the name; any other MedicationInfo
        // shows medicationName.
        if (data is OrderMedicationItemData) {
            requireView().findViewById<TextView>(R.id.tvMedicationName).text =
                (data as OrderMedicationItemData).exDescription
        } else {
            requireView().findViewById<TextView>(R.id.tvMedicationName).text = data.medicationName
        }

        requireView().findViewById<TextView>(R.id.tvTotalTake).text = data.quantityDescription
        requireView().findViewById<TextView>(R.id.tvDescription).text = data.direction
        requireView().findViewById<TextView>(R.id.tvFrequencyTime).text = data.subDirection
        requireView().findViewById<TextView>(R.id.tvAdditionalNote).text = data.note
    }

    override fun getTheme(): Int {
        return R.style.AnimFadeInDialog
    }
}
