/*
 * Starts an activity by class and copies an optional Bundle into the Intent's extras. The
 * WithFinish forms also finish the calling activity right after the start, and the non-extension
 * form sends no bundle.
 */
package com.hi.commonlib.rx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

fun switchPageTo(context: Context, cls: Class<*>, bundle: Bundle? = null) {
    val intent = Intent(context, cls)
    bundle?.let { intent.putExtras(it) }
    context.startActivity(intent)
}

fun Activity.switchPageTo(cls: Class<*>, bundle: Bundle? = null) {
    switchPageTo(this, cls, bundle)
}

fun switchPageToWithFinish(activity: Activity, cls: Class<*>) {
    activity.switchPageToWithFinish(cls)
}

fun Activity.switchPageToWithFinish(cls: Class<*>, bundle: Bundle? = null) {
    switchPageTo(cls, bundle)
    finish()
}
