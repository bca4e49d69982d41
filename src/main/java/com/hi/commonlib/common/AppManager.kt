/*
 * Holds added activities in a stack so that all activities of one class, or every one, can be
 * finished; appExit finishes a snapshot, then clears the stack.
 */
package com.hi.commonlib.common

import android.app.Activity
import java.util.Stack

/**
 * The stack of live activities, kept by BaseActivity.
 */
object AppManager {

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    fun finishActivity(cls: Class<*>) {
        activityStack.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    fun appExit() {
        activityStack.toList().forEach { it.finish() }
        activityStack.clear()
    }
}
