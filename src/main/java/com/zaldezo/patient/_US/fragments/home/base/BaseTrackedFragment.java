package com.zaldezo.patient._US.fragments.home.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.zaldezo.base.ui.common.ParentFragment;
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse;
import com.zaldezo.patient.share.service.AccountService;

import retrofit.RetrofitError;

/**
 * Base of the legacy US screens that are reported to analytics under their own screen name
 * (getTrackingName, by default getScreenName) and that react when they become or stop being the
 * screen the user sees (onVisibilityChanged).
 */
public abstract class BaseTrackedFragment extends ParentFragment {

    /**
     * Owner of the Retrofit 1 callbacks these screens create (accountService.new ResponseCallback).
     */
    protected final AccountService accountService = new AccountService();

    private boolean visibleToUser;

    protected View inflateView(LayoutInflater inflater, ViewGroup container, int layoutResId) {
        return safeInflater(inflater, container, layoutResId);
    }

    /**
     * A screen may supply its own header view; null means none.
     */
    protected View createHeader(LayoutInflater inflater, ViewGroup owner) {
        return null;
    }

    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    protected String getTrackingName() {
        return getScreenName();
    }

    @Override
    protected String getTrackingScreenName() {
        String name = getTrackingName();
        return name != null ? name : "";
    }

    /**
     * Called with true when the screen becomes the one shown (resumed and not hidden) and with
     * false when it stops being shown.
     */
    protected void onVisibilityChanged(boolean currentFragment) {
    }

    @Override
    public void onResume() {
        super.onResume();
        setVisibleToUser(!isHidden());
    }

    @Override
    public void onPause() {
        setVisibleToUser(false);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setVisibleToUser(!hidden && isResumed());
    }

    private void setVisibleToUser(boolean visible) {
        if (visibleToUser != visible) {
            visibleToUser = visible;
            onVisibilityChanged(visible);
        }
    }

    /**
     * False for a tap that follows the previous one too quickly.
     */
    public boolean isClickAllowed() {
        return isValidContinueClick();
    }

    public void goBack() {
        finishFragment();
    }

    public void closeScreen() {
        finishFragment();
    }

    public Window getActivityWindow() {
        return getWindow();
    }

    public void showToast(int messageResId) {
        Toast.makeText(getContext(), messageResId, Toast.LENGTH_SHORT).show();
    }

    public void showErrorMessage(String message) {
        showAlert(message);
    }

    public void showErrorResponse(ErrorResponse errorResponse) {
        showAlert(errorResponse);
    }

    public void handleRetrofitError(RetrofitError error) {
        showAlert(error);
    }

    /**
     * The back key; by default it leaves the screen.
     */
    protected void onBackPressed() {
        goBack();
    }

    @Override
    protected void onKeyBackPress() {
        onBackPressed();
    }
}
