/*
 * Wraps three JioCropImageFragment actions in runtime permission checks. Each
 * ...WithPermissionCheck method runs its action at once when the permissions are already held, and
 * otherwise requests them under its own code. The dialog and camera actions first save the call as
 * a pending request in a static field, and show the fragment's rationale dialog when the system
 * says one is due. onRequestPermissionsResult, fed from the fragment, matches the code, replays
 * the saved call on a full grant or reports the denial, then clears the pending field. The gallery
 * action keeps no pending request and is simply rerun on grant.
 */
package com.zaldezo.patient.share.fragment.base;

import android.Manifest;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class JioCropImageFragmentPermissionsDispatcher {
    /**
     * Static, so it is shared by every fragment instance; a new check replaces any earlier
     * unanswered one.
     */
    private static GrantableRequest PENDING_CHECKSELECTIMAGE;
    /**
     * Camera is requested together with storage, so the dialog opens only when both the camera and
     * the gallery path can run.
     */
    private static final String[] PERMISSION_CHECKSELECTIMAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * The three request codes must stay distinct, since onRequestPermissionsResult tells the
     * actions apart by these codes alone.
     */
    private static final int REQUEST_CHECKSELECTIMAGE = 27;
    private static final String[] PERMISSION_CHOOSEIMAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_CHOOSEIMAGE = 28;
    private static final String[] PERMISSION_STARTCAMERADIALOG = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static final int REQUEST_STARTCAMERADIALOG = 29;
    private static GrantableRequest PENDING_STARTCAMERADIALOG;

    private JioCropImageFragmentPermissionsDispatcher() {
    }

    static void checkSelectImageWithPermissionCheck(@NonNull JioCropImageFragment target, boolean usingFrontCam, int titleMessageResId, @NonNull CharSequence[] items, @NonNull String tempFileName) {
        // When the permissions are already held, the call goes straight through and no state is
        // kept.
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_CHECKSELECTIMAGE)) {
            target.checkSelectImage(usingFrontCam, titleMessageResId, items, tempFileName);
        } else {
            // The arguments are saved so the call can be replayed after the system prompt.
            PENDING_CHECKSELECTIMAGE = new JioCropImageFragmentCheckSelectImagePermissionRequest(target, usingFrontCam, titleMessageResId, items, tempFileName);
            // True after an earlier denial without "don't ask again". The user then sees the
            // fragment's explanation, and proceed or cancel carries on from there.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKSELECTIMAGE)) {
                target.showRationale(PENDING_CHECKSELECTIMAGE);
            } else {
                target.requestPermissions(PERMISSION_CHECKSELECTIMAGE, REQUEST_CHECKSELECTIMAGE);
            }
        }
    }

    static void chooseImageWithPermissionCheck(@NonNull JioCropImageFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_CHOOSEIMAGE)) {
            target.chooseImage();
        } else {
            // The gallery path has no rationale and no pending state; if permission is denied,
            // nothing is shown.
            target.requestPermissions(PERMISSION_CHOOSEIMAGE, REQUEST_CHOOSEIMAGE);
        }
    }

    static void startCameraDialogWithPermissionCheck(@NonNull JioCropImageFragment target, DialogInterface dialog) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_STARTCAMERADIALOG)) {
            target.startCameraDialog(dialog);
        } else {
            PENDING_STARTCAMERADIALOG = new JioCropImageFragmentStartCameraDialogPermissionRequest(target, dialog);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERADIALOG)) {
                target.showRationale(PENDING_STARTCAMERADIALOG);
            } else {
                target.requestPermissions(PERMISSION_STARTCAMERADIALOG, REQUEST_STARTCAMERADIALOG);
            }
        }
    }

    static void onRequestPermissionsResult(JioCropImageFragment target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKSELECTIMAGE:
                // Counts as granted only when every entry in grantResults is granted; a single
                // refusal counts as a denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_CHECKSELECTIMAGE != null) {
                        PENDING_CHECKSELECTIMAGE.grant();
                    }
                } else {
                    // After a denial, the system stops offering the rationale once the user has
                    // chosen never to be asked again, so false here selects showNeverAsk.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKSELECTIMAGE)) {
                        target.showNeverAsk();
                    } else {
                        target.showDenied();
                    }
                }
                // Cleared in every outcome so a stale call is never replayed later.
                PENDING_CHECKSELECTIMAGE = null;
                break;

            case REQUEST_CHOOSEIMAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Rerun directly, since chooseImage takes no arguments that would need saving.
                    target.chooseImage();
                }
                break;

            case REQUEST_STARTCAMERADIALOG:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_STARTCAMERADIALOG != null) {
                        PENDING_STARTCAMERADIALOG.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERADIALOG)) {
                        target.showNeverAsk();
                    } else {
                        target.showDenied();
                    }
                }
                PENDING_STARTCAMERADIALOG = null;
                break;

            default:
                break;
        }
    }

    /**
     * Holds the arguments of a deferred checkSelectImage call until the permission answer arrives.
     */
    private static final class JioCropImageFragmentCheckSelectImagePermissionRequest implements GrantableRequest {
        /**
         * A weak reference, so the static pending field does not keep a destroyed fragment alive.
         * If the fragment has been collected, every callback returns without doing anything.
         */
        private final WeakReference<JioCropImageFragment> weakTarget;

        private final boolean usingFrontCam;

        private final int titleMessageResId;

        private final CharSequence[] items;

        private final String tempFileName;

        private JioCropImageFragmentCheckSelectImagePermissionRequest(@NonNull JioCropImageFragment target, boolean usingFrontCam, int titleMessageResId, CharSequence[] items, String tempFileName) {
            this.weakTarget = new WeakReference<>(target);
            this.usingFrontCam = usingFrontCam;
            this.titleMessageResId = titleMessageResId;
            this.items = items;
            this.tempFileName = tempFileName;
        }

        @Override
        public void proceed() {
            JioCropImageFragment target = weakTarget.get();
            if (target == null) return;
            // Proceeding after the rationale issues the real system request under the same code,
            // so the answer reaches the matching case.
            target.requestPermissions(PERMISSION_CHECKSELECTIMAGE, REQUEST_CHECKSELECTIMAGE);
        }

        @Override
        public void cancel() {
            JioCropImageFragment target = weakTarget.get();
            if (target == null) return;
            target.showDenied();
        }

        @Override
        public void grant() {
            JioCropImageFragment target = weakTarget.get();
            if (target == null) return;
            // Replays the original call with the saved arguments.
            target.checkSelectImage(usingFrontCam, titleMessageResId, items, tempFileName);
        }
    }

    /**
     * Same pattern for the deferred camera start; it keeps the chooser dialog so the failure paths
     * can still dismiss it.
     */
    private static final class JioCropImageFragmentStartCameraDialogPermissionRequest implements GrantableRequest {
        private final WeakReference<JioCropImageFragment> weakTarget;

        private final DialogInterface dialog;

        private JioCropImageFragmentStartCameraDialogPermissionRequest(@NonNull JioCropImageFragment target, DialogInterface dialog) {
            this.weakTarget = new WeakReference<>(target);
            this.dialog = dialog;
        }

        @Override
        public void proceed() {
            JioCropImageFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_STARTCAMERADIALOG, REQUEST_STARTCAMERADIALOG);
        }

        @Override
        public void cancel() {
            JioCropImageFragment target = weakTarget.get();
            if (target == null) return;
            target.showDenied();
        }

        @Override
        public void grant() {
            JioCropImageFragment target = weakTarget.get();
            if (target == null) return;
            // Runs the capture with the dialog saved when the permission check was deferred.
            target.startCameraDialog(dialog);
        }
    }
}
