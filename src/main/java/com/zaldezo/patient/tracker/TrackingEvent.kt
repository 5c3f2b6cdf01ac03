/*
 * Holds the string constants used as event names and bundle keys when logging through AppTracker,
 * and tables that map Int ids to names from TrackerEvents. Name holds event names such as
 * Close_Screen, which AppTracker.trackCloseScreenEvent logs. Param holds keys such as Screen and
 * UserID that AppTracker.Builder writes into its bundle. AdjustEvent keeps two Int-to-String
 * tables, each built through unsafeLazy.
 */
package com.zaldezo.patient.tracker

import com.zaldezo.patient.TrackerEvents
import com.zaldezo.patient.mvvm.utils.unsafeLazy

object TrackingEvent {
    /**
     * Each value equals its constant's name, so the logged string matches the identifier in code.
     */
    object Name {
        const val Close_Screen = "Close_Screen"
        const val UnSupported_District = "UnSupported_District"
        const val Service_Item_Selected = "Service_Item_Selected"
        const val SubService_Item_Selected = "SubService_Item_Selected"
        const val Btn_Register_Facebook_Clicked = "Btn_Register_Facebook_Clicked"
        const val Btn_Register_Clicked = "Btn_Register_Clicked"
        const val Btn_Login_Facebook_Clicked = "Btn_Login_Facebook_Clicked"
        const val Btn_Login_Clicked = "Btn_Login_Clicked"
        const val Continue_Btn_Clicked = "Continue_Btn_Clicked"
        const val No_Doctor = "No_Doctor"
        const val Patient_Item_Selected = "Patient_Item_Selected"
        const val Doctor_Item_Selected = "Doctor_Item_Selected"
        const val Chat_Btn_Clicked = "Chat_Btn_Clicked"
        const val Choose_Location_Again_Clicked = "Choose_Location_Again_Clicked"
        const val Book_Btn_Clicked = "Book_Btn_Clicked"
        const val Send_CS_Booking_Request_Clicked = "Send_CS_Booking_Request_Clicked"
        const val Book_Another_Service_Clicked = "Book_Another_Service_Clicked"
        const val Cancel_Booking = "Cancel_Booking"
        const val Service_Info_Selected = "Service_Info_Selected"
        const val Successful_Booking = "Successful_Booking"
        const val Failed_Booking = "Failed_Booking"
        const val Successful_CS_Booking_Request = "Successful_CS_Booking_Request"
        const val Failed_CS_Booking_Request = "Failed_CS_Booking_Request"
        const val Successful_Register = "Successful_Register"
        const val Successful_Register_Facebook = "Successful_Register_Facebook"
        const val Successful_Login = "Successful_Login"
        const val Successful_Login_Facebook = "Successful_Login_Facebook"
        const val Home_Panel_Clicked = "Home_Panel_Clicked"
    }

    /**
     * Values that addParam stores under these keys are strings cut to FIREBASE_PARAM_VALUE_LIMIT
     * characters, while the keys themselves are passed on unchanged.
     */
    object Param {
        const val Latitude = "Latitude"
        const val Longitude = "Longitude"
        const val DistrictCode = "DistrictCode"
        const val DistrictName = "DistrictName"
        const val Screen = "Screen"
        const val ServiceCountryID = "ServiceCountryID"
        const val ServiceTitle = "ServiceTitle"
        const val ClinicServiceID = "ClinicServiceID"
        const val EcpID = "EcpID"
        const val SelectedUserID = "SelectedUserID"
        /**
         * Every Builder writes this key as a Long in init and in addUserId, so passing it to
         * addParam would replace the Long with a string.
         */
        const val UserID = "UserID"
        const val BookingType = "BookingType"
        const val PaymentMethod = "PaymentMethod"
        const val ErrorCode = "ErrorCode"
        const val ErrorMessage = "ErrorMessage"
        const val TotalCreditValue = "TotalCreditValue"
        /**
         * The only value ending in an underscore, and Builder never shortens names, so any key
         * formed from this prefix reaches the bundle at full length.
         */
        const val PopupURLPrefix = "PopupURL_"
        const val PromotionTitle = "PromotionTitle"
        const val VoucherTitle = "VoucherTitle"
        const val PanelID = "PanelID"
        const val PanelAction = "PanelAction"
    }

    /**
     * Shares its name with com.adjust.sdk.AdjustEvent, which AppTracker imports, so code needing
     * both must qualify one of them.
     */
    object AdjustEvent {
        /**
         * Maps an Int id to a TrackerEvents name; an id not in the table, such as 9 or 13, makes
         * get return null, so a caller must handle a missing entry.
         */
        val bookingHVEventName by unsafeLazy {
            hashMapOf<Int, String>(
                Pair(7, TrackerEvents.BOOKHV_GENERAL),
                Pair(8, TrackerEvents.BOOKHV_PEDIATRICS),
                Pair(10, TrackerEvents.BOOKHV_KIDNEY),
                Pair(11, TrackerEvents.BOOKHV_DIABETES),
                Pair(12, TrackerEvents.BOOKHV_CARDIOLOGY),
                Pair(17, TrackerEvents.BOOKHV_AHCU),
                Pair(18, TrackerEvents.BOOKHV_NURSING),
                Pair(19, TrackerEvents.BOOKHV_STD),
                Pair(20, TrackerEvents.BOOKHV_CANCER),
                Pair(21, TrackerEvents.BOOKHV_BABYCARE)
            )
        }

        /**
         * Has entries only for ids 7 and 8, so an id present in bookingHVEventName, such as 10,
         * returns null here.
         */
        val bookingTeleMedEventName by unsafeLazy {
            hashMapOf<Int, String>(
                Pair(7, TrackerEvents.BOOKTELE_GENERAL),
                Pair(8, TrackerEvents.BOOKTELE_PEDIATRICS)
            )
        }
    }
}
