/*
 * Attaches ChangePasswordFragment's three password inputs to its fields and routes taps on the
 * save button to its `savePassword` method. The constructor binds everything. `unbind` clears the
 * fields and detaches the click handler, and it can run only once.
 */
package com.zaldezo.patient.nonUS.fragments.profile.settings;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
  private ChangePasswordFragment target;

  /**
   * Kept only so that `unbind` can remove the click listener. The fragment itself has no field for
   * the save button.
   */
  private View viewSavePassword;

  /**
   * `target` is final because the anonymous click listener below captures it.
   */
  public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment target, View source) {
    this.target = target;

    View view;
    target.edtCurrentPassword = Utils.findRequiredViewAsType(source, R.id.edt_current_password, "field 'edtCurrentPassword'", EditText.class);
    target.edtNewPassword = Utils.findRequiredViewAsType(source, R.id.edt_new_password, "field 'edtNewPassword'", EditText.class);
    target.edtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edt_confirm_password, "field 'edtConfirmPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fnucp_save_button, "method 'savePassword'");
    viewSavePassword = view;
    // The debouncing listener drops a repeat tap that arrives before it re-enables itself, so one
    // quick double tap leads to a single `savePassword` call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.savePassword(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtCurrentPassword = null;
    target.edtNewPassword = null;
    target.edtConfirmPassword = null;

    // Removing the listener stops a later tap from calling into the fragment whose fields were
    // just cleared.
    viewSavePassword.setOnClickListener(null);
    viewSavePassword = null;
  }
}
