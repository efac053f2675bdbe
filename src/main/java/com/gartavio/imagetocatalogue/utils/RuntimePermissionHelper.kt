package com.gartavio.imagetocatalogue.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object RuntimePermissionHelper {
    const val PERMISSION_WRITE_EXTERNAL = Manifest.permission.WRITE_EXTERNAL_STORAGE
    const val PERMISSION_CAMERA = Manifest.permission.CAMERA
    const val CODE_STORAGE = 101
    const val CODE_CAMERA = 102

    /**
     * True when the permission is granted; otherwise asks for it, and the answer reaches the
     * activity's onRequestPermissionsResult under code.
     */
    fun checkAndGrantPermission(activity: Activity, permission: String, code: Int): Boolean {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
        ActivityCompat.requestPermissions(activity, arrayOf(permission), code)
        return false
    }
}
