/*
 * Shows a one-value entry form whose title comes from the subclass, checks that a value was typed,
 * and passes the value and note to the subclass's save along with a callback. The callback hides
 * the loading indicator on every outcome. On a successful result it runs onSaved and then closes
 * the screen; otherwise it shows the server message or network error and leaves the form open for
 * another try.
 */
package com.zaldezo.patient._US.fragments.home.tracking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Small entry form shared by the tracking screens that take one number and a note (missing
 * weight or height, blood glucose, steps): the subclass names the screen and sends the value.
 */
public abstract class TrackingValueEntryFragment extends BaseHomeFragment implements View.OnClickListener {

    protected long mUserId;
    protected EditText edtValue;
    protected EditText edtNote;

    protected abstract int getTitleResId();

    /** Sends the typed value; the callback closes the screen on success. */
    protected abstract void save(String pValue, String pNote, Callback<ResultResponse> pCallback);

    /** Runs after a successful save, before the screen closes. */
    protected void onSaved() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_tracking_value_entry, container, false);
        ((TextView) view.findViewById(R.id.tv_entry_title)).setText(getTitleResId());
        edtValue = view.findViewById(R.id.edt_entry_value);
        edtNote = view.findViewById(R.id.edt_entry_note);
        // The save button and the close icon both route to onClick, which tells them apart by view
        // id.
        view.findViewById(R.id.btn_entry_save).setOnClickListener(this);
        view.findViewById(R.id.iv_entry_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_entry_close) {
            finishFragment();
            return;
        }
        // The value is trimmed first, so a value of only spaces counts as empty: the field takes
        // focus and nothing is sent.
        String value = edtValue.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            edtValue.requestFocus();
            return;
        }
        showLoading();
        // The note is trimmed too, but it may be empty.
        save(value, edtNote.getText().toString().trim(), new Callback<ResultResponse>() {
            @Override
            public void success(ResultResponse result, Response response) {
                hideLoading();
                if (result.getSuccess()) {
                    onSaved();
                    finishFragment();
                } else {
                    showAlert(result.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                showAlert(error);
            }
        });
    }

    @Override
    protected String getTrackingScreenName() {
        // getClass() is the concrete subclass, so each entry screen reports its own name rather
        // than this base class's.
        return getClass().getSimpleName();
    }
}
