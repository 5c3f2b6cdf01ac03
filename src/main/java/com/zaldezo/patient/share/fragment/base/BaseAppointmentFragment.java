package com.zaldezo.patient.share.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.service.AccountService;
import com.zaldezo.patient.share.service.RetrofitCallbacksManager;
import com.zaldezo.patient.share.service.ServiceAPI;

import retrofit.RetrofitError;

/**
 * Base of the legacy form screens (appointment info, change password): a header bar with a back
 * button and icon, a title and two action icons, above the screen's own layout (getLayoutId).
 * Subclasses set up their views in setupViews / onViewInflated, after both are inflated.
 */
public abstract class BaseAppointmentFragment extends BaseAppJioFragment {

    /**
     * Owner of the Retrofit 1 callbacks these screens create (accountService.new ResponseCallback).
     */
    protected final AccountService accountService = new AccountService();

    private View headerBackButton;
    private ImageView headerBackIcon;
    private TextView headerTitle;
    private ImageView headerLeftAction;
    private ImageView headerRightAction;
    private View headerRightButton;

    /** Receives a result for the screen this one was opened from. */
    public interface ParentCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    protected abstract int getLayoutId();

    /** First hook after inflation; the root holds the header and the screen's layout. */
    protected void setupViews(View root) {
    }

    /** Second hook after inflation, with the same root. */
    protected void onViewInflated(View view) {
    }

    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getTrackingScreenName() {
        String name = getScreenName();
        return name != null ? name : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = safeInflater(inflater, container, R.layout.fragment_base_appointment);
        ViewGroup content = root.findViewById(R.id.fba_content);
        content.addView(safeInflater(inflater, content, getLayoutId()));

        headerBackButton = root.findViewById(R.id.fba_back_btn);
        headerBackIcon = root.findViewById(R.id.fba_back_icon_iv);
        headerTitle = root.findViewById(R.id.fba_title_tv);
        headerLeftAction = root.findViewById(R.id.fba_left_action_iv);
        headerRightAction = root.findViewById(R.id.fba_right_action_iv);
        headerRightButton = root.findViewById(R.id.fba_right_btn);
        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setupViews(root);
        onViewInflated(root);
        return root;
    }

    public View getBackButton() {
        return headerBackButton;
    }

    public ImageView getBackIcon() {
        return headerBackIcon;
    }

    public int getBackIconRes() {
        return R.drawable.ic_back_black;
    }

    public TextView getTitleView() {
        return headerTitle;
    }

    public ImageView getLeftActionView() {
        return headerLeftAction;
    }

    public ImageView getRightActionView() {
        return headerRightAction;
    }

    public View getRightButton() {
        return headerRightButton;
    }

    public Window getHostWindow() {
        return getWindow();
    }

    /** The Retrofit 1 API, with the callback registered to this screen's requests. */
    public ServiceAPI requestAccount(RetrofitCallbacksManager.CancelableCallback<?> callback) {
        return callApi(callback);
    }

    /** The screen below this one in the back stack; nothing happens when there is none. */
    public ParentCallback getParentCallback() {
        final BaseFragment parent = getPreviousFragment();
        return new ParentCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (parent != null) {
                    parent.onActivityResult(requestCode, resultCode, data);
                }
            }
        };
    }

    public boolean isFieldFilled(EditText editText) {
        return editText.getText() != null && editText.getText().toString().trim().length() > 0;
    }

    public void showFieldError(int messageResId, EditText editText) {
        showMessageAndFocusEditText(messageResId, editText);
    }

    public void showMessage(String message) {
        showAlert(message);
    }

    public void showError(String message) {
        showAlert(message);
    }

    public void handleError(RetrofitError error) {
        showAlert(error);
    }

    public void handleNetworkError(RetrofitError error) {
        showAlert(error);
    }

    public void navigateBack() {
        finishFragment();
    }

    public void goBack() {
        navigateBack();
    }

    /** The back key and the header's back button; by default they leave the screen. */
    protected void onBackPressed() {
        navigateBack();
    }

    @Override
    protected void onKeyBackPress() {
        onBackPressed();
    }
}
