/*
 * Builds a fragment's view from a base container with header, content and footer slots that
 * subclass hooks fill, and keeps that view so later onCreateView calls reuse it instead of
 * inflating again. onCreateView asks for the header, then the footer, then the content, and then
 * calls onCreateFragment with the content. onViewCreated counts view creations so
 * isRestoredFromBackStack can tell a first showing from a return. Static helpers read feature
 * switches from the configuration response held in GlobalVariables.
 */
package com.zaldezo.patient.share.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaldezo.base.application.global.GlobalVariables;
import com.zaldezo.patient.R;
import com.zaldezo.patient.share.entity.response.GetConfigurationSettingResponse;
import com.zaldezo.patient.share.service.RetrofitCallbacksManager;
import com.zaldezo.patient.share.service.ServiceAPI;
import com.zaldezo.patient.share.service.ServiceManager;

@Deprecated
public abstract class BaseConsumerFragment extends BaseAppJioFragment {

    /**
     * Hides BaseAppJioFragment's constant of the same name, and both hold the same value.
     */
    protected static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Set on the first onViewCreated without saved state and never cleared. After that,
     * onCreateView returns the cached root.
     */
    private boolean isFragmentAlreadyLoaded;
    /**
     * Counts onViewCreated calls for this instance, and a subclass can reset it through
     * setCounterFragmentCreated.
     */
    private int counterFragmentCreated;
    protected ViewGroup mFooterContainer;
    protected ViewGroup mViewHeaderContainer;
    protected ViewGroup mViewContentContainer;

    /**
     * The root is kept across view destruction so that a return from the back stack reuses the
     * same view hierarchy.
     */
    protected View mRootViewContainer;
    protected View mViewContent;
    protected View headerView;
    protected View footerView;
    public boolean isDisableScroll;

    public static boolean isUSVersion() {
        // Reads the configuration stored under global key 4. A missing entry or missing data makes
        // each of these three helpers return false.
        GetConfigurationSettingResponse getConfigurationSettingResponse = (GetConfigurationSettingResponse) GlobalVariables.INSTANCE.getGlobalData(4);
        if (getConfigurationSettingResponse != null && getConfigurationSettingResponse.getData() != null) {
            // True only when home visits are disabled. For example, a loaded configuration with
            // home visits on gives false.
            return !getConfigurationSettingResponse.getData().isHomeVisitEnabled();
        }
        return false;
    }
    public static boolean isNurseChatEnable () {
        GetConfigurationSettingResponse getConfigurationSettingResponse = (GetConfigurationSettingResponse) GlobalVariables.INSTANCE.getGlobalData(4);
        if (getConfigurationSettingResponse != null && getConfigurationSettingResponse.getData() != null) {
            return getConfigurationSettingResponse.getData().isNurseChatEnable();
        }
        return false;
    }

    public static boolean isHidePhysicianStarRating()
    {
        GetConfigurationSettingResponse getConfigurationSettingResponse = (GetConfigurationSettingResponse) GlobalVariables.INSTANCE.getGlobalData(4);
        if (getConfigurationSettingResponse != null && getConfigurationSettingResponse.getData() != null) {
            return getConfigurationSettingResponse.getData().isHidePhysicianStarRating();
        }
        return false;
    }


    //region INIT METHODS

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A view can have only one parent, so a cached root still attached to an old container is
        // detached before it is returned for the new one.
        if (mRootViewContainer != null && mRootViewContainer.getParent() != null) {
            ((ViewGroup) mRootViewContainer.getParent()).removeView(mRootViewContainer);
            return mRootViewContainer;
        }
        // Once loaded, the cached root is returned as is, and none of the hooks below run again.
        if (isFragmentAlreadyLoaded) {
            return mRootViewContainer;
        }

        // Without the base layout, the content view becomes the root, and onCreateFragment
        // receives it even if it is null.
        if (ignoreBaseContainerLayout()) {
            mRootViewContainer = onCreateContentView(inflater, container);
            onCreateFragment(mRootViewContainer);
        } else {
            // inflate base view this also check fragment is already load
            mRootViewContainer = safeInflater(inflater, container, R.layout.base_screen_container, false);
            mViewHeaderContainer = mRootViewContainer.findViewById(R.id.layout_header);
            mViewContentContainer = mRootViewContainer.findViewById(R.id.layout_content);
            mFooterContainer = mRootViewContainer.findViewById(R.id.layout_footer);

            headerView = onCreateHeaderView(inflater, mViewHeaderContainer);
            // A header that is null or already has a parent is skipped. When ignoreHeaderContainer
            // is true, replaceView swaps out the whole container instead of nesting the header in
            // it.
            if (headerView != null && headerView.getParent() == null) {
                if (ignoreHeaderContainer()) {
                    replaceView(mViewHeaderContainer, headerView, null);
                } else {
                    mViewHeaderContainer.addView(headerView);
                }
            }

            footerView = onCreateFooterView(inflater, mFooterContainer);
            if (footerView != null && footerView.getParent() == null) {
                if (ignoreFooterContainer()) {
                    replaceView(mFooterContainer, footerView, null);
                } else {
                    mFooterContainer.addView(footerView);
                }
            }

            mViewContent = onCreateContentView(inflater, mViewContentContainer);
            if (mViewContent != null && mViewContent.getParent() == null) {
                if (ignoreContentContainer()) {
                    // Assumes the content container sits in a RelativeLayout, and the cast fails
                    // otherwise. The container's own params are reused so the replacing content
                    // keeps its position between header and footer.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewContentContainer.getLayoutParams();
                    // add header id
                    int newId = getNewId(ignoreHeaderContainer(), mViewHeaderContainer, headerView);
                    // When getNewId returns 0, that side gets no positioning rule.
                    if (newId != 0) {
                        layoutParams.addRule(RelativeLayout.BELOW, newId);
                    }
                    // add footer id
                    newId = getNewId(ignoreFooterContainer(), mFooterContainer, footerView);
                    if (newId != 0) {
                        layoutParams.addRule(RelativeLayout.ABOVE, newId);
                    }
                    replaceView(mViewContentContainer, mViewContent, layoutParams);
                } else {
                    mViewContentContainer.addView(mViewContent);
                }
                // Runs only when the content view was created and added here, so a null content
                // view means onCreateFragment is not called in this path.
                onCreateFragment(mViewContent);
            }
        }
        return mRootViewContainer;
    }

    /**
     * if return true the content view is used as root without the base container layout
     */
    protected boolean ignoreBaseContainerLayout() {
        return false;
    }

    /**
     * if return true the header view replaces the header container
     */
    protected boolean ignoreHeaderContainer() {
        return false;
    }

    /**
     * if return true the footer view replaces the footer container
     */
    protected boolean ignoreFooterContainer() {
        return false;
    }

    /**
     * if return true the content view replaces the content container
     */
    protected boolean ignoreContentContainer() {
        return false;
    }

    /**
     * on create footer view
     *
     * @param inflater  inflater
     * @param container container
     * @return return view of footer
     */
    protected View onCreateFooterView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * on create header view
     *
     * @param inflater  inflater
     * @param container container
     * @return return view of header
     */
    protected View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * @param inflater  inflater
     * @param container container
     * @return return view of content
     */
    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Counts every view creation, so with the cached root this reaches 2 when the fragment
        // comes back from the back stack.
        counterFragmentCreated++;

        if (savedInstanceState != null) {
            // Do nothing here
        } else {
            if (!isFragmentAlreadyLoaded) {
                isFragmentAlreadyLoaded = true;
            }
        }
    }

    /**
     * @param view fragment
     */
    protected abstract void onCreateFragment(View view);
    //endregion

    //region COUNT FRAGMENT
    @Override
    public int getCounterFragmentCreated() {
        return counterFragmentCreated;
    }

    @Override
    public void setCounterFragmentCreated(int counterFragmentCreated) {
        this.counterFragmentCreated = counterFragmentCreated;
    }

    @Override
    public boolean isRestoredFromBackStack() {
        // Example: a first showing leaves the counter at 1 and gives false, and a later return
        // that recreates the view makes it 2 and gives true.
        return isFragmentAlreadyLoaded && counterFragmentCreated > 1;
    }
    //endregion

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public ServiceAPI callApi(RetrofitCallbacksManager.CancelableCallback<?> callback) {
        callbacksManager.addCallback(callback);
        return ServiceManager.INSTANCE();
    }

    @Override
    public void selectImage() {
        selectImage(true, R.string.tv_fragment_update_avatar_dialog_add_image,
                new CharSequence[]{getString(R.string.tv_fragment_update_avatar_camera),
                        getString(R.string.tv_fragment_update_avatar_photo)}, TEMP_PHOTO_FILE_NAME);
    }

    public static void updateShortcutViewBadge(Context pContext, int badgeCount)
    {
    }

}
