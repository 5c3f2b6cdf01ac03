/*
 * Shows the tracking screen from TrackingAlphaFragment with its own top bar holding a title, a
 * back button and a settings button. The bottom bar is hidden, and back presses and the back icon
 * close the fragment. One factory builds the screen for a user id and the other for a followed
 * user. Each factory writes the dependent-account flag into shared preferences, so the most
 * recently created instance decides that global flag. The view fields swapped in `onCreateView`
 * must exist before the click handling in `onClick` can match their ids.
 */
package com.zaldezo.patient.nonUS.fragments.profile.tracking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.profile.setting.TrackingSettingFragment;
import com.zaldezo.patient._US.fragments.home.tracking.TrackingAlphaFragment;
import com.zaldezo.patient.mvvm.utils.EventUtil;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.models.Follow;
import com.zaldezo.patient.share.entity.models.halo.GrantItem;
import com.zaldezo.patient.share.utils.jiointerface.ICreateViewFinish;

import java.util.ArrayList;
import java.util.List;

public class NonUSTrackingFragment extends TrackingAlphaFragment {

    //region VIEW
    private ImageView ivBack;
    private TextView tvTitle;
    //endregion

    public static NonUSTrackingFragment newInstance(List<GrantItem> grantLists, long userId, boolean isDependentAccount) {
        // An empty bundle is attached, so the fragment carries no arguments. Its state lives only
        // in the fields set here.
        Bundle args = new Bundle();
        // The delegate sees a null follow, so it first sets `mUserId` to 0 and compares 0 with the
        // stored user id. The two lines below recompute both values with the real id. For example,
        // a `userId` equal to the stored id gives `mIsHaloFriend` false.
        NonUSTrackingFragment fragment = newInstance(grantLists, null, null, 0);
        fragment.setArguments(args);
        fragment.mUserId = userId;
        fragment.mIsHaloFriend = fragment.mUserId != JioAppPreferences.INSTANCE.getUserId();
        fragment.isDependentAccount = isDependentAccount;

        // Overwrites the false that the delegate stored with the caller's flag.
        JioAppPreferences.INSTANCE.setIsDependenceAccount(isDependentAccount);
        return fragment;
    }

    public static NonUSTrackingFragment newInstance(List<GrantItem> grantLists,
                                                    Follow follow,
                                                    ICreateViewFinish list,
                                                    int paddingTop) {
        NonUSTrackingFragment fragment = new NonUSTrackingFragment();
        // Without a follow, the user id falls back to 0, and `mIsHaloFriend` is then true unless
        // the stored user id is also 0.
        fragment.mUserId = follow != null ? follow.getUserID() : 0L;
        fragment.follow = follow;
        fragment.mIsHaloFriend = fragment.mUserId != JioAppPreferences.INSTANCE.getUserId();
        // A fresh list is used, so later changes to the caller's list do not reach the fragment. A
        // null input gives an empty list.
        fragment.mGrantItems = new ArrayList<>();
        if (grantLists != null) {
            fragment.mGrantItems.addAll(grantLists);
        }
        // Only the first grant is consulted. A null or empty list means editable. For example,
        // [allowUpdate false, allowUpdate true] gives `mIsEdit` false.
        fragment.mIsEdit = grantLists == null || grantLists.size() == 0 || grantLists.get(0).getAllowUpdate();
        fragment.list = list;
        fragment.paddingTop = paddingTop;

        // This factory always resets the shared dependent-account flag to false.
        JioAppPreferences.INSTANCE.setIsDependenceAccount(false);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // If the parent returns no view, the toolbar swap below is skipped and null is returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            // inflate & replace toolbar
            View viewTop = inflater.inflate(R.layout.widget_action_bar_top,
                    (ViewGroup) view.findViewById(R.id.toolbar_content), false);
            // The bar is inflated against `toolbar_content` only for its layout parameters and is
            // not attached there. `replaceView` is what puts it in place of the old toolbar.
            replaceView(mToolbar, viewTop, null);

            // get Object view to handle
            mToolbar = viewTop.findViewById(R.id.toolbar);
            tvTitle = viewTop.findViewById(R.id.tv_title);
            ivBack = viewTop.findViewById(R.id.iv_topbar_back);
            ivSetting = viewTop.findViewById(R.id.iv_topbar_setting);
            ivNotification = viewTop.findViewById(R.id.ic_notify);

            tvTitle.setText(R.string.frag_user_setting_label_tracking_text);
            ivBack.setImageResource(getRelevantBackIcon());

            // Both buttons are handled by `onClick` below, which matches them by view id.
            ivBack.setOnClickListener(this);
            ivSetting.setOnClickListener(this);

            // Dependent accounts get no entry to the tracking settings.
            if (isDependentAccount) {
                ivSetting.setVisibility(View.GONE);
            } else {
                ivSetting.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hideBarBottomView();

        // Back presses from the activity also close this fragment. The lambda returns null only to
        // satisfy the callback's return type.
        EventUtil.subscribeToBackPressEvent(getActivity(), this, () -> {
            finishFragment();
            return null;
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_topbar_back:
                finishFragment();
                break;

            case R.id.iv_topbar_setting:
                // Opens the tracking settings on top of this screen with a bottom-in, bottom-out
                // animation.
                switchFragment(new TrackingSettingFragment(), true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT);
                break;

            default:
                // Any other id is left to the parent's click handling.
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void onKeyBackPress() {
        // The hardware back key closes the screen with a top-in, bottom-out animation, while the
        // back icon uses `finishFragment()` without an explicit animation.
        finishFragment(FragmentBackStack.ANIMATION_TOP_IN_BOTTOM_OUT);
    }

    @Override
    public void stateViewBottom(int currentIconBottomBarCalling) {
        // do nothing : from parents
    }
}
