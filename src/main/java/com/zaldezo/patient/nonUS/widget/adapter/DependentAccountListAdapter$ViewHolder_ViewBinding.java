/*
 * Binds the views of a DependentAccountListAdapter.ViewHolder by id from its item layout, and
 * clears them again. The constructor fails at once if a view is missing or has another type. The
 * string passed with each lookup names the field in that error. unbind nulls the same five fields
 * and may run only once per binding.
 */
package com.zaldezo.patient.nonUS.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class DependentAccountListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DependentAccountListAdapter.ViewHolder target;

  public DependentAccountListAdapter$ViewHolder_ViewBinding(DependentAccountListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvRelationship = Utils.findRequiredViewAsType(source, R.id.tvRelationship, "field 'tvRelationship'", TextView.class);
    target.tvDob = Utils.findRequiredViewAsType(source, R.id.tvDob, "field 'tvDob'", TextView.class);
    target.premiumLabel = Utils.findRequiredView(source, R.id.premiumLabel, "field 'premiumLabel'");
  }

  @Override
  public void unbind() {
    DependentAccountListAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tvRelationship = null;
    target.tvDob = null;
    target.premiumLabel = null;
  }
}
