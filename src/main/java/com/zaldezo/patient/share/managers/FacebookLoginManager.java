/*
 * Runs Facebook sign-in flows for the app by chaining Bolts tasks across the Facebook SDK, the
 * Graph API and the app's own server. Most public flows follow the same path. They fetch the
 * allowed permission list from the server, which is cached after the first success. They then run
 * an SDK login with those permissions and send the resulting access token to a server endpoint,
 * with the outcome reported through a FacebookCallback. Each flow overwrites the shared callback
 * field, which the private helpers use to bracket their server requests with startActivity and
 * endActivity. The host must forward its activity results to onActivityResult, or SDK logins never
 * complete.
 */
package com.zaldezo.patient.share.managers;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.bolts.Continuation;
import com.facebook.bolts.Task;
import com.facebook.bolts.TaskCompletionSource;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zaldezo.base.entity.response.DataResponse;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse;
import com.zaldezo.patient.mvvm.model.user.UserProfile;
import com.zaldezo.patient.mvvm.service.ErrorCode;
import com.zaldezo.patient.mvvm.utils.Gender;
import com.zaldezo.patient.nonUS.entity.models.CreateAccountResponse;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.SocialLoginResult;
import com.zaldezo.patient.share.entity.models.User;
import com.zaldezo.patient.share.entity.response.LinkAnonymousPatientAccountFBResponse;
import com.zaldezo.patient.share.entity.response.LoginPermissionResponse;
import com.zaldezo.patient.share.entity.response.SocialSignUpResponse;
import com.zaldezo.patient.share.entity.response.UserResponse;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.utils.JioStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import retrofit2.Call;

/**
 * Manage a process to login from facebook
 */
public class FacebookLoginManager {

    /**
     * Reporting contract for every flow. startActivity and endActivity bracket each server request
     * the manager sends, and endActivity always runs before that request's result moves down the
     * chain. success, failure and cancel report how a flow ended.
     */
    public interface FacebookCallback<T> {
        void startActivity();
        void success(T result);
        void failure(Exception error);
        void cancel();
        void endActivity();
    }

    /**
     * Adds the outcomes of the sign-up style flows. didLogin fires when the server already accepts
     * the Facebook token. noEmail and hasEmail fire once the Graph profile is fetched, and they
     * receive the profile JSON together with the SDK login result from the same flow.
     */
    public interface FacebookSignUpCallBack<T> extends FacebookCallback<T> {
        void didLogin(UserResponse result);
        void noEmail(JSONObject jsonObject, LoginResult loginResult);
        void hasEmail(JSONObject jsonObject, LoginResult loginResult);
    }

    private static final String TAG = FacebookLoginManager.class.toString();
    /**
     * Created eagerly, so every caller shares one CallbackManager, one LoginManager, the
     * permission cache and the current callback.
     */
    private static FacebookLoginManager ourInstance = new FacebookLoginManager();
    public static FacebookLoginManager getInstance() {
        return ourInstance;
    }
    private CallbackManager callbackManager;
    private LoginManager loginManager;

    /**
     * Set only from a response whose success flag is true. Once set,
     * getLoginAccountTypePermissionAsync returns it at once, with no server request and no
     * startActivity or endActivity calls.
     */
    private LoginPermissionResponse loginAccountTypePermissions;
    /**
     * Raw type, because flows with different result types store their callback here. The helpers
     * that talk to the server call startActivity and endActivity on it, so a flow must assign it
     * before any of those helpers runs. With two flows running at once, both would report progress
     * to whichever callback was stored last.
     */
    private FacebookCallback callback;
    /**
     * Holds the SDK login result of the latest sign-up, fetch or convert flow. Later stages, which
     * only receive the server or profile result, read it from here to pass it to noEmail, hasEmail
     * or the sign-up and create requests.
     */
    private LoginResult facebookLoginResult;

    private FacebookLoginManager() {
        // This CallbackManager is passed to every registerCallback call and receives every
        // forwarded activity result, so it must be the single instance that onActivityResult
        // feeds.
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
    }

    /**
     * The SDK delivers a login outcome only through this forwarding. Without it, the
     * TaskCompletionSource in loginWithFacebookSDK is never completed, and each chain waits
     * forever.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs in with a Facebook account that the server already links to a user. The chain has three
     * stages: permissions, then SDK login, then server login with the token. The final stage turns
     * the result into one callback call.
     */
    public void login(final Fragment fragment, final FacebookCallback<UserResponse> callback) {
        this.callback = callback;
        getLoginAccountTypePermissionAsync().
                continueWithTask(new Continuation<LoginPermissionResponse, Task<LoginResult>>()
                {

                    @Override
                    public Task<LoginResult> then(Task<LoginPermissionResponse> task) throws Exception {
                        // The permission task only ever ends with a result or an error, so
                        // cancellation does not need a check here.
                        if (task.isFaulted()) {
                            Exception exception = task.getError();
                            return Task.forError(exception);
                        }

                        LoginPermissionResponse loginPermissionResponse = task.getResult();
                        // The server decides which read permissions the SDK asks for. A response
                        // with its success flag false is still passed on here; it is simply not
                        // cached.
                        return loginWithFacebookSDK(fragment, loginPermissionResponse.getRequestedPermissions());
                    }

                }).continueWithTask(new Continuation<LoginResult, Task<UserResponse>>()
        {

            @Override
            public Task<UserResponse> then(Task<LoginResult> task) throws Exception {
                // Cancellation from the SDK dialog travels unchanged to the last stage, which
                // calls cancel.
                if (task.isCancelled()) {
                    return Task.cancelled();
                } else if (task.isFaulted()) {
                    Exception exception = task.getError();
                    // there is some error with the FBPermission, in order to avoid crash the app
                    // try to reset it and then relogin it
                    if (exception instanceof FacebookAuthorizationException) {
                        // Only an authorization error that comes while a token exists leads to a
                        // logout and a full restart with the same fragment and callback. The
                        // restart normally takes the permissions from the cache, so no server
                        // round trip is repeated.
                        if (AccessToken.getCurrentAccessToken() != null)
                        {
                            LoginManager.getInstance().logOut();
                            login(fragment, callback);
                            return null;
                        }
                    }

                    // Every other SDK fault, including an authorization error when no token
                    // exists, is wrapped as an ErrorResponse with the Facebook error code and the
                    // original message. Callers can therefore tell SDK failures apart from server
                    // failures.
                    ErrorResponse error = new ErrorResponse(ErrorCode.INSTANCE.getERR_FROM_FACEBBOOK(), task.getError().getMessage());
                    return Task.forError(error);
                }

                // The SDK login succeeded, so the token is sent to the server. A RetrofitError
                // from that request reaches failure unchanged.
                return loginWithLinkedAccountForFacebook(task.getResult());
            }

        }).continueWithTask(new Continuation<UserResponse, Task<Void>>() {
            @Override
            public Task<Void> then(Task<UserResponse> task) throws Exception {
                // A fault is checked before cancellation, so at most one callback method runs
                // here. A null result means the login was started again after an authorization
                // error, and that run reports instead, so success is skipped.
                if (task.isFaulted()) {
                    Exception exception = task.getError();
                    callback.failure(exception);
                } else if (task.isCancelled()) {
                    callback.cancel();
                } else if (task.getResult() != null) {
                    UserResponse userResponse = task.getResult();
                    callback.success(userResponse);
                }

                // The chain's own result is not used by anyone; all reporting happens through the
                // callback calls above.
                return Task.forResult(null);
            }
        });
    }

    /**
     * Attaches a Facebook account to the user who is already signed in. It uses the same
     * permission and SDK stages as login, then saveUserAccountFromSocial. Authorization errors get
     * no logout or retry here; they are reported to failure as they are.
     */
    public void linkFacebookAccount(final Fragment fragment, final FacebookCallback<UserProfile>callback)
    {
        this.callback = callback;
        getLoginAccountTypePermissionAsync().
                continueWithTask(new Continuation<LoginPermissionResponse, Task<LoginResult>>()
                {

                    @Override
                    public Task<LoginResult> then(Task<LoginPermissionResponse> task) throws Exception {
                        if (task.isFaulted()) {
                            Exception exception = task.getError();
                            return Task.forError(exception);
                        }

                        LoginPermissionResponse loginPermissionResponse = task.getResult();
                        return loginWithFacebookSDK(fragment, loginPermissionResponse.getRequestedPermissions());
                    }

                }).continueWithTask(new Continuation<LoginResult, Task<UserProfile>>()
        {

            @Override
            public Task<UserProfile> then(Task<LoginResult> task) throws Exception {
                if (task.isCancelled()) {
                    return Task.cancelled();
                } else if(task.isFaulted()) {
                    Exception exception = task.getError();
                    return Task.forError(exception);
                }

                // Only a successful SDK login reaches this point. The helper sends the stored user
                // id and app token along with the Facebook id and token.
                return saveUserAccountFromSocial(task.getResult());
            }

        }).continueWithTask(new Continuation<UserProfile, Task<Void>>() {
            @Override
            public Task<Void> then(Task<UserProfile> task) throws Exception {
                if (task.isFaulted()) {
                    Exception exception = task.getError();
                    callback.failure(exception);
                } else if (task.isCancelled()) {
                    callback.cancel();
                } else {
                    // This branch also covers a null profile from the server, so success may
                    // receive null.
                    UserProfile userProfile = task.getResult();
                    callback.success(userProfile);
                }

                return Task.forResult(null);
            }
        });
    }

    /**
     * Detaches the social account from the stored user on the server. It involves no SDK call and
     * no permission fetch, and it passes account type 1 in the same way as the other requests.
     */
    public void unlinkUserAccountFromSocial(final FacebookCallback<ResultResponse>callback)
    {
        this.callback = callback;
        callback.startActivity();
        ServiceManager.INSTANCE().
                unlinkUserAccountFromSocial(JioAppPreferences.INSTANCE.getUserId(), JioAppPreferences.INSTANCE.getTokenValue(), 1, new retrofit.Callback<ResultResponse>() {
                    @Override
                    public void success(ResultResponse result, Response response) {
                        callback.endActivity();
                        callback.success(result);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.endActivity();
                        callback.failure(error);
                    }
                });
    }

    public SocialLoginResult currentSocialLoginResult()
    {
        // Reads the SDK's current token with no network call. It returns null when nobody is
        // logged in to Facebook.
        return socialLoginResultFromAccessToken(AccessToken.getCurrentAccessToken());
    }

    /**
     * Lighter flow that asks for public_profile only. It skips the server permission fetch and
     * never touches the callback field, because loginWithFacebookSDK reports no progress.
     */
    public void loginAndShareFacebook(final Fragment fragment, final FacebookCallback<SocialLoginResult> callback)
    {
        List<String> permissions = new ArrayList<>();
        permissions.add("public_profile");

        loginWithFacebookSDK(fragment, permissions, true)
                .continueWithTask(new Continuation<LoginResult, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<LoginResult> task) throws Exception {
                        // Only a completed login that is neither faulted nor cancelled yields a
                        // SocialLoginResult, which is built from the token in the login result.
                        if (task.isCompleted() && !task.isFaulted() && !task.isCancelled()) {
                            LoginResult result = task.getResult();
                            AccessToken accessToken = result.getAccessToken();
                            SocialLoginResult loginResult = socialLoginResultFromAccessToken(accessToken);

                            callback.success(loginResult);
                            return Task.forResult(null);
                        } else if (task.isFaulted()) {
                            Exception exception = task.getError();
                            // On an authorization error the current session is dropped if one
                            // exists, and the chain ends in error. The caller's callback is not
                            // notified in this branch.
                            if (exception instanceof FacebookAuthorizationException)
                            {
                                // there is some error with the FBPermission, in order to avoid crash the app
                                // reset the current session
                                if (AccessToken.getCurrentAccessToken() != null) {
                                    LoginManager.getInstance().logOut();
                                }

                                return Task.forError(null);
                            }

                            // Any other fault reaches failure, and the same error is kept on the
                            // chain.
                            callback.failure(task.getError());
                            return Task.forError(task.getError());
                        } else {
                            // A cancelled login ends here without a call to cancel, so the caller
                            // hears nothing.
                            return Task.forResult(null);
                        }
                    }
                });
    }

    /**
     * Same single-permission login as loginAndShareFacebook, but every fault goes to failure.
     * continueWith, unlike continueWithTask, wraps the returned task as a value instead of waiting
     * on it. That makes no difference here, because the callback is called inside the
     * continuation.
     */
    public void reauthenticateFacebookAccount(final Fragment fragment, final FacebookCallback<SocialLoginResult> callback) {
        this.callback = callback;
        List<String> permissions = new ArrayList<>();
        permissions.add("public_profile");

        loginWithFacebookSDK(fragment, permissions, true).continueWith(new Continuation<LoginResult, Task<Void>>() {
            @Override
            public Task<Void> then(Task<LoginResult> task) throws Exception {
                if (task.isCompleted() && !task.isFaulted() && !task.isCancelled()) {
                    LoginResult result = task.getResult();
                    AccessToken accessToken = result.getAccessToken();
                    SocialLoginResult loginResult = socialLoginResultFromAccessToken(accessToken);

                    callback.success(loginResult);
                    return Task.forResult(null);
                } else if (task.isFaulted()) {
                    callback.failure(task.getError());
                    return Task.forError(task.getError());
                } else {
                    // Cancellation again produces no callback call.
                    return Task.forResult(null);
                }
            }
        });
    }

    /**
     * Signs up a new account from Facebook. If the server login with the token succeeds, the user
     * already exists and didLogin ends the flow. Otherwise the Graph profile is fetched, and a
     * profile with an email leads to a social sign-up request while one without leads to noEmail.
     */
    public void signUpWithFacebook(final Fragment fragment, final FacebookSignUpCallBack<SocialSignUpResponse> callback)
    {
        this.callback = callback;

        getLoginAccountTypePermissionAsync().
                continueWithTask(new Continuation<LoginPermissionResponse, Task<LoginResult>>()
                {

                    @Override
                    public Task<LoginResult> then(Task<LoginPermissionResponse> task) throws Exception {
                        if (task.isFaulted()) {
                            Exception exception = task.getError();
                            return Task.forError(exception);
                        }

                        LoginPermissionResponse loginPermissionResponse = task.getResult();
                        return loginWithFacebookSDK(fragment, loginPermissionResponse.getRequestedPermissions());
                    }

                }).continueWithTask(new Continuation<LoginResult, Task<UserResponse>>()
        {

            @Override
            public Task<UserResponse> then(Task<LoginResult> task) throws Exception {
                if (task.isCancelled()) {
                    return Task.cancelled();
                } else if (task.isFaulted()){
                    Exception exception = task.getError();
                    return Task.forError(exception);
                }

                // Saved so the profile-fetch continuation, which only sees the JSON, can pass the
                // SDK result to noEmail and to the sign-up request.
                facebookLoginResult = task.getResult();
                return loginWithLinkedAccountForFacebook(task.getResult());
            }

        }).continueWithTask(new Continuation<UserResponse, Task<SocialSignUpResponse>>()
        {

            @Override
            public Task<SocialSignUpResponse> then(Task<UserResponse> task) throws Exception {
                if (task.isFaulted()) {
                    return Task.forError(task.getError());
                } else if (task.isCancelled()) {
                    return Task.cancelled();
                }

                UserResponse result = task.getResult();
                // A successful server login means this Facebook account is already linked. The
                // caller gets didLogin, and the chain ends with a null result so no sign-up is
                // attempted.
                if (result.getSuccess())
                {
                    callback.didLogin(result);
                    return null;
                }

                // Right after a successful SDK login this returns the token that login produced,
                // because loginWithFacebookSDK logs out before each login.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                return fetchUserProfile(accessToken).continueWithTask(new Continuation<JSONObject, Task<SocialSignUpResponse>>() {
                    @Override
                    public Task<SocialSignUpResponse> then(Task<JSONObject> task) throws Exception {
                        // A cancelled profile fetch also ends as a fault here, so the last stage
                        // calls failure rather than cancel.
                        if (task.isFaulted() || task.isCancelled()) {
                            return Task.forError(task.getError());
                        }

                        JSONObject profileJsonObject = task.getResult();
                        // Example: a profile {"id":"1","name":"N"} has no email key, and
                        // {"email":null} has a JSON null. Both send the profile to noEmail and end
                        // the chain with a null result.
                        if (!isHasEmailField(profileJsonObject)) {
                           callback.noEmail(task.getResult(), facebookLoginResult);
                           return null;
                        }

                        // With an email present, the request uses the stored SDK login result, not
                        // the profile JSON.
                        return signUpWithUserAccountFromSocial(facebookLoginResult);
                    }
                });
            }
        }).continueWithTask(new Continuation<SocialSignUpResponse, Task<Void>>() {
            @Override
            public Task<Void> then(Task<SocialSignUpResponse> task) throws Exception {
                // A null result, which comes from the didLogin and noEmail paths, matches none of
                // these branches. That keeps each path to a single callback outcome.
                if (task.isFaulted()) {
                    callback.failure(task.getError());
                } else if (task.isCancelled()) {
                    callback.cancel();
                } else if (task.getResult() != null) {
                    callback.success(task.getResult());
                }
                return null;
            }
        });
    }

    /**
     * Like signUpWithFacebook up to the profile check, but it sends no sign-up request. A profile
     * with an email goes to hasEmail with the JSON and the SDK result, so the caller decides the
     * next step.
     */
    public void fetchFacebookAccount(final Fragment fragment, final FacebookSignUpCallBack<DataResponse<LinkAnonymousPatientAccountFBResponse>> callback)
    {
        this.callback = callback;

        getLoginAccountTypePermissionAsync().
                continueWithTask(new Continuation<LoginPermissionResponse, Task<LoginResult>>()
                {

                    @Override
                    public Task<LoginResult> then(Task<LoginPermissionResponse> task) throws Exception {
                        if (task.isFaulted()) {
                            Exception exception = task.getError();
                            return Task.forError(exception);
                        }

                        LoginPermissionResponse loginPermissionResponse = task.getResult();
                        return loginWithFacebookSDK(fragment, loginPermissionResponse.getRequestedPermissions());
                    }

                }).continueWithTask(new Continuation<LoginResult, Task<UserResponse>>()
        {

            @Override
            public Task<UserResponse> then(Task<LoginResult> task) throws Exception {
                if (task.isCancelled()) {
                    return Task.cancelled();
                } else if (task.isFaulted()){
                    Exception exception = task.getError();
                    return Task.forError(exception);
                }

                // Saved for noEmail and hasEmail, which run after the profile fetch.
                facebookLoginResult = task.getResult();
                return loginWithLinkedAccountForFacebook(task.getResult());
            }

        }).continueWith(new Continuation<UserResponse, Task<DataResponse<LinkAnonymousPatientAccountFBResponse>>>() {
            @Override
            public Task<DataResponse<LinkAnonymousPatientAccountFBResponse>> then(Task<UserResponse> task) throws Exception {
                 // On an authorization error, and only while a token exists, the session is logged
                 // out and the whole flow restarts. Any other fault is reported to failure.
                 if (task.isFaulted()) {
                     // there is some error with the FBPermission, in order to avoid crash the app
                     // try to reset it and then relogin it
                     if (task.getError() instanceof FacebookAuthorizationException
                             && AccessToken.getCurrentAccessToken() != null) {
                         /// reset the current session
                         LoginManager.getInstance().logOut();
                         fetchFacebookAccount(fragment, callback);
                     } else {
                         callback.failure(task.getError());
                     }

                    // The error task is returned in both branches but nothing observes it. The
                    // restarted flow or the failure call is the only report.
                    return Task.forError(task.getError());
                 } else if (task.isCancelled()) {
                     callback.cancel();
                     return Task.cancelled();
                 }

                 UserResponse result = task.getResult();
                 // A server login with its success flag set means the account is already linked.
                 // didLogin ends the flow before any profile fetch.
                 if (result.getSuccess()) {
                    callback.didLogin(result);
                    return null;
                 }

                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                return fetchUserProfile(accessToken).continueWithTask(new Continuation<JSONObject, Task<DataResponse<LinkAnonymousPatientAccountFBResponse>>>() {
                    @Override
                    public Task<DataResponse<LinkAnonymousPatientAccountFBResponse>> then(Task<JSONObject> task) throws Exception {
                        // Unlike the sign-up flows, this continuation reports a fault and a
                        // cancellation of the profile fetch directly to the callback, because no
                        // later stage exists to do it.
                        if (task.isFaulted()) {
                            callback.failure(task.getError());
                            return Task.forError(task.getError());
                        } else if (task.isCancelled()) {
                            callback.cancel();
                            return Task.cancelled();
                        }

                        JSONObject profileJsonObject = task.getResult();
                        if (!isHasEmailField(profileJsonObject)) {
                            callback.noEmail(task.getResult(), facebookLoginResult);
                            return null;
                        }

                        // Both email outcomes end with null, so this flow never calls success.
                        callback.hasEmail(task.getResult(), facebookLoginResult);
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Converts the Facebook login into a new account created from the Graph profile through
     * createAccount, with the same early exits as signUpWithFacebook for an existing account and
     * for a missing email.
     */
    @Deprecated
    public void convertFacebookAcccount(final Fragment fragment, final FacebookSignUpCallBack<DataResponse<LinkAnonymousPatientAccountFBResponse>>callback)
    {
        this.callback = callback;

        getLoginAccountTypePermissionAsync().
                continueWithTask(new Continuation<LoginPermissionResponse, Task<LoginResult>>()
                {

                    @Override
                    public Task<LoginResult> then(Task<LoginPermissionResponse> task) throws Exception {
                        if (task.isFaulted()) {
                            Exception exception = task.getError();
                            return Task.forError(exception);
                        }

                        LoginPermissionResponse loginPermissionResponse = task.getResult();
                        return loginWithFacebookSDK(fragment, loginPermissionResponse.getRequestedPermissions());
                    }

                }).continueWithTask(new Continuation<LoginResult, Task<UserResponse>>()
        {

            @Override
            public Task<UserResponse> then(Task<LoginResult> task) throws Exception {
                if (task.isCancelled()) {
                    return Task.cancelled();
                } else if (task.isFaulted()){
                    Exception exception = task.getError();
                    return Task.forError(exception);
                }

                facebookLoginResult = task.getResult();
                return loginWithLinkedAccountForFacebook(task.getResult());
            }

        }).continueWithTask(new Continuation<UserResponse, Task<DataResponse<LinkAnonymousPatientAccountFBResponse>>>()
        {

            @Override
            public Task<DataResponse<LinkAnonymousPatientAccountFBResponse>> then(Task<UserResponse> task) throws Exception {
                if (task.isFaulted()) {
                    return Task.forError(task.getError());
                } else if (task.isCancelled()) {
                    return Task.cancelled();
                }

                UserResponse result = task.getResult();
                if (result.getSuccess())
                {
                    callback.didLogin(result);
                    return null;
                }

                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                return fetchUserProfile(accessToken).continueWithTask(new Continuation<JSONObject, Task<DataResponse<LinkAnonymousPatientAccountFBResponse>>>() {
                    @Override
                    public Task<DataResponse<LinkAnonymousPatientAccountFBResponse>> then(Task<JSONObject> task) throws Exception {
                        if (task.isFaulted() || task.isCancelled()) {
                            return Task.forError(task.getError());
                        }

                        JSONObject profileJsonObject = task.getResult();
                        if (!isHasEmailField(profileJsonObject)) {
                            callback.noEmail(task.getResult(), facebookLoginResult);
                            return null;
                        }

                        // Can throw JSONException when the profile lacks first_name or last_name.
                        // Bolts turns an exception thrown in a continuation into a faulted task,
                        // which reaches the last stage.
                        return convertFacebookAcoountToJio(facebookLoginResult, profileJsonObject);
                    }
                });
            }
        }).continueWithTask(new Continuation<DataResponse<LinkAnonymousPatientAccountFBResponse>, Task<Void>>() {
            @Override
            public Task<Void> then(Task<DataResponse<LinkAnonymousPatientAccountFBResponse>> task) throws Exception {
                 // Cancellation is checked before faults here, the reverse of the other final
                 // stages. A task is never both cancelled and faulted, so the order does not
                 // change which branch runs.
                 if (task.isCancelled()) {
                    callback.cancel();
                 } else if (task.isFaulted()) {
                    // there is some error with the FBPermission, in order to avoid crash the app
                    // try to reset it and then relogin it
                    Exception exception = task.getError();
                    // Only an authorization error with a live token triggers a logout and a full
                    // rerun of this flow. Every other fault goes to failure.
                    if (exception instanceof FacebookAuthorizationException)
                    {
                        // An authorization error with no current token reaches neither failure nor
                        // a restart.
                        if (AccessToken.getCurrentAccessToken() != null)
                        {
                            LoginManager.getInstance().logOut();
                            convertFacebookAcccount(fragment, callback);
                        }
                    } else {
                        callback.failure(task.getError());
                    }
                } else {
                     // A null result from the didLogin and noEmail paths skips success, in the
                     // same way as in signUpWithFacebook.
                     if (task.isCompleted() && task.getResult() != null) {
                         callback.success(task.getResult());
                     }
                 }

                return null;
            }
        });
    }

    private boolean isHasEmailField(JSONObject jsonObject) {
        // The key must be present and its value must not be JSON null. An empty string still
        // counts as having an email, and a null object counts as not having one.
        return jsonObject != null && jsonObject.has("email") && !jsonObject.isNull("email");
    }

    /**
     * fetch user profile from facebook with access token
     * @param accessToken
     * @return
     */
    private Task<JSONObject> fetchUserProfile(AccessToken accessToken)
    {
        // Turns the Graph callback into a Bolts task. The try-set calls ignore any completion
        // after the first instead of throwing.
        final TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        // A Graph error becomes a plain Exception that keeps only the error
                        // message. Without an error, the response's JSON object is the result, and
                        // that object may be null.
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            taskCompletionSource.trySetError(new Exception(error.getErrorMessage()));
                        }
                        else
                        {
                            JSONObject profile = response.getJSONObject();
                            taskCompletionSource.trySetResult(profile);
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Asks only for these fields. Any of them can still be missing from the result, which is
        // why isHasEmailField checks both the key and a JSON null before the email is used.
        parameters.putString("fields", "id,name,link,email,gender,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();

        return taskCompletionSource.getTask();
    }

    /**
     * fetch the permissions from server
     */
    private Task<LoginPermissionResponse> getLoginAccountTypePermissionAsync()
    {
        // A cache hit returns a finished task, and startActivity and endActivity are never called
        // for this stage.
        if (loginAccountTypePermissions != null)
        {
            return Task.forResult(loginAccountTypePermissions);
        }

        final TaskCompletionSource task = new TaskCompletionSource();
        // Needs callback to be set already. Every public flow that reaches this method assigns it
        // first.
        callback.startActivity();

        ServiceManager.INSTANCE().
                getLoginAccountTypePermissions(1, JioAppPreferences.INSTANCE.getLanguage(), JioAppPreferences.INSTANCE.getCountryOnDemand(), new Callback<LoginPermissionResponse>() {
                    @Override
                    public void success(final LoginPermissionResponse loginPermissionResponse, Response response) {
                        callback.endActivity();
                        // Only successful responses are cached. After an unsuccessful one, the
                        // next flow asks the server again.
                        if (loginPermissionResponse.getSuccess())
                        {
                            loginAccountTypePermissions = loginPermissionResponse;
                        }

                        // The response is passed on whatever its success flag, and the next stage
                        // reads its requested permissions directly.
                        task.trySetResult(loginPermissionResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.endActivity();
                        task.trySetError(error);
                    }
                });

        return task.getTask();
    }

    /**
     * login with facebook SDK
     * @return
     */
    private Task<LoginResult> loginWithFacebookSDK(final Fragment fragment, List<String>requestedPermissions) {
        return loginWithFacebookSDK(fragment, requestedPermissions, false);
    }

    private Task<LoginResult> loginWithFacebookSDK(final Fragment fragment, List<String>requestedPermissions, boolean reauthenticate) {
        final TaskCompletionSource task = new TaskCompletionSource();
        // Uses the installed Facebook app when one is present and falls back to the web dialog
        // otherwise.
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        // Registers a new callback on the shared CallbackManager for every login. The outcome only
        // arrives after the host forwards the activity result through onActivityResult.
        loginManager.registerCallback(callbackManager, new com.facebook.FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult)
            {
                task.trySetResult(loginResult);
            }

            @Override
            public void onCancel()
            {
                // cancelled
                task.trySetCancelled();
            }

            @Override
            public void onError(FacebookException error)
            {
                task.trySetError(error);
            }
        });

        // Clears the current session first, so each login asks for a fresh token. After success,
        // AccessToken.getCurrentAccessToken refers to this login, which the sign-up flows depend
        // on.
        loginManager.logOut();
        loginManager.logInWithReadPermissions(fragment, requestedPermissions);

        return task.getTask();
    }

    /**
     * login with Jio SDK with FBAccessToken
     * @param loginResult
     * @return
     */
    private Task<UserResponse> loginWithLinkedAccountForFacebook(LoginResult loginResult)
    {
        // Logs in to the app's server with the Facebook token. The result is passed on even when
        // the server's success flag is false, and callers branch on getSuccess.
        final TaskCompletionSource task = new TaskCompletionSource();
        callback.startActivity();

        Set<String> permissions = loginResult.getAccessToken().getPermissions();
        // The granted permissions are joined with commas. For example, {"public_profile","email"}
        // becomes "public_profile,email", in the set's iteration order.
        String permissionStr = JioStringUtils.join(permissions.toArray(new String[permissions.size()]), ",");

        ServiceManager.INSTANCE().
                loginWithLinkedAccount(JioAppPreferences.INSTANCE.getPhoneToken(), "A", loginResult.getAccessToken().getUserId(),
                        loginResult.getAccessToken().getToken(), 1,
                        permissionStr, JioAppPreferences.INSTANCE.getLanguage(), JioAppPreferences.INSTANCE.getCountryOnDemand(), JioAppPreferences.INSTANCE.getTokenValue(), new Callback<UserResponse>() {
                    @Override
                    public void success(final UserResponse userResponse, Response response) {
                        callback.endActivity();
                        task.trySetResult(userResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.endActivity();
                        task.trySetError(error);
                    }
                });

        return task.getTask();
    }

    @Deprecated
    private Task<DataResponse<LinkAnonymousPatientAccountFBResponse>> convertFacebookAcoountToJio(LoginResult loginResult, JSONObject jsonObject) throws JSONException {
        final TaskCompletionSource task = new TaskCompletionSource();
        callback.startActivity();

        Set<String> permissions =loginResult.getAccessToken().getPermissions();
        String permissionStr = JioStringUtils.join(permissions.toArray(new String[permissions.size()]), ",");

        final String country = JioAppPreferences.INSTANCE.getCountryOnDemand();
        final String languageStr = JioAppPreferences.INSTANCE.getLanguage();
        final String unitDisplay = JioAppPreferences.INSTANCE.getUnitDisplay();
        final String male = Gender.INSTANCE.getMALE();

        // When the profile has no gender key, the gender defaults to Gender's male value, because
        // createAccount is always sent a gender string.
        String genderStr = male;
        if (jsonObject.has("gender")) {
            genderStr = jsonObject.getString("gender");
        }

        // When the profile has no email, the email is sent as an empty string. The calling flow
        // only reaches this method after isHasEmailField passed, however.
        String email = "";
        if (jsonObject.has("email")) {
            email = jsonObject.getString("email");
        }

        retrofit2.Call<CreateAccountResponse> call = ServiceManager.INSTANCE2().createAccount("MOBILE_SOCIAL", jsonObject.getString("first_name"), jsonObject.getString("last_name"),
            email, null,
            unitDisplay, null,
                genderStr, languageStr, country,
            null, null, false,
                loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken(),
            permissionStr, 1L,
            "A");

        call.enqueue(new retrofit2.Callback<CreateAccountResponse>() {
            @Override
            public void onResponse(Call<CreateAccountResponse> call, retrofit2.Response<CreateAccountResponse> response) {
                callback.endActivity();
                // Retrofit 2 leaves the body null for a non-2xx response. The HTTP status message
                // is then used as the error text.
                if (response.body() == null) {
                    task.trySetError(new Exception(response.message()));
                    return;
                }
                LinkAnonymousPatientAccountFBResponse linkResponse = new LinkAnonymousPatientAccountFBResponse();
                linkResponse.setUserId(response.body().getUserId());
                linkResponse.setAccessToken(response.body().getAccessToken());
                linkResponse.setEmail(response.body().getEmail());
                linkResponse.setFirstName(response.body().getFirstName());
                linkResponse.setLastName(response.body().getLastName());
                linkResponse.setImageURL(response.body().getImageURL());
                linkResponse.setMessage(response.body().getMessage());
                linkResponse.setSuccess(response.body().getSuccess());
                // The response is set as its own data, so getData on the DataResponse returns the
                // same object with the fields copied above.
                linkResponse.setData(linkResponse);
                task.trySetResult(linkResponse);

                // The new user's id, token and email from the same body are stored as the app
                // session after the task result is set.
                User user = new User();
                user.setUserId(response.body().getUserId());
                user.setAccessToken(response.body().getAccessToken());
                user.setEmail(response.body().getEmail());
                JioAppPreferences.INSTANCE.saveUserSession(user);
            }

            @Override
            public void onFailure(Call<CreateAccountResponse> call, Throwable t) {
                callback.endActivity();
                // Only the throwable's message is kept. The original exception type and cause are
                // not passed on.
                Exception exception = new Exception(t.getMessage());
                task.trySetError(exception);
            }
        });

        return task.getTask();
    }

    /**
     * save the information of Facebook account to ZaldeZo acount
     * @param loginResult
     * @return
     */
    private Task<UserProfile> saveUserAccountFromSocial(LoginResult loginResult)
    {
        // Attaches the Facebook identity to the stored user, identified by the stored user id and
        // app token, with account type 1 and the joined permissions.
        final TaskCompletionSource task = new TaskCompletionSource();

        Set<String> permissions = loginResult.getAccessToken().getPermissions();
        String permissionStr = JioStringUtils.join(permissions.toArray(new String[permissions.size()]), ",");

        callback.startActivity();
        ServiceManager.INSTANCE().saveUserAccountFromSocial(JioAppPreferences.INSTANCE.getUserId(), JioAppPreferences.INSTANCE.getTokenValue(), loginResult.getAccessToken().getUserId(),
                loginResult.getAccessToken().getToken(), 1, permissionStr, new Callback<UserProfile>() {
                    @Override
                    public void success(UserProfile userProfile, Response response) {
                        callback.endActivity();
                        task.trySetResult(userProfile);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.endActivity();
                        task.trySetError(error);
                    }
                });

        return task.getTask();
    }

    /**
     * sign up with facebook sdk
     * @param loginResult
     * @return
     */
    private Task<SocialSignUpResponse> signUpWithUserAccountFromSocial(LoginResult loginResult)
    {
        // Creates an account from the Facebook identity alone. The request carries the stored unit
        // display, language and country, the Facebook id and token, account type 1 and the joined
        // permissions.
        final TaskCompletionSource task = new TaskCompletionSource();
        Set<String> permissions =loginResult.getAccessToken().getPermissions();
        String permissionStr = JioStringUtils.join(permissions.toArray(new String[permissions.size()]), ",");

        callback.startActivity();

        ServiceManager.INSTANCE().signUpWithUserAccountFromSocial(JioAppPreferences.INSTANCE.getUnitDisplay(), JioAppPreferences.INSTANCE.getLanguage(),
                JioAppPreferences.INSTANCE.getCountryOnDemand(), loginResult.getAccessToken().getUserId(),
                loginResult.getAccessToken().getToken(), 1, permissionStr, new Callback<SocialSignUpResponse>() {
                    @Override
                    public void success(final SocialSignUpResponse socialAccountSignUpResponse, Response response) {
                        callback.endActivity();
                        task.trySetResult(socialAccountSignUpResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.endActivity();
                        task.trySetError(error);
                    }
                });

        return task.getTask();
    }
    /**
     * create the ZaldeZo social account from access token
     * @param accessToken
     * @return
     */
    private SocialLoginResult socialLoginResultFromAccessToken(AccessToken accessToken)
    {
        // With no token there is nothing to describe, so callers such as currentSocialLoginResult
        // receive null.
        if (accessToken == null)
        {
            return null;
        }

        SocialLoginResult loginResult = new SocialLoginResult();
        // Account type 1, the same value passed to every server request in this manager.
        loginResult.setAccountType(1);
        loginResult.setSocialAccountId(accessToken.getUserId());
        loginResult.setSocialAcccessToken(accessToken.getToken());

        Set<String> permissions = accessToken.getPermissions();
        String permissionStr = null;
        // A null permission set leaves permissions null instead of an empty string. For example, a
        // token with {"public_profile"} gives "public_profile".
        if (permissions != null)
        {
            permissionStr = JioStringUtils.join(permissions.toArray(new String[permissions.size()]), ",");
        }
        loginResult.setPermissions(permissionStr);

        return loginResult;
    }
}
