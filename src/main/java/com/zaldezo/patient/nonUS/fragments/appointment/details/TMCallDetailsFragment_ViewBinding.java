/*
 * Connects the call details fragment's eight view fields to an inflated layout and clears them
 * again. The constructor looks up each id under source and checks it against the field's class,
 * throwing if a view is missing or of the wrong type. unbind resets the target reference before
 * nulling the fields, so it can run only once per binding.
 */
package com.zaldezo.patient.nonUS.fragments.appointment.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldezo.base.widget.StyleTextView;
import com.zaldezo.patient.R;

public class TMCallDetailsFragment_ViewBinding implements Unbinder {
	/**
	 * Null after unbind; this doubles as the marker for a binding that was already cleared.
	 */
	private TMCallDetailsFragment target;

	public TMCallDetailsFragment_ViewBinding( TMCallDetailsFragment target, View source ) {
		this.target = target;

		target.tvBlockPriceTitle = Utils
			.findRequiredViewAsType( source, R.id.tv_block_price_title, "field 'tvBlockPriceTitle'",
				TextView.class );
		target.tvBlockPrice = Utils.findRequiredViewAsType( source, R.id.tv_block_price, "field 'tvBlockPrice'",
			TextView.class );
		target.tvMinutePriceTitle = Utils.findRequiredViewAsType( source, R.id.tv_minute_price_title,
			"field 'tvMinutePriceTitle'", TextView.class );
		target.tvMinutePrice = Utils.findRequiredViewAsType( source, R.id.tv_minute_price, "field 'tvMinutePrice'",
			TextView.class );
		target.imgCardType = Utils.findRequiredViewAsType( source, R.id.img_card_type, "field 'imgCardType'",
			ImageView.class );
		// The three card fields are checked against StyleTextView, so the layout must declare that
		// widget class for these ids.
		target.textCardEnding = Utils.findRequiredViewAsType( source, R.id.text_card_ending, "field 'textCardEnding'",
			StyleTextView.class );
		target.textCardExpirationDate = Utils
			.findRequiredViewAsType( source, R.id.text_card_expiration_date, "field 'textCardExpirationDate'",
				StyleTextView.class );
		target.textCardHolderName = Utils
			.findRequiredViewAsType( source, R.id.text_card_holder_name, "field 'textCardHolderName'",
				StyleTextView.class );
	}

	@Override
	public void unbind() {
		TMCallDetailsFragment target = this.target;
		// Calling unbind a second time throws here.
		if ( target == null )
			throw new IllegalStateException( "Bindings already cleared." );
		this.target = null;

		// Nulling the fields releases the fragment's references to the views.
		target.tvBlockPriceTitle = null;
		target.tvBlockPrice = null;
		target.tvMinutePriceTitle = null;
		target.tvMinutePrice = null;
		target.imgCardType = null;
		target.textCardEnding = null;
		target.textCardExpirationDate = null;
		target.textCardHolderName = null;
	}
}
