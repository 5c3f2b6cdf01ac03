/*
 * Shows one image from a list of photo items, first its thumbnail and then the full-size image in
 * a zoomable PhotoView. The position and list come from newInstance. onCreateView starts the
 * thumbnail load with Glide, and either its success or its failure triggers loadOrgImage. That
 * call hides the loader and thumbnail and shows the PhotoView once the full image arrives. The
 * click, back and show/hide callbacks do no work.
 */
package com.zaldezo.patient._US.fragments.home.profile.documentimage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient.mvvm.model.photo.PhotoViewItem;
import com.zaldezo.patient.share.utils.jiointerface.IShowedFragmentListener;

import java.util.List;

public class DocumentImageDetailViewItemFragment extends BaseHomeFragment implements IShowedFragmentListener, View.OnClickListener {

    private PhotoView mTouchImageView;
    private ImageView mThumbImageView;
    private View mLoadingView;
    private int mCurrentPosition;
    private List<PhotoViewItem> mPhotoViewItems;

    /**
     * pCurrentPosition must be a valid index into pPhotoViewItems; onCreateView reads that entry
     * and throws otherwise.
     */
    public static DocumentImageDetailViewItemFragment newInstance(int pCurrentPosition, List<PhotoViewItem> pPhotoViewItems) {
        DocumentImageDetailViewItemFragment fragment = new DocumentImageDetailViewItemFragment();
        fragment.mCurrentPosition = pCurrentPosition;
        fragment.mPhotoViewItems = pPhotoViewItems;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adaper_document_image_detail_view, container, false);
        mTouchImageView = view.findViewById(R.id.image);
        // Starts with the PhotoView hidden and the loader visible; only the full-size image
        // callback reverses this.
        mTouchImageView.setVisibility(View.GONE);

        mThumbImageView = view.findViewById(R.id.image_thumb);
        mLoadingView = view.findViewById(R.id.image_loading_view);
        mLoadingView.setVisibility(View.VISIBLE);

        // Both URLs are read once per view creation, so the lambdas below use these values.
        String thumbUrl = mPhotoViewItems.get(mCurrentPosition).getThumbUrl();
        String url = mPhotoViewItems.get(mCurrentPosition).getUrl();

        // Show the thumbnail first, then load the full-size image
        Glide.with(getContext())
                .load(thumbUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On thumbnail failure the full image is requested at once, and the
                        // thumbnail view stays empty meanwhile.
                        loadOrgImage(url);
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets the drawable still reach the SimpleTarget below.
                        return false;
                    }
                })
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        mThumbImageView.setImageDrawable(resource);
                        // The full-size load starts only after the thumbnail is shown, so the two
                        // loads run one after the other.
                        loadOrgImage(url);
                    }
                });

        return view;
    }

    /**
     * Only success is handled: if the full image fails to load, the loader and thumbnail stay as
     * they are.
     */
    private void loadOrgImage(String pUrl) {
        try {
            Glide.with(getContext())
                    .load(pUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mLoadingView.setVisibility(View.GONE);
                            mThumbImageView.setVisibility(View.GONE);
                            mTouchImageView.setVisibility(View.VISIBLE);
                            mTouchImageView.setImageDrawable(resource);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onKeyBackPress() {
    }

    @Override
    public void onShowedFragment(final int pRequestCode) {

    }

    @Override
    public void onHiddenFragment(final int pResultCode) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected String getTrackingScreenName() {
        // Fixed name reported for screen tracking.
        return "ViewDetailImgScr";
    }
}
