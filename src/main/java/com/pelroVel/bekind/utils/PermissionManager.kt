/*
 * Works out which of a requested set of runtime permissions are still denied and asks the system
 * for only those, in one request. requestPermissions resets the shared lists and maps each enum
 * value to its manifest permission through addIfDenied. It then either reports that everything is
 * granted or fires the request, whose result arrives later in the activity's permission callback
 * under the given request code. The state lives in a singleton, so overlapping calls share and
 * overwrite the same pending list.
 */
package com.pelroVel.bekind.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object PermissionManager {
    /**
     * Holds the manifest permission strings not yet granted for the current call. It is created on
     * the first request and cleared on later ones.
     */
    private var pendingPermissions: ArrayList<String>? = null
    private var permissionBuffer: ArrayList<String>? = null
    enum class Permission {
        PERMISSION_READ_PHONE_STATE,
        PERMISSION_CALL,
        PERMISSION_ACCESS_FINE_LOCATION,
        PERMISSION_ACCESS_COARSE_LOCATION,
        PERMISSION_CAMERA,
        PERMISSION_WRITE_EXTERNAL_STORAGE,
        PERMISSION_READ_EXTERNAL_STORAGE,
        PERMISSION_SEND_SMS,
        PERMISSION_READ_SMS,
        PERMISSION_RECEIVE_SMS,
        PERMISSION_READ_CALENDAR,
        PERMISSION_WRITE_CALENDAR,
        PERMISSION_READ_CONTACTS,
        PERMISSION_WRITE_CONTACTS,
        PERMISSION_BACKGROUND_LOCATION
    }
    /**
     * Appends without deduplication, so a permission listed twice in the request is added twice.
     */
    private fun addIfDenied(permission: String, mActivity: Activity) {
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED)
            pendingPermissions!!.add(permission)
    }
    /**
     * Returns true when nothing is pending, including for an empty list, and false otherwise. For
     * example, CAMERA already granted plus SEND_SMS denied leaves [SEND_SMS], issues the request
     * and returns false.
     */
    fun requestPermissions(mActivity: Activity, rqstedPermissionsList: ArrayList<Permission>, requestCode: Int):Boolean {
        // This must run before any addIfDenied call, because addIfDenied relies on the list
        // existing.
        if(pendingPermissions==null){
            pendingPermissions= ArrayList<String>()
            permissionBuffer= ArrayList<String>()
        }else{
            pendingPermissions!!.clear()
            permissionBuffer!!.clear()
        }
        if (rqstedPermissionsList.size > 0)
        {
            for (it in rqstedPermissionsList) {
                when (it) {
                    Permission.PERMISSION_READ_PHONE_STATE -> {
                        addIfDenied(Manifest.permission.READ_PHONE_STATE, mActivity)
                    }
                    Permission.PERMISSION_CALL -> {
                        addIfDenied(Manifest.permission.CALL_PHONE, mActivity)
                    }
                    Permission.PERMISSION_BACKGROUND_LOCATION ->{
                        // Background location is a separate permission only from Android 10. On
                        // older versions nothing is added, so it never blocks the true result.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            addIfDenied(Manifest.permission.ACCESS_BACKGROUND_LOCATION, mActivity)
                        }
                    }
                    Permission.PERMISSION_ACCESS_FINE_LOCATION -> {
                        addIfDenied(Manifest.permission.ACCESS_FINE_LOCATION, mActivity)
                    }
                    Permission.PERMISSION_ACCESS_COARSE_LOCATION -> {
                        addIfDenied(Manifest.permission.ACCESS_COARSE_LOCATION, mActivity)
                    }
                    Permission.PERMISSION_CAMERA -> {
                        addIfDenied(Manifest.permission.CAMERA, mActivity)
                    }
                    Permission.PERMISSION_WRITE_EXTERNAL_STORAGE -> {
                        addIfDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE, mActivity)
                    }
                    Permission.PERMISSION_READ_EXTERNAL_STORAGE -> {
                        addIfDenied(Manifest.permission.READ_EXTERNAL_STORAGE, mActivity)
                    }
                    Permission.PERMISSION_SEND_SMS -> {
                        addIfDenied(Manifest.permission.SEND_SMS, mActivity)
                    }
                    Permission.PERMISSION_RECEIVE_SMS -> {
                        addIfDenied(Manifest.permission.RECEIVE_SMS, mActivity)
                    }
                    Permission.PERMISSION_READ_SMS -> {
                        addIfDenied(Manifest.permission.READ_SMS, mActivity)
                    }
                    Permission.PERMISSION_READ_CALENDAR -> {
                        addIfDenied(Manifest.permission.READ_CALENDAR, mActivity)
                    }
                    Permission.PERMISSION_WRITE_CALENDAR -> {
                        addIfDenied(Manifest.permission.WRITE_CALENDAR, mActivity)
                    }
                    Permission.PERMISSION_READ_CONTACTS -> {
                        addIfDenied(Manifest.permission.READ_CONTACTS, mActivity)
                    }
                    Permission.PERMISSION_WRITE_CONTACTS -> {
                        addIfDenied(Manifest.permission.WRITE_CONTACTS, mActivity)
                    }
                }
            }
        }

        if (pendingPermissions!!.size>0) {
            // The runtime request call exists only from API 23, and this branch issues it there.
            // The method still returns false whenever permissions are pending.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mActivity.requestPermissions( pendingPermissions!!.toTypedArray(),requestCode);
        }
        else{
            return true // All permissions granted
        }
        return false // Wait for permission request completion
    }
}
