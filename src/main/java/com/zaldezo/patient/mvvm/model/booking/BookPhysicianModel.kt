/*
 * Collects the user's choices across a booking flow in one mutable object, whose nullable fields
 * start empty and are set as each step finishes. A few read-only properties derive values from
 * those fields: the price from the payment type, the appointment kind from the office type, and
 * the service country id with a fallback. Parcelable support goes through the companion CREATOR,
 * which Android looks up as a static field.
 */
package com.zaldezo.patient.mvvm.model.booking

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.zaldezo.patient.mvvm.model.ServiceCountryIdResponse
import com.zaldezo.patient.mvvm.model.reward.UserVoucher
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinicService
import com.zaldezo.patient.mvvm.model.user.UserCredit
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.model.user.UserRewardResponse
import com.zaldezo.patient.nonUS.entity.models.PaymentTypeResponse
import com.zaldezo.patient.nonUS.entity.models.VerifyReferralCodeResponse
import com.zaldezo.patient.share.entity.models.physician.ServiceCountry
import com.zaldezo.patient.share.entity.response.physician.GetProviderProfileResponse
import java.util.Date

/**
 * Use to keep user’s selected information in the booking journey
 */
class BookPhysicianModel : Parcelable {
    /** General Physician Booking */
    var doctorProfile: GetProviderProfileResponse? = null
    var office: GetProviderProfileResponse.Office? = null
    var officeType: String? = null

    /** Smart Clinic Booking */
    var clinics: ArrayList<SmartClinic>? = null
    var smartClinic: SmartClinic? = null
    var clinicService: SmartClinicService? = null

    var location: LatLng? = null
    var address: String? = null

    var userReward: UserRewardResponse? = null
    var userReferral: VerifyReferralCodeResponse.CodeDetail? = null
    var reason: String? = null

    var selectedUserPromotion: UserPromotion? = null
    var selectedUserCredit: UserCredit? = null
    var selectedUserVoucher: UserVoucher? = null
    var serviceCountryIdResponse: ServiceCountryIdResponse? = null

    // Falls back to the id from serviceCountryIdResponse when none was set
    var serviceCountryId: Int? = null
        get() = field ?: serviceCountryIdResponse?.serviceCountryID

    var syncSelectedTimePosition: Pair<Int, Int>? = null

    var serviceCountry: ServiceCountry? = null
    var paymentType: PaymentTypeResponse? = null
    var windowStart: Date? = null
    var windowEnd: Date? = null

    var isRewardSelectedByUser: Boolean? = null

    var isExportInvoice: Boolean? = null

    var fullNameInvoice: String? = null
    var emailInvoice: String? = null

    var cardPaymentDetail: CardPaymentDetail? = null
    var addressInvoice: String? = null

    var syncBookingPaymentMethod: String? = null
    var syncUserProfile: UserProfile? = null

    var marketingOrHomePanelPromotionCode: String? = null
    var employerName: String? = null
    var taxCode: String? = null
    var entryInstruction: String? = null

    /**
     * Returns 0.0 when paymentType, its data or its price is null, so callers always get a number.
     */
    val finalPrice: Double
        get() = paymentType?.data?.price ?: 0.0

    /**
     * Compares officeType ignoring case: "homeVisit" yields "HOMEVISIT", while "Clinic" or any
     * other text yields "TELEMEDICINE". A null officeType throws NullPointerException from the !!
     * check, so it must be set before this is read.
     */
    val appointmentType
        get() = if (officeType!!.equals("HOMEVISIT", ignoreCase = true)) {
            "HOMEVISIT"
        } else {
            "TELEMEDICINE"
        }

    /**
     * True when at least one of promotion, voucher or credit is chosen; it does not count how many
     * are chosen.
     */
    fun hasAnySelectedReward(): Boolean {
        return selectedUserPromotion != null || selectedUserVoucher != null || selectedUserCredit != null
    }

    /**
     * False when no promotion is selected or when its isCreditCardPromo flag is null.
     */
    fun hasAnySelectedCreditCardPromo(): Boolean {
        return selectedUserPromotion?.isCreditCardPromo ?: false
    }

    /**
     * Zero marks that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<BookPhysicianModel> {
        override fun createFromParcel(parcel: Parcel): BookPhysicianModel {
            parcel.readInt()
            return BookPhysicianModel()
        }

        override fun newArray(size: Int): Array<BookPhysicianModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BookPhysicianModel> = Creator()
    }
}
