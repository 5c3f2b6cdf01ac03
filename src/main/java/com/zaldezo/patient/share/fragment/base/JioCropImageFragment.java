/*
 * Lets a subclass get a square, downscaled photo from either the camera or the gallery.
 * selectImage goes through the permission dispatcher to checkSelectImage, whose dialog first
 * resets the temp file. It then starts a capture that writes into mFileTemp (request code 9) or a
 * gallery pick (request code 10). getDataImage turns a returned intent into a URI, beginCrop opens
 * a 1:1 crop screen for a URI, and handleCrop overwrites mFileTemp with a JPEG of at most 300x300
 * and returns that bitmap. The temp folder is deleted whenever a new choice starts and when the
 * fragment is destroyed.
 */
package com.zaldezo.patient.share.fragment.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.zaldezo.base.fragment.base.BaseJioFragment;
import com.zaldezo.base.util.BitmapUtils;
import com.zaldezo.base.util.FileUtility;
import com.zaldezo.base.util.SystemUtils;
import com.zaldezo.patient.R;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import permissions.dispatcher.PermissionRequest;

public abstract class JioCropImageFragment extends BaseJioFragment {
    /**
     * Folder holding the temp photo; null until prepareTempFile runs, which is why deleteTempFile
     * checks it before deleting.
     */
    private File mTempFolder;
    private String mTempFileName;
    /**
     * Target shared by the camera capture, the getDataImage fallback and the JPEG written by
     * handleCrop. It gets a new random name on every dialog choice, so it only refers to the most
     * recent choice.
     */
    protected File mFileTemp;
    /**
     * Set in checkSelectImage and read later in startCameraDialog, possibly after a permission
     * round trip.
     */
    private boolean mUsingFrontCam;
    /**
     * Built once and kept, so repeated calls reuse one dialog instead of stacking new ones.
     */
    private AlertDialog alertDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Calling super first keeps the base fragment's handling; the dispatcher then reacts only
        // to its own request codes and ignores any others.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to the dispatcher
        JioCropImageFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //region Permission

    void showRationale(final PermissionRequest request) {
        // The positive button calls proceed, which asks the system again; the negative button
        // calls cancel, which ends in showDenied.
        new AlertDialog.Builder(getContext()).setTitle(R.string.app_name).setMessage(R.string.ask_permission).setPositiveButton(R.string.allow_permission,
                (dialogInterface, i) -> request.proceed()
        ).setNegativeButton(R.string.deny_permission, (dialog, button) -> request.cancel()).show();
    }

    void showDenied() {
        Toast.makeText(getContext(), getString(R.string.not_grant_permission), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the same toast as showDenied; the dispatcher picks this one when the system will no
     * longer show its own permission prompt.
     */
    void showNeverAsk() {
        Toast.makeText(getContext(), getString(R.string.not_grant_permission), Toast.LENGTH_SHORT).show();
    }
    //endregion

    //region Image selection
    void checkSelectImage(final boolean usingFrontCam, int titleMessageResId, final CharSequence[] items, final String tempFileName) {
        // Stored here so that startCameraDialog, which runs later from the dialog click, knows
        // which camera to request.
        mUsingFrontCam = usingFrontCam;
        mTempFileName = tempFileName;

        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The item list is captured on the first call only; later calls change just the title.
            // Index 0 starts the camera and any other index the gallery, so the camera option must
            // be listed first.
            builder.setItems(items, (dialog, item) -> {
                // Runs before either branch so the capture target and the getDataImage fallback
                // both point at a fresh file.
                prepareTempFile();
                if (item == 0) {
                    startCamera(dialog);
                } else {
                    startChooseImage();
                }
            });
            alertDialog = builder.create();
        }
        alertDialog.setTitle(titleMessageResId);

        // Avoids calling show on a dialog that is already on screen when selectImage fires twice.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Entry point for subclasses: storage and camera permission are checked before the dialog
     * appears, and the call is saved and replayed once they are granted.
     */
    public void selectImage(final boolean usingFrontCam, int titleMessageResId, final CharSequence[] items, final String tempFileName) {
        JioCropImageFragmentPermissionsDispatcher.checkSelectImageWithPermissionCheck(this, usingFrontCam, titleMessageResId, items, tempFileName);
    }


    protected void prepareTempFile() {
        //Tạo folder tạm chứa bitmap
        deleteTempFile();
        // The random prefix gives each attempt its own file, for example "<uuid>temp_photo.jpg".
        // This replaces the name stored by checkSelectImage.
        mTempFileName = UUID.randomUUID() + "temp_photo.jpg";
        // Uses external storage when SystemUtils reports a card, otherwise the app's private files
        // directory.
        if (SystemUtils.isSDCardPresent(getApplicationContext()))
            mTempFolder = new File(Environment.getExternalStorageDirectory(), "/ZaldeZo/temp/");
        else mTempFolder = new File(getActivity().getFilesDir(), "/ZaldeZo/temp/");

        if (!mTempFolder.exists()) {
            mTempFolder.mkdirs();
        }

        mFileTemp = new File(mTempFolder, mTempFileName);
    }

    protected void startChooseImage() {
        JioCropImageFragmentPermissionsDispatcher.chooseImageWithPermissionCheck(this);
    }

    void chooseImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // The result returns to onActivityResult with request code 10; if no app can handle
            // the pick, the exception is caught and a toast is shown.
            startActivityForResult(Intent.createChooser(intent, "Select File"), 10);
        } catch (Throwable t) {
            Toast.makeText(getActivity(), getResources().getString(R.string.error_message_photo), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hàm kiểm tra thiết bị có máy ảnh hay không, nếu được thì lấy ảnh trực tiếp
     * không thì cảnh báo lỗi
     */
    protected void startCamera(DialogInterface dialog) {
        // Passes the chooser dialog along so the failure paths in startCameraDialog can dismiss
        // it.
        JioCropImageFragmentPermissionsDispatcher.startCameraDialogWithPermissionCheck(this, dialog);
    }

    void startCameraDialog(DialogInterface dialog) {
        if (SystemUtils.checkCameraHardware(getActivity())) {

            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                } else {
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", mFileTemp);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            uri);
                }

                // The facing extra is added only when SystemUtils reports that the device has the
                // requested camera.
                if (mUsingFrontCam) {
                    if (SystemUtils.checkHaveFrontCamera(getActivity()))
                        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                } else {
                    if (SystemUtils.checkHaveBackCamera())
                        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK);
                }
                // Lets the camera app write the photo through the content URI it was given.
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Makes sure some app handles the capture before starting it, so a device with no
                // camera app gets a toast instead of an exception. The photo lands in mFileTemp
                // and the result returns with request code 9.
                if (cameraIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    startActivityForResult(cameraIntent, 9);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_message_camera), Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable t) {
                Toast.makeText(getActivity(), getResources().getString(R.string.error_message_camera), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.error_message_camera), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Hàm gọi Activity cat anh
     */
    protected void beginCrop(Uri soureImageUri) {
        // The 1:1 ratio lets the later fixed 300x300 scaling in handleCrop keep the image's
        // proportions.
        CropImage.activity(soureImageUri).setAspectRatio(1, 1).start(getContext(), this);
    }

    /**
     * Hàm xử lý ảnh trả về (compress)
     *
     * @return Bitmap result image
     */
    protected Bitmap handleCrop(int resultCode, Intent result) {
        // Read before the result code is checked because the error branch needs its message too.
        CropImage.ActivityResult selectResultUri = CropImage.getActivityResult(result);
        Bitmap thumbnail = null;
        if (resultCode == Activity.RESULT_OK) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(mFileTemp);
                Bitmap lastBitmap = BitmapUtils.getRotateBitmap(new File(selectResultUri.getUri().getPath()));
                // Only images larger than 300 on either side are scaled. For example, a 1200x1200
                // crop becomes 300x300, while a 250x250 crop is kept as is. The scaling ignores
                // aspect ratio and relies on the square crop.
                if (lastBitmap.getHeight() > 300 || lastBitmap.getWidth() > 300) {
                    thumbnail = Bitmap.createScaledBitmap(lastBitmap, 300, 300, false);
                    // The source is recycled only when a separate scaled bitmap exists, so the
                    // returned thumbnail itself is never recycled.
                    if (!thumbnail.equals(lastBitmap)) {
                        if (!lastBitmap.isRecycled()) {
                            lastBitmap.recycle();
                        }
                    }
                } else {
                    thumbnail = lastBitmap;
                }
                // Overwrites mFileTemp with the thumbnail at full JPEG quality.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (Throwable t) {
                // Any failure, such as a null mFileTemp or an unreadable crop file, is only
                // logged. The method then returns whatever thumbnail was reached, possibly null.
                Log.e("handleCrop", "Error while creating temp file", t);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            Toast.makeText(getActivity(), selectResultUri.getError().getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Null when the crop was cancelled or returned an error, so callers must check before use.
        return thumbnail;
    }

    //endregion

    /**
     * Hàm xử lý lấy URI của ảnh
     */
    protected Uri getDataImage(Intent data) {
        Uri selectImageUri = null;
        if (data != null) {
            selectImageUri = data.getData();
        }

        // When there is no intent or no data URI, as with a capture written through EXTRA_OUTPUT,
        // the prepared temp file's URI is returned instead.
        if (null == selectImageUri) {
            selectImageUri = Uri.fromFile(mFileTemp);
        }

        return selectImageUri;
    }

    @Override
    public void onDestroy() {
        // Removes the temp folder before the fragment goes away, so photos are not left on
        // storage.
        deleteTempFile();
        super.onDestroy();
    }

    protected void deleteTempFile() {
        if (mTempFolder != null) {
            // Deletes the folder together with its contents; does nothing before the first
            // prepareTempFile call.
            FileUtility.deleteRecursive(mTempFolder);
        }
    }
}
