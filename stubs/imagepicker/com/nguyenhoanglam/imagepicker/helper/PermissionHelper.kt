// Stand-in for ImagePicker (com.github.nguyenhoanglam:ImagePicker, JitPack, not served): runtime-permission status and requests.
package com.nguyenhoanglam.imagepicker.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper {

    /**
     * GRANTED: allowed. NOT_GRANTED: never asked yet. DENIED: refused, may be asked again.
     * DISABLED: refused with "don't ask again" (asked before and no rationale is offered any more).
     */
    enum class STATUS { GRANTED, NOT_GRANTED, DENIED, DISABLED }

    private const val PREFS = "imagepicker_permissions"

    @JvmStatic
    fun isPermissionDeclared(context: Context, permission: String): Boolean {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            info.requestedPermissions?.contains(permission) == true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun checkPermission(activity: Activity, permission: String): STATUS {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return STATUS.GRANTED
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return STATUS.DENIED
        val askedBefore = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(permission, false)
        return if (askedBefore) STATUS.DISABLED else STATUS.NOT_GRANTED
    }

    @JvmStatic
    fun checkPermissions(activity: Activity, permissions: Array<String>): Array<STATUS> =
        Array(permissions.size) { checkPermission(activity, permissions[it]) }

    /** Asks for all the given permissions; the answer arrives in onRequestPermissionsResult with requestCode. */
    @JvmStatic
    fun requestAllPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        val editor = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        permissions.forEach { editor.putBoolean(it, true) }
        editor.apply()
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /** True when every result is granted (and there is at least one). */
    @JvmStatic
    fun hasGranted(grantResults: IntArray): Boolean =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    /** Opens this app's page in the system settings, where a disabled permission can be turned on. */
    @JvmStatic
    fun openAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
