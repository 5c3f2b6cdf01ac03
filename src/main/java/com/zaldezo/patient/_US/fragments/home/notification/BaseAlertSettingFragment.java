package com.zaldezo.patient._US.fragments.home.notification;

import android.view.View;

import com.facebook.bolts.Task;
import com.facebook.bolts.TaskCompletionSource;
import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.base.widget.ToggleButtonJio;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.service.ServiceManager;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shared saving for the alert setting screens (BG, BP, missed entries): the on/off user setting
 * and each alert threshold become Tasks that the screen waits on together.
 */
public abstract class BaseAlertSettingFragment extends BaseHomeFragment {

    /** Shows the threshold form only while the toggle is on. */
    protected void showHideContentView(View pContent, ToggleButtonJio pToggle) {
        pContent.setVisibility(pToggle.getState() ? View.VISIBLE : View.GONE);
    }

    /** Saves the on/off user setting of an alert kind ("AlertBG", "AlertBP", ...). */
    protected Task<Object> saveUserSetting(long pUserId, String pAttribute, boolean pValue) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        ServiceManager.INSTANCE().saveUserSettings(pUserId, JioAppPreferences.INSTANCE.getTokenValue(), pAttribute,
                String.valueOf(pValue), resultCallback(source));
        return source.getTask();
    }

    /**
     * Adds to pTasks the save of one threshold: an edit of the existing alert definition, or a new
     * definition of the given type and value type.
     */
    protected void taskContinue(List<Task<?>> pTasks, long pUserId, boolean pIsEdit, String pAlertType,
                                String pValueType, String pAlertDefinitionId, String pValue) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        String token = JioAppPreferences.INSTANCE.getTokenValue();
        if (pIsEdit) {
            ServiceManager.INSTANCE().editAlertSettings(pUserId, token, pAlertDefinitionId, pValue, resultCallback(source));
        } else {
            ServiceManager.INSTANCE().addAlertSettings(pUserId, token, pAlertType, pValueType, pValue, resultCallback(source));
        }
        pTasks.add(source.getTask());
    }

    private static Callback<ResultResponse> resultCallback(final TaskCompletionSource<Object> pSource) {
        return new Callback<ResultResponse>() {
            @Override
            public void success(ResultResponse result, Response response) {
                if (result.getSuccess()) {
                    pSource.trySetResult(result);
                } else {
                    pSource.trySetError(new Exception(result.getMessage()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                pSource.trySetError(error);
            }
        };
    }
}
