/*
 * Connects PhysicianRatingDialog's annotated fields and click handler to real views. The
 * constructor looks up each view by id in the source view (the window's decor view by default) and
 * assigns it to the dialog's fields. Both buttons get debounced listeners that forward to
 * target.onClick. unbind clears the fields and listeners, and it may run only once.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class PhysicianRatingDialog_ViewBinding implements Unbinder {
  private PhysicianRatingDialog target;

  /**
   * The two click views are kept so that unbind can detach their listeners.
   */
  private View view7f0a06ce;

  private View view7f0a06d0;

  public PhysicianRatingDialog_ViewBinding(PhysicianRatingDialog target) {
    // Defaults to the decor view, so the window's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PhysicianRatingDialog_ViewBinding(final PhysicianRatingDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.anonymousCheckbox = Utils.findRequiredViewAsType(source, R.id.anonymousCheckbox, "field 'anonymousCheckbox'", CheckBox.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar_dialog, "field 'ratingBar'", RatingBar.class);
    target.edt_review = Utils.findRequiredViewAsType(source, R.id.edt_review, "field 'edt_review'", EditText.class);
    target.ivDoctor = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivDoctor'", ImageView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_profile_name, "field 'tvDoctorName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_dismiss_dialog, "method 'onClick'");
    view7f0a06ce = view;
    // The debouncing listener ignores a repeat click that arrives too soon, so a quick double tap
    // does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit_dialog, "method 'onClick'");
    view7f0a06d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhysicianRatingDialog target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.anonymousCheckbox = null;
    target.ratingBar = null;
    target.edt_review = null;
    target.ivDoctor = null;
    target.tvDoctorName = null;

    view7f0a06ce.setOnClickListener(null);
    view7f0a06ce = null;
    view7f0a06d0.setOnClickListener(null);
    view7f0a06d0 = null;
  }
}
