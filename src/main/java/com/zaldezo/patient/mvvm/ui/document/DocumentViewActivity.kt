/*
 * Opens a detail screen chosen by a TargetScreen object that is read from TransferObjectCache
 * under the SCREEN_INTENT key. The lookup happens in onStart, and the result goes through a when
 * over the sealed TargetScreen subclasses. A PrescriptionDetailById value makes the back stack
 * switch to a prescription detail fragment for that id.
 */
package com.zaldezo.patient.mvvm.ui.document

import android.os.Parcel
import android.os.Parcelable
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.mvvm.model.prescription.OrderPrescription
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription.PrescriptionDetailFragment
import com.zaldezo.patient.mvvm.utils.TransferObjectCache
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class DocumentViewActivity : BaseLifecycleActivity<BaseViewModel>() {
    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun onStart() {
        super.onStart()

        (TransferObjectCache.popObject(TransferObjectCache.KEYS.SCREEN_INTENT) as? TargetScreen)?.let {
            when (it) {
                is TargetScreen.PrescriptionDetailById -> {
                    // The stored id is an Int, but newInstance takes a Long, so it is widened
                    // here. For example, 42 becomes 42L.
                    backStack.switchFragment(
                        PrescriptionDetailFragment.newInstance(it.prescriptionId.toLong()),
                        true,
                        FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
                    )
                }
                is TargetScreen.OrderDetail -> {
                    /* no-op, OrderDetail not implemented */
                }
            }
        }
    }

    /**
     * Sealed, so the only TargetScreen values are the two nested subclasses below.
     */
    sealed class TargetScreen {
        class PrescriptionDetailById(val prescriptionId: Int): TargetScreen(), Parcelable {
            /**
             * Writes only the id. createFromParcel must read the same fields in the same order, or
             * the restored object gets wrong values.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(prescriptionId)
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Android looks up a static field named CREATOR to rebuild Parcelable objects, and
             * naming the companion CREATOR provides that field.
             */
            companion object CREATOR: Parcelable.Creator<PrescriptionDetailById> {
                override fun createFromParcel(parcel: Parcel): PrescriptionDetailById {
                    return PrescriptionDetailById(parcel.readInt())
                }

                override fun newArray(size: Int): Array<PrescriptionDetailById?> {
                    return arrayOfNulls(size)
                }
            }
        }
        class OrderDetail(val prescription: OrderPrescription): TargetScreen()
    }

}
