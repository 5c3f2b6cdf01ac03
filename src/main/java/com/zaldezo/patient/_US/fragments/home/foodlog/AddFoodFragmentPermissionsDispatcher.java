/*
 * Gates the QR scan in AddFoodFragment behind the camera permission, using the
 * PermissionsDispatcher helpers. If the permission is already held, the scan starts at once.
 * Otherwise the fragment either shows a rationale first or asks the system directly. The later
 * system result comes back through onRequestPermissionsResult, which maps it to scan, denied or
 * never-ask handling. The fragment must forward its own permission callback here so that the
 * request code issued by the check method is routed.
 */
package com.zaldezo.patient._US.fragments.home.foodlog;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AddFoodFragmentPermissionsDispatcher {
    /**
     * Request code that ties the system permission callback back to the scan;
     * onRequestPermissionsResult ignores every other code.
     */
    private static final int REQUEST_SCANQRCODE = 0;
    private static final String[] PERMISSION_SCANQRCODE = {"android.permission.CAMERA"};
    private AddFoodFragmentPermissionsDispatcher() {

    }
    /**
     * Called in place of scanQRCode so the scan runs only with the camera permission held; it
     * takes one of three paths: scan now, rationale, or system request.
     */
    static void scanQRCodeWithPermissionCheck(AddFoodFragment target) {
        FragmentActivity activity = target.requireActivity();
        String[] permissions = PERMISSION_SCANQRCODE;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            target.scanQRCode();
        } else {
            // A rationale is shown when the user has denied before without blocking further
            // prompts; the fragment then calls proceed or cancel on the request object.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
                target.showRationale(new AddFoodFragmentScanQRCodePermissionRequest(target));
            } else {
                target.requestPermissions(permissions, REQUEST_SCANQRCODE);
            }
        }
    }

    static void onRequestPermissionsResult(AddFoodFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SCANQRCODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.scanQRCode();
                } else {
                    // After a denial, no rationale means further prompts are blocked, so the
                    // never-ask handler runs; otherwise the denial is treated as a plain refusal.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SCANQRCODE)) {
                        target.showNeverAsk();
                    } else {
                        target.showDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Given to showRationale; it holds the fragment weakly so a pending rationale does not keep it
     * alive, and both callbacks do nothing once the fragment is gone.
     */
    private static final class AddFoodFragmentScanQRCodePermissionRequest implements PermissionRequest {
        private final WeakReference<AddFoodFragment> weakTarget;

        private AddFoodFragmentScanQRCodePermissionRequest(AddFoodFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            AddFoodFragment target = weakTarget.get();
            if (target == null) return;
            // Reuses the same request code so the answer flows into onRequestPermissionsResult
            // like a direct request.
            target.requestPermissions(PERMISSION_SCANQRCODE, REQUEST_SCANQRCODE);
        }

        @Override
        public void cancel() {
            AddFoodFragment target = weakTarget.get();
            if (target == null) return;
            // Declining the rationale counts as a denial without ever asking the system.
            target.showDenied();
        }
    }
}
