/*
 * Finds the header title text view in an inflated header row and stores it in
 * SelectDoctorAdapter.HeaderViewHolder, clearing it again on unbind. A second unbind throws
 * because the first one nulls the stored holder.
 */
package com.zaldezo.patient._US.view.adapter.physician;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class SelectDoctorAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SelectDoctorAdapter.HeaderViewHolder target;

  public SelectDoctorAdapter$HeaderViewHolder_ViewBinding(
      SelectDoctorAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.headerTitleTv = Utils.findRequiredViewAsType(source, R.id.isdh_title_tv, "field 'headerTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectDoctorAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitleTv = null;
  }
}
