/*
 * Declares Retrofit 2 endpoints for accounts, login and logout, invoices, nurse chat, promotions,
 * notifications, activity logs and appointments. Each method only describes an HTTP request and
 * returns a Call whose body the Gson converter turns into the named response type. ServiceManager
 * builds the implementation against its current base URL and shared OkHttp client, so every
 * relative path here resolves against that URL. Most calls carry the session token and userID,
 * either in the query string or, for @FormUrlEncoded methods, in the form body. Nothing is sent
 * until the caller executes or enqueues the Call, and a Call can run only once, so a retry needs
 * clone().
 */
package com.zaldezo.patient.share.service;

import com.google.gson.JsonObject;
import com.zaldezo.base.entity.response.DataResponse;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse;
import com.zaldezo.patient.mvvm.model.ServiceCountryIdResponse;
import com.zaldezo.patient.mvvm.model.user.UserProfile;
import com.zaldezo.patient.nonUS.entity.models.CheckRequestNurseMessageStatusResponse;
import com.zaldezo.patient.nonUS.entity.models.CreateAccountResponse;
import com.zaldezo.patient.nonUS.entity.models.GetActiveSubscriptionUserResponse;
import com.zaldezo.patient.nonUS.entity.models.GetCareNotificationsResponse;
import com.zaldezo.patient.nonUS.entity.models.GetClinicalNoteDependentResponse;
import com.zaldezo.patient.nonUS.entity.models.GetFormatedTextByKeyResponse;
import com.zaldezo.patient.nonUS.entity.models.HasAnyNursesResponse;
import com.zaldezo.patient.nonUS.entity.models.HasHomeVisitPromotionResponse;
import com.zaldezo.patient.nonUS.entity.models.IsPromotionActive;
import com.zaldezo.patient.nonUS.entity.models.UserChatRequestResponse;
import com.zaldezo.patient.share.entity.models.log.UserLogObject;
import com.zaldezo.patient.share.entity.models.physician.GetDependentHaloResponse;
import com.zaldezo.patient.share.entity.response.FAQResponse;
import com.zaldezo.patient.share.entity.response.GetTermAndConditionResponse;
import com.zaldezo.patient.share.entity.response.JioPrimeResponse;
import com.zaldezo.patient.share.entity.response.UserResponse;
import com.zaldezo.patient.share.entity.response.billing.GetInvoiceDetailByIdResponse;
import com.zaldezo.patient.share.entity.response.billing.GetInvoiceItemListResponse;
import com.zaldezo.patient.share.entity.response.dependent.CreateDependentAccountResponse;
import com.zaldezo.patient.share.entity.response.physician.GetConnectedCPListResponse;
import com.zaldezo.patient.share.entity.response.physician.GetProviderProfileResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so they are appended to the base URL's path; a leading slash would
 * replace that path instead.
 */
public interface ServiceAPI2 {

    /**
     * Body and URL parameters are mixed here: displayUnit, languageCode and regionCode go in the
     * query string, while the rest are form fields. Retrofit leaves out any parameter passed as
     * null, so null strings and the boxed phoneCountryID and loginAccountTypeID do not appear at
     * all. The primitive isEmployeeSubscriber is always sent as true or false.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("jio/createUserAccount")
    public Call<CreateAccountResponse> createAccount(
            @Field("accountCreationType") String accountCreationType,
            @Field("firstName") String firstName,
            @Field("lastName") String lastName,
            @Field("email") String email,
            @Field("password") String password,
            @Query("displayUnit") String displayUnit,
            @Field("DOB") String dob,
            @Field("gender") String gender,
            @Query("languageCode") String languageCode,
            @Query("regionCode") String regionCode,
            @Field("phoneNumber") String phoneNumber,
            @Field("phoneCountryID") Integer phoneCountryID,

            @Field("isEmployeeSubscriber") boolean isEmployeeSubscriber,
            @Field("linkedUserID") String linkedUserID,

            /* facebook */
            @Field("facebookToken") String facebookToken,
            @Field("grantedPermissions") String grantedPermissions,
            @Field("loginAccountTypeID") Long loginAccountTypeID,
            @Field("phoneType") String phoneType
    );

    /**
     * This POST has no request body; the email travels only in the query string.
     */
    @POST("jio/checkEmailAvailable")
    public Call<ResultResponse> checkEmailAvailable(@Query("email") String email);

    /**
     * Get countryInfo detail
     */
    @GET("services/countries/info")
    Call<DataResponse<ServiceCountryIdResponse>> getServiceCountryInfo(
            @Query("token") String token,
            @Query("userID") long userID,
            @Query("serviceCountryID") long serviceCountryID,
            @Query("version") String version,
            @Query("promotionCode") String promotionCode,
            @Query("showParent") Boolean aShowParent
    );

    /**
     * Every argument is a form field, and the reply reuses GetActiveSubscriptionUserResponse, the
     * type getActiveSubscriptionUserListByUserID returns. The birth date key is dob here but DOB
     * in createAccount, and each key is matched literally by the server.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("jio/convertAnonymousPatientAccount")
    public Call<GetActiveSubscriptionUserResponse> convertAnonymousPatientAccount(
            @Field("firstName") String firstName,
            @Field("lastName") String lastName,
            @Field("token") String token,
            @Field("userID") long userID,
            @Field("email") String email,
            @Field("dob") String dob,
            @Field("gender") String gender,
            @Field("password") String password,
            @Field("phoneNumber") String phoneNumber,
            @Field("phoneCountryID") Integer phoneCountryID,
            @Field("isEmployeeSubscriber") boolean isEmployeeSubscriber);

    /*
     * Get a list of dependents.
     */
    @GET("jio/getDependentUserList")
    public Call<DataResponse<List<UserProfile>>> getDependentUserList(
            @Query("token") String token,
            @Query("userID") long userID,
            @Query("isConnectedOnly") boolean isConnectedOnly
    );

    /*
     * Create a Dependent Account.
     */
    @POST("jio/createDependentAccount")
    public Call<DataResponse<CreateDependentAccountResponse>> createDependentAccount(@Query("token") String token,
                                                                                     @Query("userID") long userID,
                                                                                     @Query("firstName") String firstName,
                                                                                     @Query("lastName") String lastName,
                                                                                     @Query("gender") String gender,
                                                                                     @Query("dob") String dob,
                                                                                     @Query("relationshipID") long relationshipID,
                                                                                     @Query("bloodTypeCode") String bloodTypeCode,
                                                                                     @Query("displayUnit") String displayUnit);

    /*
     * Update a Dependent Account.
     */
    @POST("jio/updateDependentAccountForAdmin")
    public Call<DataResponse<CreateDependentAccountResponse>> updateDependentAccountForAdmin(@Query("token") String token,
                                                                                         @Query("userID") long userID,
                                                                                         @Query("firstName") String firstName,
                                                                                         @Query("lastName") String lastName,
                                                                                         @Query("gender") String gender,
                                                                                         @Query("dob") String dob,
                                                                                         @Query("relationshipID") long relationshipID,
                                                                                         @Query("bloodTypeCode") String bloodTypeCode);

    /**
     * The invoiceID taken here is the same one getInvoiceItemList and updateInvoiceReadStatus
     * take. The time zone name travels with it in the form body.
     */
    @FormUrlEncoded
    @POST("jio/getInvoiceByID")
    public Call<GetInvoiceDetailByIdResponse> getInvoiceByID(
            @Field("token") String token,
            @Field("userID") long userID,
            @Field("timeZoneName") String timeZoneName,
            @Field("invoiceID") long invoiceID);

    /**
     * This call returns the line items of the invoice named by invoiceID, separately from the
     * invoice detail that getInvoiceByID returns.
     */
    @FormUrlEncoded
    @POST("jio/getInvoiceItemList")
    public Call<GetInvoiceItemListResponse> getInvoiceItemList(@Field("token") String token,
                                                                @Field("userID") long userID,
                                                                @Field("invoiceID") long invoiceID);

    /**
     * No token or userID is sent; credentials, device token and locale all go as form fields.
     * phoneCountryID is a String here but an Integer elsewhere, and a null anonymousToken is
     * simply omitted.
     */
    @FormUrlEncoded
    @POST("jio/login")
    public Call<UserResponse> login(
            @Field("deviceToken") String deviceToken,
            @Field("password") String password,
            @Field("phoneType") String phoneType,
            @Field("appType")  String appType,
            @Field("username") String username,
            @Field("languageCode") String languageCode,
            @Field("regionCode") String regionCode,
            @Field("anonymousToken") String anonymousToken,
            @Field("phoneCountryID") String phoneCountryID);

    /**
     * Only the session token is sent, under the same form key, token, that the other calls use.
     */
    @FormUrlEncoded
    @POST("jio/logout")
    public Call<ResultResponse> logout(@Field("token") String auth_token);

    /**
     * This is a query-only POST that sends followerID besides the caller's userID. The path text
     * is matched literally by the server, so its spelling must stay as it is.
     */
    @Deprecated
    @POST("jio/getHaloInforByID")
    public Call<GetDependentHaloResponse> getDependentConnectHalo(
            @Query("token") String token,
            @Query("userID") long userID,
            @Query("followerID") long followerID);

    /**
     * The reply type is shared with checkConversationStatus. This variant also sends a
     * caller-formatted currentDate and timeZoneName, which are passed through as strings without
     * any checking here.
     */
    @POST("jio/checkRequestNurseMessageStatus")
    public Call<CheckRequestNurseMessageStatusResponse> checkRequestNurseMessageStatus(
            @Query("token") String token,
            @Query("userID") long userID,
            @Query("currentDate") String currentDate,
            @Query("timeZoneName") String timeZoneName,
            @Query("conversationID") long conversationID);

    /**
     * This call sends the same date and time zone pair as checkRequestNurseMessageStatus, with
     * chatOptionType in place of a conversationID.
     */
    @Deprecated
    @POST("jio/requestNurseMessage")
    public Call<UserChatRequestResponse> requestNurseMessage(
            @Query("token") String token,
            @Query("userID") long userID,
            @Query("currentDate") String currentDate,
            @Query("timeZoneName") String timeZoneName,
            @Query("chatOptionType") String chatOptionType);

    /**
     * Only the conversationID identifies what is checked, and the reply is parsed with the same
     * type as checkRequestNurseMessageStatus.
     */
    @POST("jio/checkConversationStatus")
    public Call<CheckRequestNurseMessageStatusResponse> checkConversationStatus(
            @Query("token") String token,
            @Query("userID") long userID,
            @Query("conversationID") long conversationID);

    /**
     * This is a query-only POST; Retrofit sends an empty request body.
     */
    @POST("jio/hasAnyNurses")
    public Call<HasAnyNursesResponse> hasAnyNurses(
            @Query("token") String token,
            @Query("userID") long userID);

    /**
     * The form key is promotionTypeID even though the Java parameter is named promotionTypeId.
     * Being an int, it is always sent.
     */
    @FormUrlEncoded
    @POST("jio/isPromotionActive")
    public Call<IsPromotionActive> isPromotionActive(
            @Field("token") String token,
            @Field("userID") long userID,
            @Field("promotionTypeID") int promotionTypeId);

    /**
     * This call and hasHomeVisitPromotion below share HasHomeVisitPromotionResponse, so both
     * replies are parsed the same way and only the path differs.
     */
    @Deprecated
    @POST("jio/hasTelemedPromotion")
    public Call<HasHomeVisitPromotionResponse> hasFullTelemedPromotion(
            @Query("token") String token,
            @Query("userID") long userID);

    @Deprecated
    @POST("jio/hasHomeVisitPromotion")
    public Call<HasHomeVisitPromotionResponse> hasHomeVisitPromotion(
            @Query("token") String token,
            @Query("userID") long userID);

    /**
     * This is a form POST whose only inputs are token and userID.
     */
    @FormUrlEncoded
    @POST("jio/getSubscriptionTermAndConditions")
    public Call<GetTermAndConditionResponse> getSubscriptionTermAndConditions(
            @Field("token") String token,
            @Field("userID") long userID);

    /**
     * As a GET, all three values go in the URL, and a null topic is dropped from the query string.
     */
    @GET("jio/getFAQ")
    public Call<FAQResponse> getFAQ(
            @Query("topic") String topic,
            @Query("token") String token,
            @Query("userID") long userID);

    /* JIO PRIME */
    @FormUrlEncoded
    @POST("jio/getJioPrimeBenefits")
    public Call<JioPrimeResponse> getJioPrime(
            @Field("token") String token,
            @Query("extraHomeVisit") int extraHomeVisit,
            @Field("userID") long userID);

    /**
     * latitude and longitude are boxed, so passing null leaves them out of the body. offset, limit
     * and serviceID are primitives and are always sent.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("jio/searchECP")
    public Call<GetConnectedCPListResponse> searchDoctorsWithECP(
            @Field("latitude") Double latitude,
            @Field("longitude") Double longitude,
            @Field("offset") int offset,
            @Field("limit") int limit,
            @Field("officeType") String officeType,
            @Field("serviceID") long serviceID,

            @Field("token") String token,
            @Field("userID") long userID);

    /**
     * This call returns the same response type as convertAnonymousPatientAccount.
     */
    @POST("jio/getActiveSubscriptionUserListByUserID")
    public Call<GetActiveSubscriptionUserResponse> getActiveSubscriptionUserListByUserID(
            @Query("token") String token,
            @Query("userID") long userID);

    /**
     * The Gson converter serializes the UserLogObject as the JSON request body, while token and
     * userID stay in the query string. The path ends in logs, unlike the log path that sendUserLog
     * uses.
     */
    @POST("jio/activities/logs")
    public Call<ResultResponse> sendJsonUserLog(
            @Query("token") String token,
            @Query("userID") long userID,
            @Body UserLogObject userLog);

    /**
     * This is a query-only POST. Note that the path is spelled Formatted while the reply type is
     * spelled Formated.
     */
    @Deprecated
    @POST("jio/getFormattedTextByKey")
    public Call<GetFormatedTextByKeyResponse> getFormattedTextByKey(
            @Query("token") String token,
            @Query("userID") long userID,
            @Query("key") String key);

    /**
     * This is a PATCH with no request body, so token and userID are its only inputs.
     */
    @PATCH("notifications/readAll")
    public Call<ResultResponse> updateReadAllNotification(
            @Query("token") String token,
            @Query("userID") long userID
    );

    /**
     * The int id is substituted into the {id} path segment; for example, id 42 gives
     * notifications/42/read. As a primitive, id can never be null, which Retrofit would reject for
     * a path value.
     */
    @POST("notifications/{id}/read")
    public Call<ResultResponse> updateReadNotification(
            @Path("id") int id,
            @Query("token") String token,
            @Query("userID") long userID
    );

    /**
     * Like the notification and provider-profile endpoints, this path sits outside the prefix most
     * methods here share.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("medical-records/badges")
    public Call<GetClinicalNoteDependentResponse> getBadgeForClinicalNotes(
            @Field("token") String token,
            @Field("userID") long userID,
            @Field("type") String type);

    /**
     * homeVisitLatitude, homeVisitLongitude and homeVisitAddress are dropped from the form body
     * when passed as null. patientID is sent alongside the caller's userID.
     */
    @FormUrlEncoded
    @POST("jio/editAppointment")
    public Call<ResultResponse> editAppointment(
            @Field("token") String token,
            @Field("userID") long userID,
            @Field("patientID") long patientID,
            @Field("appointmentID") long appointmentID,
            @Field("apptDateTime") String apptDateTime,
            @Field("apptReason") String apptReason,
            @Field("homeVisitLatitude") Double homeVisitLatitude,
            @Field("homeVisitLongitude") Double homeVisitLongitude,
            @Field("homeVisitAddress") String homeVisitAddress
    );

    /**
     * referenceID and notificationType together select the notification. The reply is a
     * GetCareNotificationsResponse rather than a bare ResultResponse.
     */
    @FormUrlEncoded
    @POST("jio/setDismissCareNotificationByType")
    public Call<GetCareNotificationsResponse> setDismissCareNotificationByType(
            @Field("token") String token,
            @Field("userID") long userID,
            @Field("referenceID") long referenceID,
            @Field("notificationType") String notificationType
    );

    /**
     * The Java parameter named conversation is sent under the form key conversationID.
     * conversationMessageID is a primitive long, so it is always sent, even as 0.
     */
    @FormUrlEncoded
    @POST("jio/getConversationMessage")
    public Call<ConversationMessageListResponse> getConversationMessage(@Field("token") String token,
                                                                        @Field("userID") long userID,
                                                                        @Field("conversationID") long conversation,
                                                                        @Field("conversationMessageID") long conversationMessageID);

    /**
     * This call sends one action and its timestamp as query parameters; structured log objects go
     * through sendJsonUserLog instead.
     */
    @POST("jio/activities/log")
    public Call<ResultResponse> sendUserLog(
            @Query("token") String token,
            @Query("userID") long userID,
            @Query("timestamp") long timestamp,
            @Query("action") String action);

    @Deprecated
    @POST("care-provider/profiles")
    public Call<GetProviderProfileResponse> getProviderProfile(
            @Query("token") String token,
            @Query("userID") long userID);

    /**
     * The reply is parsed into a raw JsonObject rather than a typed response, so fields are read
     * by name. Because JsonObject is not a ResultResponse, this Call cannot be handled by
     * Simplified2Callback.
     */
    @POST("jio/trackScreenView")
    public Call<JsonObject>  trackScreenView(
            @Query("token") String token,
            @Query("userID") long userID,
            @Query("screenName") String screenName);

    /**
     * This is a query-only POST; voucherID is a primitive and is always sent.
     */
    @POST("jio/updateVoucherView")
    public Call<ResultResponse> updateVoucherView(
            @Query("token") String token,
            @Query("userID") long userID,
            @Query("voucherID") long voucherID);

    /**
     * This call takes the same invoiceID as getInvoiceByID and getInvoiceItemList.
     */
    @FormUrlEncoded
    @POST("jio/updateInvoiceReadStatus")
    public Call<ResultResponse> updateInvoiceReadStatus(@Field("token") String token,
                                                        @Field("userID") long userID,
                                                        @Field("invoiceID") long invoiceID);
}
