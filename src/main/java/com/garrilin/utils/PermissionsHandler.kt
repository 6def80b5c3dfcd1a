/*
 * Asks for the media or storage permissions the running Android version needs and reports the
 * outcome through two callbacks. The launcher is registered in the constructor, so the handler
 * must be created before the activity reaches STARTED, as registerForActivityResult requires.
 * checkAndRequestPermissions collects the missing permissions, then either reports success at once
 * or launches the system dialog. The launcher's callback then sorts the dialog's result into
 * granted or denied.
 */
package com.garrilin.utils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionsHandler(
    private val activity: AppCompatActivity,
    private val onPermissionsGranted: () -> Unit,
    private val onPermissionsDenied: (deniedPermissions: List<String>, permanentlyDenied: Boolean) -> Unit
) {


    /**
     * The list is rebuilt on every check, so repeated calls never request a permission twice.
     */
    private val permissionsToRequest = mutableListOf<String>()

    private val requestPermissionLauncher: ActivityResultLauncher<Array<String>> = activity.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionsResult ->
        val deniedPermissions = permissionsResult.filterValues { !it }
            .keys.toList()
        if (deniedPermissions.isEmpty()) {
            onPermissionsGranted()
        } else {
            // A denied permission whose rationale flag is false counts as permanent, and one such
            // permission marks the whole result permanentlyDenied.
            val permanentlyDenied = deniedPermissions.any { permission ->
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
            }
            onPermissionsDenied(deniedPermissions, permanentlyDenied)
        }
    }

    fun checkAndRequestPermissions() {
        permissionsToRequest.clear()

        // On API 28 with nothing granted the list is READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE; on API 33 and above it is only READ_MEDIA_VIDEO.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//ANDROID 13
            if (!hasPermission(Manifest.permission.READ_MEDIA_VIDEO)) {
                permissionsToRequest.add(Manifest.permission.READ_MEDIA_VIDEO)
            }
        } else { //ANDROID 12 OR BELOW
            if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        }

        // When nothing is missing, the granted callback runs at once and no dialog is shown.
        if (permissionsToRequest.isEmpty()) {
            onPermissionsGranted()
        } else {
            requestPermissionLauncher.launch(permissionsToRequest.toTypedArray())
        }
    }

    private fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED



}
