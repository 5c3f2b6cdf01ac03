/*
 * Binds the seven views of a NonUSClinicalNoteAdapter.ViewHolder by id from its item layout, and
 * clears them again. Each lookup fails at construction if the view is missing or has another type.
 * The string passed with it names the field in the error. unbind nulls the same seven fields, so
 * the holder no longer holds the item's views.
 */
package com.zaldezo.patient.nonUS.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class NonUSClinicalNoteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NonUSClinicalNoteAdapter.ViewHolder target;

  public NonUSClinicalNoteAdapter$ViewHolder_ViewBinding(NonUSClinicalNoteAdapter.ViewHolder target, View source) {
    this.target = target;

    // Underscored ids such as tv_clinical_note_title map to camel-case fields; the field name, not
    // the id, appears in an error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvClinicalNoteSpecialties = Utils.findRequiredViewAsType(source, R.id.tv_clinical_note_specialties, "field 'tvClinicalNoteSpecialties'", TextView.class);
    target.tvClinicalNoteTitle = Utils.findRequiredViewAsType(source, R.id.tv_clinical_note_title, "field 'tvClinicalNoteTitle'", TextView.class);
    target.tvClinicalNoteContent = Utils.findRequiredViewAsType(source, R.id.tv_clinical_note_content, "field 'tvClinicalNoteContent'", TextView.class);
    target.tvClinicalNoteTime = Utils.findRequiredViewAsType(source, R.id.tv_clinical_note_time, "field 'tvClinicalNoteTime'", TextView.class);
    target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tv_avatar, "field 'tvAvatar'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    NonUSClinicalNoteAdapter.ViewHolder target = this.target;
    // The first call set target to null, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvClinicalNoteSpecialties = null;
    target.tvClinicalNoteTitle = null;
    target.tvClinicalNoteContent = null;
    target.tvClinicalNoteTime = null;
    target.tvAvatar = null;
    target.ivAvatar = null;
  }
}
