/*
 * Binds the dependent profile fragment's four view fields to an inflated layout and clears them on
 * unbind. Each lookup throws if its id is missing or the view has the wrong class. unbind resets
 * the target reference before nulling the fields, so a second call throws.
 */
package com.zaldezo.patient.nonUS.fragments.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class HVDependentProfileFragment_ViewBinding implements Unbinder {
	private HVDependentProfileFragment target;

	public HVDependentProfileFragment_ViewBinding( HVDependentProfileFragment target, View source ) {
		this.target = target;

		target.llProfile = Utils.findRequiredViewAsType( source, R.id.ll_profile, "field 'llProfile'", LinearLayout.class );
		target.llAddDependent = Utils
			.findRequiredViewAsType( source, R.id.ll_add_dependent, "field 'llAddDependent'", LinearLayout.class );
		// The avatar and name fields map to the fragmentFriend ids in this layout.
		target.ivAvatar = Utils
			.findRequiredViewAsType( source, R.id.iv_fragmentFriend_avatar, "field 'ivAvatar'", ImageView.class );
		target.tvName = Utils
			.findRequiredViewAsType( source, R.id.tv_fragmentFriend_name, "field 'tvName'", TextView.class );
	}

	@Override
	public void unbind() {
		HVDependentProfileFragment target = this.target;
		// A repeated unbind call fails here.
		if ( target == null )
			throw new IllegalStateException( "Bindings already cleared." );
		this.target = null;

		target.llProfile = null;
		target.llAddDependent = null;
		target.ivAvatar = null;
		target.tvName = null;
	}
}
