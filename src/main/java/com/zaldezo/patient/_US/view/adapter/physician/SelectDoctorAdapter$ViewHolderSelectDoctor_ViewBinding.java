/*
 * Looks up the avatar, name, practice title and nearest-time views of a doctor row and assigns
 * them to a SelectDoctorAdapter.ViewHolderSelectDoctor, then nulls those fields on unbind.
 */
package com.zaldezo.patient._US.view.adapter.physician;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class SelectDoctorAdapter$ViewHolderSelectDoctor_ViewBinding implements Unbinder {
  private SelectDoctorAdapter.ViewHolderSelectDoctor target;

  public SelectDoctorAdapter$ViewHolderSelectDoctor_ViewBinding(
      SelectDoctorAdapter.ViewHolderSelectDoctor target, View source) {
    this.target = target;

    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_practice_title = Utils.findRequiredViewAsType(source, R.id.tv_practice_title, "field 'tv_practice_title'", TextView.class);
    // The view id tv_nearest_time is spelled differently from the field tvNearestTime; the quoted
    // name in the error message follows the field.
    target.tvNearestTime = Utils.findRequiredViewAsType(source, R.id.tv_nearest_time, "field 'tvNearestTime'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectDoctorAdapter.ViewHolderSelectDoctor target = this.target;
    // Throws on a repeat call because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.tv_name = null;
    target.tv_practice_title = null;
    target.tvNearestTime = null;
  }
}
