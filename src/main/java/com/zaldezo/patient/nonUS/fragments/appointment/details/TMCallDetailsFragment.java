/*
 * Shows an appointment's call prices and the card that pays for them. newInstance is the only
 * place the appointment and payment method are set, and it stores them directly on fields.
 * onCreateView inflates the layout, binds the views and then calls initViews, which writes prices
 * and card details into those views.
 */
package com.zaldezo.patient.nonUS.fragments.appointment.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldezo.base.widget.StyleTextView;
import com.zaldezo.patient.R;
import com.zaldezo.patient.mvvm.model.appointment.Appointment;
import com.zaldezo.patient.mvvm.utils.CurrencyUtil;
import com.zaldezo.patient.share.entity.models.appointment.TelApptCallInfo;
import com.zaldezo.patient.share.entity.response.appointment.PaymentMethodResponse;
import com.zaldezo.patient.share.utils.JioUtils;

public class TMCallDetailsFragment extends Fragment {
	@BindView( R.id.tv_block_price_title )
	TextView tvBlockPriceTitle;

	@BindView( R.id.tv_block_price )
	TextView tvBlockPrice;

	@BindView( R.id.tv_minute_price_title )
	TextView tvMinutePriceTitle;

	@BindView( R.id.tv_minute_price )
	TextView tvMinutePrice;

	@BindView( R.id.img_card_type )
	ImageView imgCardType;

	@BindView( R.id.text_card_ending )
	StyleTextView textCardEnding;

	@BindView( R.id.text_card_expiration_date )
	StyleTextView textCardExpirationDate;

	@BindView( R.id.text_card_holder_name )
	StyleTextView textCardHolderName;

	/**
	 * Only newInstance sets this field, and initViews dereferences it without a null check.
	 */
	Appointment appointment;

	PaymentMethodResponse paymentMethod;

	public TMCallDetailsFragment() {
		// Required empty public constructor
	}

	/**
	 * Both objects are kept by reference on the fragment rather than placed in arguments.
	 */
	public static TMCallDetailsFragment newInstance( Appointment appointment, PaymentMethodResponse paymentMethod ) {
		TMCallDetailsFragment fragment = new TMCallDetailsFragment();
		fragment.appointment = appointment;
		fragment.paymentMethod = paymentMethod;
		return fragment;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
		View view = inflater.inflate( R.layout.fragment_non_us_tm_call_details, container, false );
		// Binding has to happen before initViews, because initViews writes to the bound view
		// fields.
		ButterKnife.bind( this, view );
		initViews();
		return view;
	}

	void initViews() {
		// The price rows are filled only when call info exists and otherwise keep their layout
		// text, while the card rows below are filled in every case.
		TelApptCallInfo telApptCallInfo = appointment.getTelApptCallInfo();
		if ( telApptCallInfo != null ) {
			// Both titles take the same block-minutes argument, e.g. a 10-minute block passes 10
			// to each format string.
			tvBlockPriceTitle.setText( getString( R.string.frag_configure_call_first_mins, telApptCallInfo.getTimeBlockMinutes() ) );
			// Both prices use the call info's invoice currency code and are formatted for the
			// locale of the view's context.
			tvBlockPrice.setText( CurrencyUtil.formatCurrencyForLocale( tvBlockPrice.getContext(), telApptCallInfo.getInvoiceCurrencyCode(), telApptCallInfo.getPrice() ) );

			tvMinutePriceTitle.setText( getString( R.string.frag_configure_call_next_mins, telApptCallInfo.getTimeBlockMinutes() ) );
			tvMinutePrice.setText( CurrencyUtil.formatCurrencyForLocale( tvMinutePrice.getContext(), telApptCallInfo.getInvoiceCurrencyCode(), telApptCallInfo.getPricePerMinute() ) );
		}
		imgCardType.setImageResource( JioUtils.getCardImageRes( paymentMethod.getCardType() ) );
		textCardEnding.setText( paymentMethod.getLast4() );
		// Month and year are joined by a slash with no padding added here, e.g. 3 and 27 give
		// 3/27.
		textCardExpirationDate.setText( paymentMethod.getExpirationMonth() + "/" + paymentMethod.getExpirationYear() );
		textCardHolderName.setText( paymentMethod.getNameOnCard() );
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
