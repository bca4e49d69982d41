/*
 * Shows a dialog that back presses and outside taps cannot dismiss. Its positive button opens this
 * app's system details page for result with the given requestCode, so the caller can check
 * permissions again in onActivityResult. Its negative button finishes the activity.
 */
package com.hi.commonlib.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v7.app.AlertDialog

/**
 * Explains that permissions were refused and offers the app's settings page, where they can be
 * granted.
 */
class PermissionSettingUtil(private val activity: Activity) {

    fun showPermissionsDialog(requestCode: Int) {
        AlertDialog.Builder(activity)
            .setTitle("权限申请")
            .setMessage("应用需要的权限未全部开启，请在设置中开启后重新进入")
            .setPositiveButton("去设置") { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package URI sends the settings screen to this app's page and not to the list
                // of all apps.
                intent.data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivityForResult(intent, requestCode)
            }
            .setNegativeButton("退出") { _, _ -> activity.finish() }
            .setCancelable(false)
            .show()
    }
}
