/*
 * Supplies an abstract fragment base that subclasses use for navigation, keyboard handling, error
 * dialogs and network-call lifetime. Navigation calls route to the FragmentBackStack returned by
 * getBackStack(), and most alert overloads wrap BaseActivityAlertExtKt, print any Throwable and
 * return null instead of a dialog. Pending requests follow the lifecycle: callbacksManager is
 * resumed in onResume, paused in onDestroyView and cancelled in onDestroy, when every Retrofit 2
 * call registered through manageCall is cancelled too. A result handed in through setRequestCode,
 * setResultCode and setResultData reaches onFragmentResult once the fragment's animation ends or
 * endFragmentResultNow is called.
 */
package com.zaldezo.base.fragment.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.bolts.Continuation;
import com.facebook.bolts.Task;
import com.zaldezo.base.entity.response.JioError;
import com.zaldezo.base.util.KeyboardUtils;
import com.zaldezo.base.widget.dialogs.DialogUtils;
import com.zaldezo.patient.BaseActivityAlertExtKt;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse;
import com.zaldezo.patient.mvvm.service.ErrorCode;
import com.zaldezo.patient.share.service.RetrofitCallbacksManager;

import java.util.ArrayList;

import retrofit.RetrofitError;

import retrofit2.Call;

public abstract class BaseJioFragment extends BaseAppFragment {

    public final RetrofitCallbacksManager callbacksManager = new RetrofitCallbacksManager();
    protected static final String TEMP_JIO_FOLDER = "/ZaldeZo/temp/";
    protected static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    protected final int REQUEST_CAMERA = 0;
    protected final int REQUEST_SELECT_FILE = 1;
    /**
     * Payload delivered with requestCode and resultCode; cleared to null once delivered.
     */
    private Object data;

    /**
     * A Bolts task counts as failed whether it threw or was cancelled; a task that completed
     * normally or is still running gives false.
     */
    public static boolean isTaskFail(Task task) {
        return task.isFaulted() || task.isCancelled();
    }

    protected void setUpToolBar(Toolbar pToolbar) {
        getBaseActivity().setSupportActionBar(pToolbar);
        // The title is switched off only if a support action bar exists after setSupportActionBar.
        if (getBaseActivity().getSupportActionBar() != null) {
            getBaseActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Clear backstack and back to root screen.
     */
    public void switchFragmentToGetCare(BaseFragment fragment) {
        FragmentBackStack fragmentBackStack = getBaseActivity().getFragmentBackStack();
        // The null check reads the activity's back stack, while the later steps go through
        // getFragmentBackStack(), that is getBackStack(); with no back stack the whole activity is
        // finished instead.
        if (fragmentBackStack == null) {
            getActivity().finish();
        } else {
            // clearAndKeepTopFragment and finishFragment run before the new fragment is switched
            // in, and the tab index reset and setCurrentFragment run after it, so the new fragment
            // is recorded as current last.
            fragmentBackStack.clearAndKeepTopFragment();
            finishFragment();
            switchFragment(fragment);
            getFragmentBackStack().resetCurrentTabIndex();

            getFragmentBackStack().setCurrentFragment(fragment);
        }
    }


    public void switchFragment(BaseFragment fragment) {
        getFragmentBackStack().switchFragment(fragment);
    }

    /**
     * Always adds to the back stack; only the animation is chosen by the caller.
     */
    public void switchFragment(BaseFragment fragment, int pAnimation) {
        switchFragment(fragment, true, pAnimation);
    }

    public void switchFragmentBottomIn(BaseFragment fragment) {
        getFragmentBackStack().switchFragmentBottomIn(fragment);
    }

    public void finishFragmentBottomOut() {
        finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT);
    }

    /**
     * Always uses ANIMATION_RIGHT_IN_LEFT_OUT. Use the three-argument overload to pick another.
     */
    public void switchFragment(BaseFragment fragment, boolean pIsAddToBackStack) {
        getFragmentBackStack().switchFragment(fragment, pIsAddToBackStack, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT);
    }

    /**
     * This goes to the general switchFragment with the caller's flag and animation, not to the
     * back stack's switchFragmentBottomIn.
     */
    public void switchFragmentBottomIn(BaseFragment fragment, boolean pIsAddToBackStack, int pAnimation) {
        switchFragment(fragment, pIsAddToBackStack, pAnimation);
    }

    public void switchFragment(BaseFragment fragment, boolean pIsAddToBackStack, int pAnimation) {
        getFragmentBackStack().switchFragment(fragment, pIsAddToBackStack, pAnimation);
    }

    public FragmentBackStack getFragmentBackStack() {
        return getBackStack();
    }

    public boolean isEditTextValidate(EditText pEditText) {
        // False for a null field, null text, or text that is empty after trimming: "  " fails, " a
        // " passes.
        return !(pEditText == null || pEditText.getText() == null || TextUtils.isEmpty(pEditText.getText().toString().trim()));
    }

    public void hideKeyboardDelay(long delayTime) {
        // Waits delayTime milliseconds on a Bolts delay task, then on the UI thread hides the
        // keyboard only if it is still showing at that moment.
        Task.delay(delayTime).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                if (KeyboardUtils.isKeyboardShow(getBaseActivity())) {
                    hideKeyboard();
                }
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR);
    }

    public void showDelayKeyboard(View pEditText, long timeDelay) {
        // Focus is requested at once; only the keyboard appearance is delayed.
        pEditText.requestFocus();
        KeyboardUtils.showDelayKeyboard(pEditText, timeDelay);
    }

    public void showMessageAndFocusEditText(String pErrorMsg, final EditText pEditText) {
        showMessageAndFocusEditTextV2(pErrorMsg, pEditText).show();
    }

    public AlertDialog showMessageAndFocusEditTextV2(String pErrorMsg, final EditText pEditText) {
        // Returned unshown so callers can adjust it before showing; when the dialog callback
        // fires, pEditText is focused and the keyboard shown after 200 ms.
        return DialogUtils.getAlertDialog(getContext(), pErrorMsg, R.string.alert_dismiss_button, new DialogUtils.DialogCallBack() {
            @Override
            public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                showDelayKeyboard(pEditText, 200);
            }
        });
    }

    public void showMessageAndFocusEditText(int pErrorMsgId, final EditText pEditText) {
        showMessageAndFocusEditText(getString(pErrorMsgId), pEditText);
    }

    public void terminateRefreshing(SwipeRefreshLayout pSwipeRefreshLayout) {
        // A null layout is ignored, so it can be called before the view exists or after it is
        // gone.
        if (pSwipeRefreshLayout != null) {
            pSwipeRefreshLayout.setRefreshing(false);
            pSwipeRefreshLayout.destroyDrawingCache();
            pSwipeRefreshLayout.clearAnimation();
        }
    }

    public boolean isOrientationValidate() {
        // True for portrait or any orientation other than landscape and undefined; those two give
        // false.
        return !(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED);
    }

    public Dialog showErrorAPI(Throwable t) {
        try {
            // A detached fragment gets no dialog and null back, as does any Throwable from
            // building the dialog, so callers must handle a null Dialog.
            if (getActivity() != null) {
                return BaseActivityAlertExtKt.showErrorAPI(getBaseActivity(), t);
            }
        } catch (Throwable t1) {
            t1.printStackTrace();
        }
        return null;
    }

    public Dialog showAlert(final RetrofitError error) {
        try {
            if (getActivity() != null) {
                return BaseActivityAlertExtKt.showAlert(getBaseActivity(), error);
            }
        } catch (Throwable t1) {
            t1.printStackTrace();
        }
        return null;
    }

    public Dialog showAlert(final String message) {
        try {
            // A null or empty message shows nothing and returns null; otherwise it is wrapped in
            // an ErrorResponse with the unknown-error code.
            if (getActivity() != null && !TextUtils.isEmpty(message)) {
                return
                        BaseActivityAlertExtKt.showErrorAPI(getBaseActivity(), new ErrorResponse(ErrorCode.INSTANCE.getERR_UNKNOWN(), message));
            }
        } catch (Throwable t1) {
            t1.printStackTrace();
        }
        return null;
    }

    public Dialog showAlert(final ErrorResponse errorResponse) {
        // Unlike the guarded overloads, this one and the JioError one call straight through with
        // no detached check or catch.
        return BaseActivityAlertExtKt.showErrorAPI(getBaseActivity(), errorResponse);
    }

    public Dialog showAlert(final JioError jioError) {
        return BaseActivityAlertExtKt.showAlert(getBaseActivity(), jioError.getMessage(), new DialogUtils.DialogCallBack() {
            @Override
            public void onClickDialog(DialogInterface pAlertDialog, int pDialogType) {
                // Only the access-invalid code leads, on the dialog callback, to logout and an
                // application restart; other codes do nothing further here.
                if (jioError.getErrorCode() == ErrorCode.INSTANCE.getERR_ACCESS_INVALID()) {
                    logout();
                    getBaseActivity().restartApplication();
                }
            }
        });
    }

    /**
     * Subclasses supply this; it runs when a JioError dialog reports an invalid-access code.
     */
    public abstract void logout();

    public Dialog showAlert(final Exception error) {
        try {
            // A JioError is shown through its own overload, but that dialog is not returned: this
            // path ends in null.
            if (error instanceof JioError) {
                showAlert((JioError) error);
            } else {
                // A null error is replaced by an ErrorResponse with the unknown-error code and an
                // empty message, so a dialog is still shown.
                Exception e = error == null ? new ErrorResponse(ErrorCode.INSTANCE.getERR_UNKNOWN(), "") : error;
                return BaseActivityAlertExtKt.showAlert(getBaseActivity(), e);
            }
        } catch (Throwable t1) {
            t1.printStackTrace();
        }
        return null;
    }

    public Dialog showAlertWithAction(final String message, DialogUtils.DialogCallBack callBack) {
        try {
            if (getActivity() != null) {
                return BaseActivityAlertExtKt.showAlert(getBaseActivity(), message, callBack);
            }
        } catch (Throwable t1) {
            t1.printStackTrace();
        }
        return null;
    }

    public Dialog showAlert(final int messageResId) {
        try {
            if (getActivity() != null) {
                return BaseActivityAlertExtKt.showAlert(getBaseActivity(), messageResId);
            }
        } catch (Throwable t1) {
            t1.printStackTrace();
        }
        return null;
    }

    /**
     * Created lazily by manageCall and dropped in onDestroy; completed calls stay in it until
     * then.
     */
    private ArrayList<Call> retrofit2Calls;

    /**
     * Returns the same call so it can be wrapped inline before enqueue or execute; passing one
     * call twice stores it twice.
     */
    public <T> Call<T> manageCall(Call<T> call) {
        if (retrofit2Calls == null) {
            retrofit2Calls = new ArrayList<>();
        }
        retrofit2Calls.add(call);
        return call;
    }

    @Override
    protected void onAnimationEnded(boolean pIsEnter) {
        super.onAnimationEnded(pIsEnter);
        // Pending results are delivered only after the transition finishes, so the receiving
        // fragment handles them once visible.
        endFragmentResultNow();
    }

    public void endFragmentResultNow() {
        // requestCode -1 means nothing is pending. With request 3, result 1 and data set,
        // onFragmentResult(3, 1, data) runs once and all three reset, so a second call does
        // nothing.
        if (requestCode != -1) {
            onFragmentResult(requestCode, resultCode, data);
            resultCode = -1;
            requestCode = -1;
            data = null;
        }
    }

    /**
     * No-op by default; subclasses override it to receive results.
     */
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {

    }

    @Override
    public void onDestroyView() {
        // The pending result is unregistered and callbacks paused before the base class tears the
        // view down.
        FragmentResultManager.removeFragmentResult(this);
        hideKeyboard();
        callbacksManager.pauseAll();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses return false from isEnableAutoHideKeyboard to keep the keyboard open when the
        // view appears.
        if (view != null && isEnableAutoHideKeyboard()) {
            KeyboardUtils.hideSoftKeyboard(getActivity());
        }
    }

    protected boolean isEnableAutoHideKeyboard() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Each cancel sits in its own try so one failing call does not stop the rest, and the list
        // is nulled so a later manageCall starts a new one.
        callbacksManager.cancelAll();
        if (retrofit2Calls != null) {
            for (Call call : retrofit2Calls) {
                try {
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            retrofit2Calls = null;
        }
        super.onDestroy();
    }

    /**
     * -1 in either code means unset; endFragmentResultNow tests requestCode only.
     */
    private int requestCode = -1;
    private int resultCode = -1;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultData(Object data) {
        this.data = data;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the callbacks that onDestroyView paused, so a fragment whose view is recreated
        // picks them up again.
        callbacksManager.resumeAll();
    }
}
