/*
 * Connects the payment fragment's view fields to the views of an inflated layout and later clears
 * them. The constructor looks up each id under source and assigns the result straight to a
 * package-visible field on the fragment. Some lookups also check the view's class and some only
 * require the view to exist. unbind drops the stored fragment first and then nulls every field, so
 * each binding can be cleared exactly once.
 */
package com.zaldezo.patient.nonUS.fragments.appointment.details;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.patient.R;

public class TMAppointmentPaymentFragment_ViewBinding implements Unbinder {
	/**
	 * Holds the fragment from construction until unbind; null means the bindings were already
	 * cleared.
	 */
	private TMAppointmentPaymentFragment target;

	public TMAppointmentPaymentFragment_ViewBinding( TMAppointmentPaymentFragment target, View source ) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing under source or the view is not a
		// TextView; the quoted field name goes into that error message.
		target.tvCostTitle = Utils.findRequiredViewAsType( source, R.id.cost_title, "field 'tvCostTitle'",
			TextView.class );
		// findRequiredView only requires the view to exist and does no class check, so costLayout
		// gets whatever View the layout declares.
		target.costLayout = Utils.findRequiredView( source, R.id.ll_cost, "field 'costLayout'" );
		target.tvPrice = Utils.findRequiredViewAsType( source, R.id.tv_price, "field 'tvPrice'", TextView.class );
		target.tvPaymentPromotion = Utils.findRequiredViewAsType( source, R.id.tv_payment_promotion,
			"field 'tvPaymentPromotion'", TextView.class );
		target.tvPaymentInfo = Utils.findRequiredViewAsType( source, R.id.tv_payment_info,
			"field 'tvPaymentInfo'", TextView.class );
		target.tvFirstMinsTitle = Utils.findRequiredViewAsType( source, R.id.tv_first_mins_title,
			"field 'tvFirstMinsTitle'", TextView.class );
		target.tvFirstMinsValue = Utils.findRequiredViewAsType( source, R.id.tv_first_mins_value,
			"field 'tvFirstMinsValue'", TextView.class );
		// This one is also bound with findRequiredView, so no TextView cast is checked for it even
		// though the id is a layout id.
		target.tvPaymentDetail21 = Utils.findRequiredView( source, R.id.ll_payment_detail_2_1,
			"field 'tvPaymentDetail21'" );
		target.tvSubsequentMinsTitle = Utils.findRequiredViewAsType( source, R.id.tv_subsequent_mins_title,
			"field 'tvSubsequentMinsTitle'", TextView.class );
		target.tvSubsequentMinsValue = Utils.findRequiredViewAsType( source, R.id.tv_subsequent_mins_value,
			"field 'tvSubsequentMinsValue'", TextView.class );
		target.tvTotal = Utils.findRequiredViewAsType( source, R.id.tv_total, "field 'tvTotal'", TextView.class );
		// The two LinearLayout lookups here and below fail if the layout declares a different
		// class for these ids.
		target.ll_payment_details_1 = Utils.findRequiredViewAsType( source, R.id.ll_payment_details_1,
			"field 'll_payment_details_1'", LinearLayout.class );
		target.llPaymentDetails2 = Utils.findRequiredViewAsType( source, R.id.ll_payment_details_2,
			"field 'llPaymentDetails2'", LinearLayout.class );
		target.firstBlockMinLayout = Utils.findRequiredView( source, R.id.first_bloc_min_layout,
			"field 'firstBlockMinLayout'" );
		target.llPlusMinutes = Utils.findRequiredViewAsType( source, R.id.ll_plus_minutes, "field 'llPlusMinutes'",
			LinearLayout.class );
		target.totalLayout = Utils.findRequiredView( source, R.id.total_layout, "field 'totalLayout'" );
		target.llPaymentDetails4 = Utils.findRequiredViewAsType( source, R.id.ll_payment_details_4,
			"field 'llPaymentDetails4'", LinearLayout.class );
		target.tv_first_mins_title_4 = Utils.findRequiredViewAsType( source, R.id.tv_first_mins_title_4,
			"field 'tv_first_mins_title_4'", TextView.class );
		target.tv_first_mins_value_4 = Utils.findRequiredViewAsType( source, R.id.tv_first_mins_value_4,
			"field 'tv_first_mins_value_4'", TextView.class );
		target.tv_continue_title_4 = Utils.findRequiredViewAsType( source, R.id.tv_continue_title_4,
			"field 'tv_continue_title_4'", TextView.class );
		target.tv_continue_value_4 = Utils.findRequiredViewAsType( source, R.id.tv_continue_value_4,
			"field 'tv_continue_value_4'", TextView.class );
	}

	@Override
	public void unbind() {
		// The target is read into a local so the check, the reset and the clearing below all use
		// the same reference.
		TMAppointmentPaymentFragment target = this.target;
		// A second call to unbind reaches this check and throws instead of quietly doing nothing.
		if ( target == null )
			throw new IllegalStateException( "Bindings already cleared." );
		// The target is reset before the fields are cleared, so a repeat call is caught by the
		// check above even though the fields are nulled afterwards.
		this.target = null;

		// Nulling every field releases the fragment's references to the view tree while the
		// fragment object itself can stay alive.
		target.tvCostTitle = null;
		target.costLayout = null;
		target.tvPrice = null;
		target.tvPaymentPromotion = null;
		target.tvPaymentInfo = null;
		target.tvFirstMinsTitle = null;
		target.tvFirstMinsValue = null;
		target.tvPaymentDetail21 = null;
		target.tvSubsequentMinsTitle = null;
		target.tvSubsequentMinsValue = null;
		target.tvTotal = null;
		target.ll_payment_details_1 = null;
		target.llPaymentDetails2 = null;
		target.firstBlockMinLayout = null;
		target.llPlusMinutes = null;
		target.totalLayout = null;
		target.llPaymentDetails4 = null;
		target.tv_first_mins_title_4 = null;
		target.tv_first_mins_value_4 = null;
		target.tv_continue_title_4 = null;
		target.tv_continue_value_4 = null;
	}
}
