/*
 * Declares the patient app's remote calls as one Retrofit interface, in which each method's
 * annotations fix one HTTP request: the verb, the path, and where each argument goes (URL query,
 * form field, path segment, multipart part or JSON body). Every method returns void and takes a
 * Callback as its last parameter, so each call is asynchronous and its result later reaches that
 * callback, either as the response type named in the Callback's type argument or as a failure.
 * Many calls send a token and userID pair as query parameters beside their own values. The
 * interface holds no state, so callers decide the order of calls in multi-step flows such as
 * create, edit and delete of the same record.
 */
package com.zaldezo.patient.share.service;

import com.zaldezo.base.entity.response.DataResponse;
import com.zaldezo.base.entity.response.MedicationFormsResponse;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.entity.response.StrengthUnitsResponse;
import com.zaldezo.base.entity.response.message.AttachmentUploadURLResponse;
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse;
import com.zaldezo.base.entity.response.message.ConversationResponse;
import com.zaldezo.base.entity.response.message.GetConversationResponse;
import com.zaldezo.patient.mvvm.model.appointment.Appointment;
import com.zaldezo.patient.mvvm.model.user.UserProfile;
import com.zaldezo.patient.share.entity.models.Goal;
import com.zaldezo.patient.share.entity.response.AllergyResponse;
import com.zaldezo.patient.share.entity.response.ConditionResponse;
import com.zaldezo.patient.share.entity.response.DataProviderAuthorizationUrlResponse;
import com.zaldezo.patient.share.entity.response.DataProviderStatusResponse;
import com.zaldezo.patient.share.entity.response.DataProvidersResponse;
import com.zaldezo.patient.share.entity.response.GetHeightResponse;
import com.zaldezo.patient.share.entity.response.LoginMethodResponse;
import com.zaldezo.patient.share.entity.response.LoginPermissionResponse;
import com.zaldezo.patient.share.entity.response.PhoneCountryResponse;
import com.zaldezo.patient.share.entity.response.SocialSignUpResponse;
import com.zaldezo.patient.share.entity.response.TrackingSettingResponse;
import com.zaldezo.patient.share.entity.response.UnSeenAlertCountResponse;
import com.zaldezo.patient.share.entity.response.UserResponse;
import com.zaldezo.patient.share.entity.response.appointment.PaymentMethodResponse;
import com.zaldezo.patient.share.entity.response.bg.BGQuickViewResponse;
import com.zaldezo.patient.share.entity.response.bg.GetBGStatsResponse;
import com.zaldezo.patient.share.entity.response.bg.GetMoreDataOfBGResponse;
import com.zaldezo.patient.share.entity.response.bp.BloodPressureResponse;
import com.zaldezo.patient.share.entity.response.bp.PressureActivityResponse;
import com.zaldezo.patient.share.entity.response.bp.PressureHistoryResponse;
import com.zaldezo.patient.share.entity.response.document_image.DocumentImageResponse;
import com.zaldezo.patient.share.entity.response.document_image.UserDocumentPageResponse;
import com.zaldezo.patient.share.entity.response.document_image.UserDocumentResponse;
import com.zaldezo.patient.share.entity.response.foodlog.AllNutrientsResponse;
import com.zaldezo.patient.share.entity.response.foodlog.AverageMacronutrientResponse;
import com.zaldezo.patient.share.entity.response.foodlog.DailyMacronutrientResponse;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogAddFavoriteResponse;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogByTypeResponse;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogJournalResponse;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogNutritionResponse;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogPhotoResponse;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodLogPhotoUploadResponse;
import com.zaldezo.patient.share.entity.response.foodlog.DataFoodSearchResponse;
import com.zaldezo.patient.share.entity.response.foodlog.DataUserDietGoalResponse;
import com.zaldezo.patient.share.entity.response.foodlog.GetMealDetailByIDResponse;
import com.zaldezo.patient.share.entity.response.foodlog.GetMoreDataOfMealFoodResponse;
import com.zaldezo.patient.share.entity.response.foodlog.LatestDailyMacronutrientsResponse;
import com.zaldezo.patient.share.entity.response.foodlog.NutritionFoodItemByIdResponse;
import com.zaldezo.patient.share.entity.response.hr.GetHeartRateQuickViewResponse;
import com.zaldezo.patient.share.entity.response.hr.GetMoreDataOfHeartRateResponse;
import com.zaldezo.patient.share.entity.response.medication.GetInsulinTypeResponse;
import com.zaldezo.patient.share.entity.response.physician.CountDataPhysicianResponse;
import com.zaldezo.patient.share.entity.response.physician.CountryModelResponse;
import com.zaldezo.patient.share.entity.response.physician.GetAvailableTimeForOfficeResponse;
import com.zaldezo.patient.share.entity.response.physician.GetPromotionCodesForUserResponse;
import com.zaldezo.patient.share.entity.response.physician.GetProviderProfileResponse;
import com.zaldezo.patient.share.entity.response.physician.PhysicianReviewResponse;
import com.zaldezo.patient.share.entity.response.steps.GetActivityStatsResponse;
import com.zaldezo.patient.share.entity.response.steps.GetMoreDataOfStepResponse;
import com.zaldezo.patient.share.entity.response.steps.GetStepQuickViewResponse;
import com.zaldezo.patient.share.entity.response.weight.WeightActivityResponse;
import com.zaldezo.patient.share.entity.response.weight.WeightHistoryResponse;
import com.zaldezo.patient.share.entity.response.weight.WeightResponse;
import com.zaldezo.patient.share.webrtc.jio.JioCallerInfo;
import com.zaldezo.patient.share.webrtc.jio.JioMessagingCallInfo;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface ServiceAPI {
	/**
	 * login Service
	 **/
	@POST("/jio/loginWithLinkedAccount")
	void loginWithLinkedAccount(@Query("deviceToken") String deviceToken, @Query("phoneType") String phoneType, @Query("linkedUserID") String linkedUserID, @Query("accessToken") String accessToken, @Query("loginAccountTypeID") int loginAccountTypeId, @Query("grantedPermissions") String grantedPermissions, @Query("languageCode") String languageCode, @Query("regionCode") String regionCode, @Query("anonymousToken") String anonymousToken, Callback<UserResponse> cb);

	/**
	 * Change Password Service
	 **/
	@Deprecated
    @FormUrlEncoded
    @POST("/jio/changePassword")
    void changePass(@Query("token") String token, @Query("userID") long userId, @Field("password") String password, @Query("loginAccountTypeID") Integer loginAccountTypeId, @Query("linkedUserID") String linkedUserID, @Query("accessToken") String accessToken, Callback<ResultResponse> cb);

    @Deprecated
    @FormUrlEncoded
    @POST("/jio/changePassword")
		void changePass(@Query("token") String token, @Query("userID") long userId, @Field("currentPassword") String currentPassword, @Field("password") String password, Callback<ResultResponse> cb);

	/**
	 * Sends the token as the only query value, with no userID, and reports the outcome through the
	 * generic ResultResponse.
	 */
	@Deprecated
	@POST("/jio/checkResetPasswordToken")
	void checkResetPasswordByToken(@Query("token") String token, Callback<ResultResponse> cb);

	/**
	 * Change Email Service
	 **/
	@POST("/jio/changeEmail")
	void changeEmail(@Query("token") String token, @Query("userID") long userID, @Query("email") String email, @Query("loginAccountTypeID") Integer loginAccountTypeId, @Query("linkedUserID") String linkedUserID, @Query("accessToken") String accessToken, Callback<ResultResponse> cb);

	/**
	 * Overload of changeEmail that moves the password check into a form field, while the new
	 * address still travels as the email query value. Java picks this overload over the one above
	 * by parameter count: four values plus the callback, against six plus the callback.
	 */
	@FormUrlEncoded
	@POST("/jio/changeEmail")
	void changeEmail(@Query("token") String token, @Query("userID") long userID, @Query("email") String email, @Field("currentPassword") String currentPassword, Callback<ResultResponse> cb);

	/**
	 * A null email String leaves the email parameter out of the URL rather than sending the text
	 * "null".
	 */
	@POST("/jio/resendEmailValidation")
	void resendEmailVerify(@Query("token") String token, @Query("userID") long userID, @Query("email") String email, Callback<ResultResponse> cb);

	/**
	 * Sign up with social account service
	 **/
	@POST("/jio/signUpWithUserAccountFromSocial")
	void signUpWithUserAccountFromSocial(@Query("displayUnit") String displayUnit, @Query("languageCode") String languageCode, @Query("regionCode") String regionCode, @Query("linkedUserID") String linkedUserID, @Query("accessToken") String accessToken, @Query("loginAccountTypeID") int loginAccountTypeId, @Query("grantedPermissions") String grantedPermissions, Callback<SocialSignUpResponse> cb);

	/**
	 * Connect with social account service
	 **/
	@POST("/jio/saveUserAccountFromSocial")
	void saveUserAccountFromSocial(@Query("userID") long userID, @Query("token") String token, @Query("linkedUserID") String linkedUserID, @Query("accessToken") String accessToken, @Query("loginAccountTypeID") int loginAccountTypeId, @Query("grantedPermissions") String grantedPermissions, Callback<UserProfile> cb);

	/**
	 * Login account type permissions
	 **/
	@POST("/jio/getLoginAccountTypePermissions")
	void getLoginAccountTypePermissions(@Query("loginAccountTypeID") int loginAccountTypeId, @Query("languageCode") String languageCode, @Query("regionCode") String regionCode, Callback<LoginPermissionResponse> cb);

	/**
	 * UnLink social account
	 **/
	@POST("/jio/unlinkUserAccountFromSocial")
	void unlinkUserAccountFromSocial(@Query("userID") long userID, @Query("token") String token, @Query("loginAccountTypeID") int loginAccountTypeId, Callback<ResultResponse> cb);

	/**
	 * Needs no token or userID, so it can be called before any session exists.
	 */
	@POST("/jio/getCountryList")
	void getCountryList(Callback<CountryModelResponse> cb);

	/**
	 * languageCode is the only value beyond the session pair; the same query key is also used by
	 * the login, sign-up and phone-country calls.
	 */
	@POST("/jio/updateUserLanguageCode")
	void updateUserLanguage(@Query("token") String token, @Query("userID") long userID, @Query("languageCode") String languageCode , Callback<ResultResponse> cb);

	/**
	 * A generic key-value setter: attribute names the setting and value carries its new content as
	 * text. Any type must be turned into a String by the caller first, for example a boolean true
	 * becomes "true".
	 */
	@POST("/jio/saveUserSetting")
	void saveUserSettings(@Query("userID") long userID, @Query("token") String token, @Query("attribute") String attribute, @Query("value") String value, Callback<ResultResponse> cb);

	/**
	 * Which goal is read depends on the goalType argument, not on the method name. The answer is
	 * parsed straight into Goal rather than into a wrapped response type.
	 */
	@POST("/jio/getUserGoal")
	void getWeightGoal(@Query("goalType") String goalType, @Query("token") String token, @Query("userID") long userID, Callback<Goal> cb);

	/**
	 * goalID is a String, so a numeric id must be turned into text by the caller; it reaches the
	 * server unchanged either way.
	 */
	@POST("/jio/cancelUserGoal")
	void deleteWeightGoal(@Query("goalID") String goalID, @Query("token") String token, @Query("userID") long userID, Callback<ResultResponse> cb);

	/**
	 * clientDate, targetDate and targetValue are all passed as plain Strings. The server receives
	 * exactly the text the caller formats, because this interface does no date or number
	 * conversion.
	 */
	@POST("/jio/setUserGoal")
	void setWeightGoal(@Query("clientDate") String clientDate, @Query("goalType") String goalType, @Query("targetDate") String targetDate, @Query("targetValue") String targetValue, @Query("token") String token, @Query("userID") long userID, Callback<ResultResponse> cb);

	/*
		Notification
	 */
	@POST("/jio/getUnseenAlertCount")
	void getUnSeenAlertCount(@Query("token") String token, @Query("userID") long userID, @Query("subjectUserID") long subjectUserID, Callback<UnSeenAlertCountResponse> cb);

	/*
		Physican Care feature
	 */
	@Deprecated
	@POST("/jio/getLoginMethod")
	void getLoginMethod(@Query("userID") long userID, @Query("token") String token, Callback<LoginMethodResponse> cb);

	/**
	 * The only GET request in the interface, and its path lies outside the /jio prefix. Retrofit
	 * takes the response type from the Callback's full generic argument, so the converter must
	 * build a DataResponse wrapping an Appointment.
	 */
	@Deprecated
	@GET("/appointments/details")
	void getAppointmentDetail(@Query("token") String token, @Query("userID") long userId, @Query("appointmentID") long appointmentID, @Query("timeZoneName") String timeZoneName, Callback<DataResponse<Appointment>> cb);

	/**
	 * ecpID is a primitive long, so a value is always sent; it cannot be left out.
	 */
	@Deprecated
	@POST("/jio/autoConnectPhysician")
	void autoConnectPhysician(@Query("ecpID") long ecpID, @Query("token") String token, @Query("userID") long userID, Callback<ResultResponse> cb);

	/**
	 * Pages through reviews with limit and offset. With a limit of 10, page n starts at offset 10
	 * × n, so the third page uses offset 20. limit and offset are both ints, so swapping them
	 * still compiles.
	 */
	@Deprecated
	@POST("/jio/getAllReviewsForProvider")
	void getProviderReviews(@Query("ecpID") long ecpID, @Query("limit") int limit, @Query("offset") int offset, @Query("token") String token, @Query("userID") long userID, Callback<PhysicianReviewResponse> cb);

	/**
	 * Answers with PaymentMethodResponse, keyed by the appointmentID query value alongside the
	 * session pair.
	 */
	@Deprecated
	@POST("/jio/getCardInfoFromAppointment")
	void getCardInfoFromAppointment(@Query("token") String token, @Query("userID") long userId, @Query("appointmentID") long appointmentID, Callback<PaymentMethodResponse> cb);

	/**
	 * serviceCountryID and otherData are boxed (Integer, Long), so passing null drops them from
	 * the query entirely. That is unlike the primitive userId, which is always sent.
	 */
	@Deprecated
	@POST("/jio/getPromotionCodesForUser")
	void getPromotionCodesForUser(@Query("token") String token, @Query("userID") long userId, @Query("type") String type, @Query("serviceCountryID") Integer serviceCountryID, @Query("otherData") Long otherData, Callback<GetPromotionCodesForUserResponse> cb);

	/**
	 * Posts to a path outside the /jio prefix with only the session pair.
	 */
	@Deprecated
	@POST("/care-provider/profiles")
	void getProviderProfile(@Query("token") String token, @Query("userID") long userId, Callback<GetProviderProfileResponse> cb);

	/**
	 * Shares GetAvailableTimeForOfficeResponse with the next-available call below, so one parser
	 * handles both answers. This one also sends dateFor and timeZoneName. ecpID, ecpOfficeID and
	 * userID are all longs, so any mix-up in their order still compiles.
	 */
	@POST("/jio/getAvailableAppointmentTimeForOffice")
	void getAvailableAppointmentTimeForOffice(@Query("ecpID") long ecpID, @Query("ecpOfficeID") long ecpOfficeID, @Query("dateFor") String dateFor, @Query("token") String token, @Query("userID") long userID, @Query("timeZoneName") String timeZoneName, Callback<GetAvailableTimeForOfficeResponse> cb);

	/**
	 * Same query values as the call above except dateFor, which is not sent at all.
	 */
	@POST("/jio/getNextAvailableAppointmentTimeForOffice")
	void getNextAvailableAppointmentTimeForOffice(@Query("ecpID") long ecpID, @Query("ecpOfficeID") long ecpOfficeID, @Query("token") String token, @Query("userID") long userID, @Query("timeZoneName") String timeZoneName, Callback<GetAvailableTimeForOfficeResponse> cb);

	/**
	 * Keyed only by appointmentID and the session pair, and answers with the generic
	 * ResultResponse.
	 */
	@POST("/jio/checkInAppointment")
	void checkInAppointment(@Query("token") String token, @Query("userID") long userId, @Query("appointmentID") long appointmentID, Callback<ResultResponse> cb);

	@POST("/appointments//{appointmentID}/end")
	void endAppointment(@Query("userID") long userId, @Query("token") String token, @Path("appointmentID") long appointmentID, @Query("messagingCallID") String messagingCallID, @Query("reason") String reason, Callback<ResultResponse> cb);

	/** The body holds the action, e.g. "CANCEL", and an optional note. */
	@POST("/appointments/{appointmentID}/update")
	void updateAppointment(@Path("appointmentID") long appointmentID, @Body Map<String, String> body, Callback<ResultResponse> cb);

	/*
		AppointmentFragment Message
	 */
	@Deprecated
	@POST("/jio/getConversationIDWithUserID")
	void getConversationIDWithUserID(@Query("token") String token, @Query("userID") long userID, @Query("withUserID") long withUserID, Callback<GetConversationResponse> cb);

	/**
	 * invitedUserIDs is a single String, so several ids must be joined into one value before the
	 * call. Retrofit URL-encodes it, so a comma in that text travels as %2C.
	 */
	@POST("/jio/createConversation")
	void createConversation(@Query("token") String token, @Query("userID") long userId, @Query("invitedUserIDs") String invitedUserIds, @Query("topic") String topic, Callback<GetConversationResponse> cb);

	/**
	 * Looks up one conversation by its long conversationID.
	 */
	@Deprecated
	@POST("/jio/getConversationInfo")
	void getConversationInfo(@Query("token") String token, @Query("userID") long userId, @Query("conversationID") long conversationID, Callback<ConversationResponse> cb);

	/**
	 * Reads a window of messages bounded by earliestUtcTime and latestUtcTime, at most limit of
	 * them. A null bound drops that key from the query.
	 */
	@Deprecated
	@POST("/jio/getMessagesInConversation")
	void getMessagesInConversation(@Query("token") String token, @Query("userID") long userID, @Query("conversationID") long conversationID, @Query("limit") int limit, @Query("earliestUtcTime") String earliestUtcTime, @Query("latestUtcTime") String latestUtcTime, Callback<ConversationMessageListResponse> cb);

	/**
	 * Returns a URL for an attachment upload. None of the calls declared here takes the
	 * attachment's bytes.
	 */
	@POST("/jio/getAttachmentUploadURL")
	void getAttachmentUploadURL(@Query("token") String token, @Query("userID") long userId, @Query("conversationID") long conversationID, Callback<AttachmentUploadURLResponse> cb);

	/**
	 * timeSeenToUTC is sent as caller-formatted text next to the conversationID.
	 */
	@POST("/jio/updateConversationMessageRead")
	void updateConversationMessageRead(@Query("token") String token, @Query("userID") long userID, @Query("conversationID") long conversationID, @Query("timeSeenToUTC") String timeSeenToUTC, Callback<ResultResponse> cb);

	/*
	 * Call
	 */
	@POST("/jio/messagingCallRequest")
    void messagingCallRequest(@Query("token") String token, @Query("fromUserID") long fromUserID, @Query("toUserID") long toUserID, @Query("callType") String callType, @Query("appointmentID") Long appointmentID, Callback<JioMessagingCallInfo> cb);

    /**
     * Parameters run messagingCallID, userId, then token, unlike messagingCallRequest above. Both
     * ids are longs, so swapping them compiles silently and reaches the server as the wrong
     * values.
     */
    @POST("/jio/messagingCallCancelled")
    void messagingCallCancelled(@Query("messagingCallID") long messagingCallID, @Query("userID") long userId, @Query("token") String token, Callback<ResultResponse> cb);

    /**
     * Same long-before-long order as the cancel call, so the same swap risk applies. Answers with
     * JioCallerInfo rather than a generic result.
     */
    @POST("/jio/messagingGetCallerInfo")
    void messagingGetCallerInfo(@Query("userID") long userId, @Query("messagingCallID") long messagingCallID, @Query("token") String token, Callback<JioCallerInfo> cb);

    /**
     * Returns JioMessagingCallInfo, the same type that messagingCallRequest gives back, so one
     * model serves both the request and the later lookup.
     */
    @POST("/jio/messagingGetCallInfo")
    void messagingGetCallInfo(@Query("userID") long userId, @Query("messagingCallID") long messagingCallID, @Query("token") String token, Callback<JioMessagingCallInfo> cb);

    /*
        Blood Glucose Related
     */
    @POST("/jio/getBGQuickView")
    void getBGQuickView(@Query("endDate") String endDate, @Query("token") String token, @Query("userID") long userID, Callback<BGQuickViewResponse> cb);

    /**
     * Shares BGQuickViewResponse with the quick view above but adds a days range, passed as a
     * String such as "7" together with endDate.
     */
    @POST("/jio/getBGData")
    void getBGFullGraph(@Query("endDate") String endDate, @Query("days") String days, @Query("token") String token, @Query("userID") long userID, Callback<BGQuickViewResponse> cb);

    /**
     * Pages backwards through readings by lastDateFor plus a records count. Here records is an
     * int, while the heart-rate and step variants take a String; both produce the same query text,
     * so 20 and "20" are identical on the wire.
     */
    @POST("/jio/getMoreDataOfBG")
    void getMoreDataOfBG(@Query("lastDateFor") String lastDateFor, @Query("records") int records, @Query("token") String token, @Query("userID") long userID, Callback<GetMoreDataOfBGResponse> cb);

    /**
     * Same endDate and days values as the full graph, in the opposite parameter order. Both are
     * Strings, so passing them in the wrong order still compiles.
     */
    @POST("/jio/getBGStats")
    void getBGStats(@Query("days") String days, @Query("endDate") String endDate, @Query("token") String token, @Query("userID") long userID, Callback<GetBGStatsResponse> cb);

    /**
     * insulinTypeID is a primitive int, so it is always sent even when the reading has no insulin.
     * The String fields, by contrast, drop out of the query when null.
     */
    @POST("/jio/addBGData")
    void addBGData(@Query("dateFor") String dateFor, @Query("insulinTypeID") int insulinTypeID, @Query("insulinUnits") String insulinUnits, @Query("mealInfo") String mealInfo, @Query("note") String note, @Query("token") String token, @Query("userID") long userID, @Query("value") String value, Callback<ResultResponse> cb);

    /**
     * Same fields as addBGData plus trackingID as an int. The delete call below takes trackingID
     * as a String, but 57 and "57" produce the same query text.
     */
    @POST("/jio/editBGData")
    void editBGData(@Query("dateFor") String dateFor, @Query("insulinTypeID") int insulinTypeID, @Query("insulinUnits") String insulinUnits, @Query("mealInfo") String mealInfo, @Query("note") String note, @Query("token") String token, @Query("trackingID") int trackingID, @Query("userID") long userID, @Query("value") String value, Callback<ResultResponse> cb);

    /**
     * trackingID is text here, so the caller converts a numeric id before calling.
     */
    @POST("/jio/deleteBGData")
    void deleteBGData(@Query("token") String token, @Query("trackingID") String trackingID, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     * Sends only the token, with no userID.
     */
    @POST("/jio/getInsulinTypes")
    void getInsulinTypes(@Query("token") String token, Callback<GetInsulinTypeResponse> cb);

    /**
     * Every argument, including displayOrder and trackingDataTypeID, is a String, so numbers must
     * be rendered as text first.
     */
    @POST("/jio/addUserTrackingPanel")
    void addUserTracking(@Query("createdDate") String createdDate, @Query("displayOrder") String displayOrder, @Query("token") String token, @Query("trackingDataTypeID") String trackingDataTypeID, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     * Identical parameter list to addUserTracking; only the path differs, so choosing the wrong
     * method still compiles.
     */
    @POST("/jio/removeUserTrackingPanel")
    void removeUserTracking(@Query("createdDate") String createdDate, @Query("displayOrder") String displayOrder, @Query("token") String token, @Query("trackingDataTypeID") String trackingDataTypeID, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     * Answers with TrackingSettingResponse, keyed only by the session pair.
     */
    @POST("/jio/getUserTrackingSelection")
    void getUserTrackingSelection(@Query("token") String token, @Query("userID") long userID, Callback<TrackingSettingResponse> cb);

    /*
        Heart Rate Related
     */

    @POST("/jio/getHeartRateQuickView")
    void getHeartRateQuickView(@Query("endDate") String endDate, @Query("token") String token, @Query("userID") long userID, Callback<GetHeartRateQuickViewResponse> cb);

    /**
     * Parameter order here is token, userID, endDate, days, which differs from the blood-glucose
     * graph call. endDate and days are both Strings, so mixing them up compiles silently.
     */
    @POST("/jio/getHeartRateData")
    void getHeartRateFullGraphView(@Query("token") String token, @Query("userID") long userID, @Query("endDate") String endDate, @Query("days") String days, Callback<GetHeartRateQuickViewResponse> cb);

    /**
     * records is a String here, where the blood-glucose variant uses an int.
     */
    @POST("/jio/getMoreDataOfHeartRate")
    void getMoreDataOfHeartRate(@Query("lastDateFor") String lastDateFor, @Query("records") String records, @Query("token") String token, @Query("userID") long userID, Callback<GetMoreDataOfHeartRateResponse> cb);

    /**
     * heartRate is a primitive int, so a value is always present in the query.
     */
    @POST("/jio/addHeartRateData")
    void addHeartRateData(@Query("dateFor") String dateFor, @Query("note") String note, @Query("heartRate") int heartRate, @Query("token") String token, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     * Adds trackingID as an int to the add call's fields to select the entry to replace.
     */
    @POST("/jio/editHeartRateData")
    void editHeartRateData(@Query("dateFor") String dateFor, @Query("note") String note, @Query("heartRate") int heartRate, @Query("token") String token, @Query("trackingID") int trackingID, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     * trackingID is an int here, unlike the String id used by the weight and blood-pressure
     * deletes.
     */
    @POST("/jio/deleteHeartRateData")
    void deleteHeartRateData(@Query("token") String token, @Query("trackingID") int trackingID, @Query("userID") long userID, Callback<ResultResponse> cb);

    /*
        Step Related
     */

    @POST("/jio/getStepQuickView")
    void getStepQuickView(@Query("endDate") String endDate, @Query("token") String token, @Query("userID") long userID, Callback<GetStepQuickViewResponse> cb);

    /**
     * Same token, userID, endDate, days order as the heart-rate graph, and the same risk of
     * swapping the two String dates.
     */
    @POST("/jio/getStepData")
    void getStepFullGraphView(@Query("token") String token, @Query("userID") long userID, @Query("endDate") String endDate, @Query("days") String days, Callback<GetStepQuickViewResponse> cb);

    /**
     * Pages backwards from lastDateFor, with records passed as text.
     */
    @POST("/jio/getMoreDataOfStep")
    void getMoreDataOfStep(@Query("lastDateFor") String lastDateFor, @Query("records") String records, @Query("token") String token, @Query("userID") long userID, Callback<GetMoreDataOfStepResponse> cb);

    /**
     * Step statistics come back as GetActivityStatsResponse. endDate and days keep the stats
     * order: days first.
     */
    @POST("/jio/getActivityStats")
    void getActivityStats(@Query("days") String days, @Query("endDate") String endDate, @Query("token") String token, @Query("userID") long userID, Callback<GetActivityStatsResponse> cb);

    /**
     * steps is a primitive int, always sent.
     */
    @POST("/jio/addStepData")
    void addStepData(@Query("dateFor") String dateFor, @Query("note") String note, @Query("steps") int steps, @Query("token") String token, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     * Same fields as addStepData plus an int trackingID.
     */
    @POST("/jio/editStepData")
    void editStepData(@Query("dateFor") String dateFor, @Query("note") String note, @Query("steps") int steps, @Query("token") String token, @Query("trackingID") int trackingID, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     * trackingID is an int, matching editStepData.
     */
    @POST("/jio/deleteStepData")
    void deleteStepData(@Query("token") String token, @Query("trackingID") int trackingID, @Query("userID") long userID, Callback<ResultResponse> cb);

    /*
        Data Provider Related
     */
    @POST("/jio/getDataProviders")
    void getDataProviders(@Query("token") String token, @Query("userID") long userID, Callback<DataProvidersResponse> cb);

    /**
     * dataProviderID is a String, and the answer carries an authorization URL rather than a
     * status.
     */
    @POST("/jio/getAuthorizationUrl")
    void getDataProviderAuthorizationUrl(@Query("token") String token, @Query("userID") long userID, @Query("dataProviderID") String dataProviderID, Callback<DataProviderAuthorizationUrlResponse> cb);

    /**
     * Uses the same token, userID and dataProviderID triple as the authorization call.
     */
    @POST("/jio/getUserDataProviderStatus")
    void getDataProviderStatus(@Query("token") String token, @Query("userID") long userID, @Query("dataProviderID") String dataProviderID, Callback<DataProviderStatusResponse> cb);

    /**
     * Answers only with the generic ResultResponse.
     */
    @POST("/jio/disconnectDataProvider")
    void disconnectDataProvider(@Query("token") String token, @Query("userID") long userID, @Query("dataProviderID") String dataProviderID, Callback<ResultResponse> cb);

    /*
       Weight History
    */
    @POST("/jio/getWeightData")
    void getWeightFull(@Query("endDate") String endDate, @Query("days") String days, @Query("token") String token, @Query("userID") long userID, Callback<WeightResponse> cb);

    /**
     * Reaches getWeightStats; despite its name, the answer is parsed as WeightActivityResponse.
     */
    @POST("/jio/getWeightStats")
    void getWeightActivity(@Query("days") String days, @Query("endDate") String endDate, @Query("token") String token, @Query("userID") long userID, Callback<WeightActivityResponse> cb);

    /**
     * Reaches getMoreDataOfWeight, paging backwards by lastDateFor and a records count given as
     * text.
     */
    @POST("/jio/getMoreDataOfWeight")
    void getWeightHistory(@Query("lastDateFor") String lastDateFor, @Query("records") String records, @Query("token") String token, @Query("userID") long userID, Callback<WeightHistoryResponse> cb);

    /**
     * Shares WeightResponse with getWeightFull, so one model serves both the quick view and the
     * full range.
     */
    @POST("/jio/getWeightQuickView")
    void getWeightQuick(@Query("endDate") String endDate, @Query("token") String token, @Query("userID") long userID, Callback<WeightResponse> cb);

    /**
     * weight is a String, so the caller controls its formatting; for example, 72.5 must be passed
     * as "72.5".
     */
    @POST("/jio/addWeightData")
    void addItemWeight(@Query("dateFor") String dateFor, @Query("note") String note, @Query("token") String token, @Query("userID") long userID, @Query("weight") String weight, Callback<ResultResponse> cb);

    /**
     * trackingID comes last and, like weight, is a String, so the two can be swapped without a
     * compile error.
     */
    @POST("/jio/editWeightData")
    void editItemWeight(@Query("dateFor") String dateFor, @Query("note") String note, @Query("token") String token, @Query("userID") long userID, @Query("weight") String weight, @Query("trackingID") String trackingID, Callback<ResultResponse> cb);

    /**
     * trackingID is text, as in editItemWeight.
     */
    @POST("/jio/deleteWeightData")
    void deleteItemWeight(@Query("token") String token, @Query("trackingID") String trackingID, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     * Multipart request with one part named file, built from the TypedFile. The TypedFile's mime
     * type becomes that part's Content-Type. The static Accept and Accept-Encoding headers are
     * added to this request only. The token and userID still travel in the URL query, not in the
     * body.
     */
    @Deprecated
    @Multipart
    @POST("/jio/uploadAvatar")
    @Headers({
            "Accept: application/json",
            "Accept-Encoding: gzip"
    })
    void updateAvatar(@Query("token") String token, @Query("userID") long userID, @Part("file") TypedFile avatar,Callback<ResultResponse> cb);

    /**
     * Pages through photos with limit and offset; for example, limit 10 and offset 30 asks for the
     * fourth page of ten.
     */
    @POST("/jio/getAllMealPhotos")
    void getAllMealPhotos(@Query("limit") int limit, @Query("offset") int offset, @Query("token") String token, @Query("userID") long userID, Callback<DataFoodLogPhotoResponse> cb);

    /**
     * Returns the same DataFoodLogPhotoResponse as the paged call, restricted to one dateFor.
     */
    @POST("/jio/getMealPhotosOfDay")
    void getMealPhotosOfDay(@Query("dateFor") String dateFor, @Query("token") String token, @Query("userID") long userID, Callback<DataFoodLogPhotoResponse> cb);

    /**
     * User Allergy Related
     */
    @POST("/jio/getUserAllergies")
    void getAllAllergies(@Query("token") String token, @Query("userID") long userID, Callback<AllergyResponse> cb);

    /**
     * allergy and reaction are free-text Strings; a null reaction drops that key from the query.
     */
    @POST("/jio/addUserAllergy")
    void addAllergy(@Query("token") String token, @Query("userID") long userID, @Query("allergy") String allergy, @Query("reaction") String reaction, Callback<ResultResponse> cb);

    /**
     * allergyID selects the entry, and it is a String.
     */
    @POST("/jio/editUserAllergy")
    void editAllergy(@Query("token") String token, @Query("userID") long userID, @Query("allergyID") String allergyID, @Query("allergy") String allergy, @Query("reaction") String reaction, Callback<ResultResponse> cb);

    /**
     * Sends only the String allergyID beyond the session pair.
     */
    @POST("/jio/deleteUserAllergy")
    void deleteAllergy(@Query("token") String token, @Query("userID") long userID, @Query("allergyID") String allergyID, Callback<ResultResponse> cb);

    /**
     * User Condition Related
     */
    @POST("/jio/getUserConditions")
    void getAllConditions(@Query("token") String token, @Query("userID") long userID, Callback<ConditionResponse> cb);

    /**
     * condition and note are free text; a null note is left out of the query.
     */
    @POST("/jio/addUserCondition")
    void addCondition(@Query("token") String token, @Query("userID") long userID, @Query("condition") String condition, @Query("note") String note, Callback<ResultResponse> cb);

    /**
     * conditionID is a String, as in the delete call below.
     */
    @POST("/jio/editUserCondition")
    void editCondition(@Query("token") String token, @Query("userID") long userID, @Query("conditionID") String conditionID, @Query("condition") String condition, @Query("note") String note, Callback<ResultResponse> cb);

    /**
     * Answers with the generic ResultResponse.
     */
    @POST("/jio/deleteUserCondition")
    void deleteCondition(@Query("token") String token, @Query("userID") long userID, @Query("conditionID") String conditionID, Callback<ResultResponse> cb);

    /**
     *  Phone Country Related
     */
    @POST("/jio/getPhoneCountryList")
    void getCountryPhone(@Query("languageCode") String languageCode, @Query("regionCode") String regionCode, Callback<PhoneCountryResponse> cb);


    /**
     *   BloodPressure
     */
    @POST("/jio/getBPStats")
    void getPressureActivity(@Query("days") String days, @Query("endDate") String endDate, @Query("token") String token, @Query("userID") long userID, Callback<PressureActivityResponse> cb);

    /**
     * Shares BloodPressureResponse with the quick view below.
     */
    @POST("/jio/getBPData")
    void getPressureFull(@Query("endDate") String endDate, @Query("days") String days, @Query("token") String token, @Query("userID") long userID, Callback<BloodPressureResponse> cb);

    /**
     * Pages backwards from lastDateFor with a records count given as text.
     */
    @POST("/jio/getMoreDataOfBP")
    void getPressureHistory(@Query("lastDateFor") String lastDateFor, @Query("records") String records, @Query("token") String token, @Query("userID") long userID, Callback<PressureHistoryResponse> cb);

    /**
     * Quick view keyed only by endDate and the session pair.
     */
    @POST("/jio/getBPQuickView")
    void getPressureQuick(@Query("endDate") String endDate, @Query("token") String token, @Query("userID") long userID, Callback<BloodPressureResponse> cb);

    /**
     * diastolic comes before systolic and both are doubles, so swapping them compiles. Each is
     * sent as String.valueOf text, so 120.0 becomes "120.0", never "120".
     */
    @POST("/jio/addBPData")
    void addItemBloodPressure(@Query("dateFor") String dateFor, @Query("diastolic") double diastolic, @Query("note") String note, @Query("systolic") double systolic, @Query("token") String token, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     * Unlike addItemBloodPressure, diastolic and systolic are Strings here, so the caller decides
     * the text, for example "120" rather than "120.0".
     */
    @POST("/jio/editBPData")
    void editItemBloodPressure(@Query("dateFor") String dateFor, @Query("diastolic") String diastolic, @Query("note") String note, @Query("systolic") String systolic, @Query("token") String token, @Query("userID") long userID, @Query("trackingID") String trackingID, Callback<ResultResponse> cb);

    /**
     * trackingID is a String here, unlike the int ids used by the step and heart-rate deletes.
     */
    @POST("/jio/deleteBPData")
    void deleteItemBloodPressure(@Query("token") String token, @Query("trackingID") String trackingID, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
        Meal Photo Related
     */
    @POST("/jio/addMealPhoto")
    void addMealPhoto(@Query("dateFor") String dateFor, @Query("mealType") String mealType, @Query("note") String note,@Query("token") String token, @Query("userID") long userID, Callback<DataFoodLogPhotoUploadResponse> cb);

    /**
     * Looks up photos by the long trackingMealID, giving the same response type as the day and
     * paged photo calls.
     */
    @POST("/jio/getMealPhotosByMeal")
    void getMealPhoto(@Query("token") String token, @Query("trackingMealID") long trackingMealID, @Query("userID") long userID, Callback<DataFoodLogPhotoResponse> cb);

    /**
     * Identifies the photo by trackingMealPhotoID, the same key that deleteMealPhoto uses.
     */
    @POST("/jio/mealPhotoUploadFinished")
    void uploadPhotoFinish(@Query("token") String token, @Query("trackingMealPhotoID") long trackingMealPhotoID, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     * Answers with the generic ResultResponse.
     */
    @POST("/jio/deleteMealPhoto")
    void deleteMealPhoto(@Query("token") String token, @Query("trackingMealPhotoID") long trackingMealPhotoID, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     *  Food Log Related
     */
    @POST("/jio/getDailyNutrientsData")
    void getDailyNutrientsData(@Query("token") String token, @Query("userID") long userID,@Query("endDate") String endDate, @Query("days") String days, Callback<DailyMacronutrientResponse> cb);

    /**
     * Keyed only by the session pair.
     */
    @POST("/jio/getUserDietGoal")
    void getUserDietGoal(@Query("token") String token, @Query("userID") long userID, Callback<DataUserDietGoalResponse> cb);

    /**
     * carbPercent, dietTypeID, fatPercent and proteinPercent are adjacent ints, so any swap
     * compiles silently. A 50/30/20 split goes out as carbPercent=50, fatPercent=30,
     * proteinPercent=20, all always present.
     */
    @POST("/jio/setUserDietGoal")
    void setUserDietGoal(@Query("activityLevel") String activityLevel, @Query("calories") int calories, @Query("carbPercent") int carbPercent, @Query("dietTypeID") int dietTypeID, @Query("fatPercent") int fatPercent, @Query("proteinPercent") int proteinPercent,@Query("token") String token, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     * Same token, userID, endDate, days order as getDailyNutrientsData.
     */
    @POST("/jio/getMacronutrientsStats")
    void getAvgMacronutrientsStats(@Query("token") String token, @Query("userID") long userID,@Query("endDate") String endDate, @Query("days") String days, Callback<AverageMacronutrientResponse> cb);

    /**
     * Takes no date range, only the session pair.
     */
    @POST("/jio/getNutritionDV")
    void getNutritionDVStats(@Query("token") String token, @Query("userID") long userID, Callback<AllNutrientsResponse> cb);

    /**
     * Quick view for one dateFor.
     */
    @POST("/jio/getTrackingMealQuickView")
    void getQuickViewFoodLog(@Query("dateFor") String dateFor, @Query("token") String token, @Query("userID") long userID, Callback<LatestDailyMacronutrientsResponse> cb);

    /**
     * Shares DataFoodSearchResponse with the recent list and searchFood, so one model parses all
     * three lists.
     */
    @POST("/jio/getFoodFavoriteList")
    void getFoodLogFavoriteList(@Query("limit") int limit, @Query("offset") int offset, @Query("token") String token, @Query("userID") long userID, Callback<DataFoodSearchResponse> cb);

    /**
     * Same limit and offset paging as the favorite list.
     */
    @POST("/jio/getFoodRecentList")
    void getFoodLogRecentList(@Query("limit") int limit, @Query("offset") int offset, @Query("token") String token, @Query("userID") long userID, Callback<DataFoodSearchResponse> cb);

    /**
     * Journal for one dateFor, returned as DataFoodLogJournalResponse.
     */
    @POST("/jio/getFoodJournal")
    void getFoodJournal(@Query("dateFor") String dateFor, @Query("token") String token, @Query("userID") long userID, Callback<DataFoodLogJournalResponse> cb);

    /**
     * Narrows the day's data to one mealType String.
     */
    @POST("/jio/getMealDetailByMealType")
    void getMealByMealType(@Query("dateFor") String dateFor, @Query("mealType") String mealType, @Query("token") String token, @Query("userID") long userID, Callback<DataFoodLogByTypeResponse> cb);

    /**
     * A food is selected by the pair referenceID and referenceSource, the same pair that
     * addMealFood sends.
     */
    @POST("/jio/getNutritionForFood")
    void GetNutritionForFood(@Query("referenceID") String referenceID, @Query("referenceSource") String referenceSource, @Query("token") String token, @Query("userID") long userID, Callback<DataFoodLogNutritionResponse> cb);

    /**
     * Returns the same DataFoodLogNutritionResponse as the reference lookup, so callers can handle
     * both results alike.
     */
    @POST("/jio/getFoodItemFromUPC")
    void getFoodItemFromUpc(@Query("upc") String upc, @Query("token") String token, @Query("userID") long userID, Callback<DataFoodLogNutritionResponse> cb);

    /**
     * query is passed as typed and Retrofit URL-encodes it.
     */
    @POST("/jio/searchFood")
    void searchFood(@Query("limit") int limit, @Query("offset") int offset, @Query("query") String query,@Query("token") String token, @Query("userID") long userID, Callback<DataFoodSearchResponse> cb);

    /**
     * trackingFoodID is a primitive long, always sent.
     */
    @POST("/jio/getFoodDetailByID")
    void getFoodDetailById(@Query("trackingFoodID") long trackingFoodID, @Query("token") String token, @Query("userID") long userID, Callback<NutritionFoodItemByIdResponse> cb);

    /**
     * numberOfServings is a float, so 1.5f goes out as "1.5". isFraction is a primitive int,
     * always present. The call answers with DataFoodLogJournalResponse rather than a bare result.
     */
    @POST("/jio/addMealFood")
    void addMealFood(@Query("dateFor") String dateFor, @Query("isFraction") int isFraction, @Query("mealType") String mealType, @Query("note") String note, @Query("numberOfServings") float numberOfServings, @Query("referenceID") String referenceID, @Query("referenceSource") String referenceSource,@Query("token") String token, @Query("userID") long userID, Callback<DataFoodLogJournalResponse> cb);

    /**
     * trackingMealFoodID is a String here, but the delete call below takes a long; both produce
     * the same digits in the query.
     */
    @POST("/jio/editMealFood")
    void editMealFood(@Query("isFraction") int isFraction, @Query("numberOfServings") float numberOfServings, @Query("trackingMealFoodID") String trackingMealFoodID, @Query("token") String token, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     * Takes the long trackingMealFoodID.
     */
    @POST("/jio/deleteMealFood")
    void deleteMealFood(@Query("token") String token, @Query("trackingMealFoodID") long trackingMealFoodID, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     * Reads one meal by its long trackingMealID.
     */
    @POST("/jio/getMealDetailByID")
    void getMealDetailByID(@Query("token") String token, @Query("trackingMealID") long trackingMealID, @Query("userID") long userID, Callback<GetMealDetailByIDResponse> cb);

    /**
     * Pages backwards from lastDateFor with records passed as text.
     */
    @POST("/jio/getMoreDataOfMealFood")
    void getMoreDataOfMealFood(@Query("lastDateFor") String lastDateFor, @Query("records") String records, @Query("token") String token, @Query("userID") long userID, Callback<GetMoreDataOfMealFoodResponse> cb);

    /**
     * Saves a whole meal, chosen by trackingMealID, under favoriteName.
     */
    @POST("/jio/addFoodFavorite")
    void addFavoriteMeal(@Query("favoriteName") String favoriteName, @Query("trackingMealID") long trackingMealID, @Query("token") String token, @Query("userID") long userID, Callback<DataFoodLogAddFavoriteResponse> cb);

    /**
     * foodFavoriteID is a String.
     */
    @POST("/jio/deleteFoodFavorite")
    void deleteFavoriteMeal(@Query("foodFavoriteID") String foodFavoriteID, @Query("token") String token, @Query("userID") long userID, Callback<ResultResponse> cb);

    /**
     * Same endpoint as getNutritionStatsMeal. Only days differs in type: String here, int there.
     * Both render "7" as days=7, so the requests are identical.
     */
    @POST("/jio/getNutritionStats")
    void getNutritionStats(@Query("token") String token, @Query("userID") long userID, @Query("days") String days, @Query("endDate") String endDate, Callback<AllNutrientsResponse> cb);

    /**
     * days is a primitive int here, so it is always sent.
     */
    @POST("/jio/getNutritionStats")
    void getNutritionStatsMeal(@Query("token") String token, @Query("userID") long userID, @Query("days") int days, @Query("endDate") String endDate, Callback<AllNutrientsResponse> cb);

    /**
     * Sends only the token.
     */
    @POST("/jio/getMedicationFormTable")
    void getMedicationFormTable(@Query("token") String token, Callback<MedicationFormsResponse> cb);

    /**
     * Answers with StrengthUnitsResponse, keyed by the session pair.
     */
    @POST("/jio/getMedicationStrengthUnits")
    void getMedicationStrengthUnits(@Query("token") String token, @Query("userID") long userID, Callback<StrengthUnitsResponse> cb);

    /**
     * isShared is passed as a String.
     */
    @POST("/jio/createUserDocument")
    void createUserDocument(@Query("token") String token, @Query("userID") long userID, @Query("title") String title, @Query("description") String description, @Query("isShared") String isShared, Callback<UserDocumentResponse> cb);

    /**
     * Fetches one document by its String documentID.
     */
    @Deprecated
    @POST("/jio/getUserDocument")
    void getUserDocument(@Query("token") String token, @Query("userID") long userID, @Query("documentID") String documentID, Callback<UserDocumentResponse> cb);

    /**
     * Sends the same title, description and isShared fields as createUserDocument, plus
     * documentID.
     */
    @POST("/jio/updateUserDocument")
    void updateUserDocument(@Query("token") String token, @Query("userID") long userID, @Query("documentID") String documentID, @Query("title") String title, @Query("description") String description, @Query("isShared") String isShared, Callback<ResultResponse> cb);

    /**
     * Changes only isShared for the given documentID.
     */
    @POST("/jio/updateUserDocumentShareSetting")
    void updateUserDocumentShareSetting(@Query("token") String token, @Query("userID") long userID, @Query("documentID") String documentID, @Query("isShared") String isShared, Callback<ResultResponse> cb);

    /**
     * documentIDs is one String, so several ids must be joined by the caller.
     */
    @POST("/jio/deleteUserDocument")
    void deleteUserDocument(@Query("token") String token, @Query("userID") long userID, @Query("documentIDs") String documentIDs, Callback<ResultResponse> cb);

    /**
     * Appends a page to the given documentID and answers with UserDocumentPageResponse.
     */
    @Deprecated
    @POST("/jio/appendUserDocumentPage")
    void appendUserDocumentPage(@Query("token") String token, @Query("userID") long userID, @Query("documentID") String documentID, Callback<UserDocumentPageResponse> cb);

    /**
     * Reaches getUserDocumentList and parses the answer as DocumentImageResponse.
     */
    @Deprecated
    @POST("/jio/getUserDocumentList")
    void getDocumentImageList(@Query("token") String token, @Query("userID") long userID, Callback<DocumentImageResponse> cb);

    /**
     * Keyed by a String documentPageID.
     */
    @Deprecated
    @POST("/jio/userDocumentPageUploadFinished")
    void userDocumentPageUploadFinished(@Query("token") String token, @Query("userID") long userID, @Query("documentPageID") String documentPageID, Callback<ResultResponse> cb);

    /**
     * documentPageIDs is one String holding every page id to remove.
     */
    @Deprecated
    @POST("/jio/deleteUserDocumentPages")
    void deleteUserDocumentPages(@Query("token") String token, @Query("userID") long userID, @Query("documentPageIDs") String documentPageIDs, Callback<ResultResponse> cb);

	/*
		Jio Care QA
	 */
	@POST("/jio/addMessagingCallReview")
	void addCallQualityReview(@Query("token") String token, @Query("userID") long userID, @Query("messagingCallID") long messagingCallID, @Query("rating") int rating, @Query("comment") String comment, Callback<ResultResponse> cb);

	/**
	 * Adds a reason to the call-end report; a null reason is left out of the query.
	 */
	@POST("/jio/messagingCallEnded")
	void messagingCallEnded(@Query("messagingCallID") long messagingCallID, @Query("userID") long userID, @Query("token") String token, @Query("reason") String reason, Callback<ResultResponse> cb);

	/**
	 * Identical parameter list to messagingHeartBeat and messagingCallRegistered; only the path
	 * differs, so choosing the wrong one still compiles.
	 */
	@POST("/jio/messagingCallConnected")
	void messagingCallConnected(@Query("messagingCallID") long messagingCallID, @Query("token") String token, @Query("userID") long userID, Callback<ResultResponse> cb);

	/**
	 * Same messagingCallID, token, userID triple as the connected and registered reports.
	 */
	@POST("/jio/messagingHeartBeat")
	void messagingHeartBeat(@Query("messagingCallID") long messagingCallID, @Query("token") String token, @Query("userID") long userID, Callback<ResultResponse> cb);

	/**
	 * Answers with the generic ResultResponse, like the other call-state reports.
	 */
	@POST("/jio/messagingCallRegistered")
	void messagingCallRegistered(@Query("messagingCallID") long messagingCallID, @Query("token") String token, @Query("userID") long userID, Callback<ResultResponse> cb);

	/**
	 * messageType is a String and picks which unread count comes back.
	 */
	@POST("/jio/getUserUnreadMessageCount")
	void getUserUnreadMessageCount(@Query("messageType") String messageType, @Query("token") String token, @Query("userID") long userID, Callback<CountDataPhysicianResponse> cb);

	/*
		Account Setting Relate
	 */
	@POST("/jio/addAlertDefinition")
	void addAlertSettings(@Query("userID") long userID, @Query("token") String token, @Query("alertType") String alertType, @Query("valueType") String valueType, @Query("value") String value, Callback<ResultResponse> cb);

	/**
	 * alertDefinitionID selects the setting and value carries the new content, both as text.
	 */
	@POST("/jio/editAlertSetting")
	void editAlertSettings(@Query("userID") long userID, @Query("token") String token, @Query("alertDefinitionID") String alertDefinitionID, @Query("value") String value, Callback<ResultResponse> cb);

	/**
	 * Takes only the String alertDefinitionID beyond the session pair.
	 */
	@POST("/jio/disableAlert")
	void disableAlert(@Query("userID") long userID, @Query("token") String token, @Query("alertDefinitionID") String alertDefinitionID, Callback<ResultResponse> cb);

	/*
		Patient Height and Weight Information
	 */
	@POST("/jio/updateProfileAttributeValue")
	void setHeight(@Query("attribute") String attribute, @Query("dateFor") String dateFor, @Query("token") String token, @Query("userID") long userID, @Query("value") String value, Callback<ResultResponse> cb);

	/**
	 * Same endpoint and identical parameter list as setHeight, so the attribute argument, not the
	 * method chosen, decides which value the server updates.
	 */
	@POST("/jio/updateProfileAttributeValue")
	void setWeight(@Query("attribute") String attribute, @Query("dateFor") String dateFor, @Query("token") String token, @Query("userID") long userID, @Query("value") String value, Callback<ResultResponse> cb);

	/**
	 * Reads the height through its own endpoint, while both setters share one.
	 */
	@POST("/jio/getHeight")
	void getHeight(@Query("token") String token, @Query("userID") long userID, Callback<GetHeightResponse> cb);
}
