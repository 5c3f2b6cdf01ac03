/*
 * Shows a bitmap in a crop view and, on continue, hands the cropped result back to the previous
 * fragment in one of three ways chosen by an integer screen code. newInstance stores every input
 * in fields, and onViewCreated reads them: it sets the image upright when Exif data says it was
 * rotated, then wires the cancel and continue buttons. Code 4 opens a "save to" dialog
 * (saveDocumentImageTo) that either starts a new document or picks an existing one. Code 5 appends
 * a page to a DocumentDetailFragment, and code 6 adds a photo to a FoodMealDetailFragment. Each
 * path gets its image from getCroppedBitmap.
 */
package com.zaldezo.patient._US.fragments.home.profile.documentimage;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaldezo.patient.R;
import com.zaldezo.patient._US.fragments.home.base.BaseHomeFragment;
import com.zaldezo.patient._US.fragments.home.foodlog.FoodMealDetailFragment;
import com.zaldezo.patient._US.fragments.home.profile.DocumentImageFragment;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImageFragment extends BaseHomeFragment {

    private boolean                  mIsHaloFriend     = false;
    private boolean                  isAllowUpdate;
    private long                     mUserId;
    private int                      mFromScreen;
    private AlertDialog              alertDialog;
    private ConstraintLayout         flImage;
    private CropImageView            cropImageView;
    /**
     * Original image as passed in, before any Exif rotation; its sides size the initial crop rect
     * and it is the fallback when cropping throws.
     */
    private Bitmap                   mBitmapSource;
    private ExifInterface            mExifInterface;

    public CropImageFragment() {

    }

    /**
     * All inputs go straight into fields rather than an arguments Bundle.
     */
    public static CropImageFragment newInstance(boolean isAllowUpdate, long pUserId, boolean pIsHaloFriend, int pFromScreen, Bitmap pBitmapSource, ExifInterface pExifInterface) {
        CropImageFragment fragment = new CropImageFragment();
        fragment.isAllowUpdate = isAllowUpdate;
        fragment.mIsHaloFriend = pIsHaloFriend;
        // The signed-in user's id from preferences is used unless pIsHaloFriend is true; only then
        // is pUserId kept.
        fragment.mUserId = !pIsHaloFriend ? JioAppPreferences.INSTANCE.getUserId() : pUserId;
        fragment.mFromScreen = pFromScreen;
        fragment.mBitmapSource = pBitmapSource;
        fragment.mExifInterface = pExifInterface;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer, final Bundle pSavedInstanceState) {
        return pInflater.inflate(R.layout.fragment_crop_image, pContainer, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cropImageView = view.findViewById(R.id.crop_image_view);
        flImage = view.findViewById(R.id.fl_image);
        if (cropImageView.isHardwareAccelerated()) {
            cropImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        cropImageView.setGuidelines(CropImageView.Guidelines.ON);
        // With no Exif data the bitmap is shown as is and no crop rect is set here.
        if (mExifInterface == null) {
            cropImageView.setImageBitmap(mBitmapSource);
        } else {
            Matrix matrix = new Matrix();
            // Stays -1 for any orientation other than the three rotations, e.g. normal, undefined
            // or mirrored tags, so those bitmaps are shown unrotated.
            int rotation = -1;
            switch (mExifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
            if (rotation == -1) {
                cropImageView.setImageBitmap(mBitmapSource);
            } else {
                matrix.postRotate(rotation);
                // The rotated copy swaps width and height for 90 and 270, e.g. a 4000x3000 source
                // rotated 90 becomes 3000x4000; filtering is on.
                Bitmap rotatedBitmap = Bitmap.createBitmap(mBitmapSource, 0, 0, mBitmapSource.getWidth(), mBitmapSource.getHeight(), matrix, true);
                cropImageView.setImageBitmap(rotatedBitmap);
            }
            // Posted so that the crop view has been laid out. The rect is in image pixels of the
            // shown bitmap. The crop rect is set this way only when Exif data was passed.
            final boolean swapSides = rotation == 90 || rotation == 270;
            // Covers the whole shown image: for a 4000x3000 source with rotation 90, swapSides
            // gives Rect(0, 0, 3000, 4000); with 180 or no rotation it stays 4000x3000.
            cropImageView.post(() -> { cropImageView.setCropRect(new Rect(0, 0, swapSides ? mBitmapSource.getHeight() : mBitmapSource.getWidth(), swapSides ? mBitmapSource.getWidth() : mBitmapSource.getHeight()));
            });
        }

        // Closes without sending any image back.
        view.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> finishFragmentBottomOut());
        view.findViewById(R.id.btn_continue).setOnClickListener(view1 -> {
            // Codes other than 4, 5 and 6 make continue do nothing, and the fragment stays open.
            switch (mFromScreen) {
                case 4:
                    saveDocumentImageTo();
                    break;

                case 5:
                    // The cast throws ClassCastException if the previous fragment is of another
                    // type.
                    DocumentDetailFragment documentDetailFragment = (DocumentDetailFragment) getPreviousFragment();
                    documentDetailFragment.callApiAppendUserDocumentPage(getCroppedBitmap());
                    // Set after the append call and before this fragment closes.
                    documentDetailFragment.setIgnoreCallGetUserDocumentPages(true);
                    finishFragmentBottomOut();
                    break;

                case 6: {
                    FoodMealDetailFragment foodMealDetailFragment = (FoodMealDetailFragment) getPreviousFragment();
                    foodMealDetailFragment.callAPIaddPhoto(getCroppedBitmap());
                    finishFragmentBottomOut();
                }
                break;
            }
        });
    }

    /**
     * The dialog is built once and cached in alertDialog, so later taps reuse it, and it is shown
     * only when not already showing, so repeated taps do not stack dialogs.
     */
    public void saveDocumentImageTo() {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.frag_documents_images_save_to_text));
            builder.setItems(R.array.document_image_arr_save_to, (dialogInterface, which) -> {
                // The crop is read when an item is chosen, so it reflects the crop frame at that
                // moment.
                Bitmap bitmap = getCroppedBitmap();
                DocumentImageFragment documentImageFragment = (DocumentImageFragment) getPreviousFragment();
                switch (which) {
                    case 0:
                        // Item 0 starts a new document in MODE_ADD at the previous list's current
                        // position, passing the cropped bitmap.
                        switchFragmentBottomIn(AddOrUpdateDocumentImageFragment.newInstance(isAllowUpdate, mUserId, AddOrUpdateDocumentImageFragment.MODE_ADD, documentImageFragment.getCurrentPosition(), null, bitmap));
                        break;

                    case 1:
                        // Item 1 opens document selection only when the previous screen holds at
                        // least one document; otherwise it shows an error alert.
                        if (documentImageFragment.getTotalDocumentsImage() > 0) {
                            switchFragmentBottomIn(DocumentImageFragment.newInstance(isAllowUpdate, mUserId, DocumentImageFragment.TYPE_SCREEN_SELECT_DOCUMENT, bitmap, !mIsHaloFriend));
                        } else {
                            showAlert(R.string.document_image_error_no_document);
                        }
                        break;
                }
            });
            alertDialog = builder.create();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Any Throwable from cropping, errors included, is caught and mBitmapSource is returned, which
     * is the image before Exif rotation and uncropped.
     */
    private Bitmap getCroppedBitmap() {
        Bitmap result;
        try {
            result = cropImageView.getCroppedImage();
        } catch (Throwable e) {
            result = mBitmapSource;
        }
        return result;
    }

    @Override
    protected void onKeyBackPress() {
        // Back acts the same as cancel.
        finishFragmentBottomOut();
    }

    @Override
    protected String getTrackingScreenName() {
        return "CropImageScr";
    }
}
