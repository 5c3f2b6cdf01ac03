/*
 * Shows the avatar and full name of one dependent, chosen by position from a list passed to
 * newInstance. onCreateView inflates the layout, binds the four views and then calls updateUI,
 * which reads the list entry at the stored position. Avatars are loaded with Universal Image
 * Loader using memory and disk caching and a 250 ms fade-in, and a default drawable is used
 * whenever no image is available.
 */
package com.zaldezo.patient.nonUS.fragments.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.mvvm.model.user.UserProfile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class HVDependentProfileFragment extends BaseHomeFragment {

	@BindView( R.id.ll_profile )
	LinearLayout llProfile;

	@BindView( R.id.ll_add_dependent )
	LinearLayout llAddDependent;

	@BindView( R.id.iv_fragmentFriend_avatar )
	ImageView ivAvatar;

	@BindView( R.id.tv_fragmentFriend_name )
	TextView tvName;

	/**
	 * This is an index into mDependentUser and must be within the list's bounds, otherwise get
	 * throws.
	 */
	private int mCurrentPosition;
	private ArrayList<UserProfile> mDependentUser;

	public HVDependentProfileFragment() {
		// Required empty public constructor
	}

	public static HVDependentProfileFragment newInstance( int currentPosition, ArrayList<UserProfile> dependentUser ) {
		HVDependentProfileFragment fragment = new HVDependentProfileFragment();
		fragment.mCurrentPosition = currentPosition;
		fragment.mDependentUser = dependentUser;
		return fragment;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
		View view = inflater.inflate( R.layout.fragment_us_dependent_profile, container, false );
		ButterKnife.bind( this, view );
		updateUI();
		return view;
	}

	public void updateUI() {
		// A null entry in the list is tolerated and leaves the views unchanged, but a null list is
		// not.
		UserProfile user = mDependentUser.get( mCurrentPosition );

		if ( user != null ) {
			// A null or empty URL skips the loader and sets the default avatar directly.
			if ( !TextUtils.isEmpty( user.getImageURL() ) ) {
				ImageLoader imageLoader = ImageLoader.getInstance();

				// The same default drawable is used for an empty URI, a failed load and an image
				// still loading, so the avatar is never blank.
				DisplayImageOptions options = (new DisplayImageOptions.Builder()).cacheInMemory( true ).cacheOnDisk( true ).displayer( new FadeInBitmapDisplayer( 250 ) ).showImageForEmptyUri( R.drawable.ic_avatar_user_default_blue ).showImageOnFail( R.drawable.ic_avatar_user_default_blue ).showImageOnLoading( R.drawable.ic_avatar_user_default_blue ).build();

				imageLoader.displayImage( user.getImageURL(), ivAvatar, options );
			} else {
				ivAvatar.setImageResource( R.drawable.ic_avatar_user_default_blue );
			}

			// The first and last name are joined with one space.
			tvName.setText( user.getFirstName() + " " + user.getLastName() );
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String getTrackingScreenName() {
		// Returns a fixed screen name through the base class's tracking hook.
		return "NonUSDEPENTAccListScr";
	}

	@Override
	protected void onKeyBackPress() {
	}
}
