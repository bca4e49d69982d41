/*
 * Wraps a Dialog built with the loading_dialog style and progress_dialog layout; show and dismiss
 * just forward, and showing needs an Activity context.
 */
package com.hi.commonlib.widget

import android.app.Dialog
import android.content.Context

import com.hi.commonlib.R

class LoadDialog(val context: Context) {
    private val mDialog: Dialog = Dialog(context, R.style.loading_dialog)

    init{
        mDialog.setContentView(R.layout.progress_dialog)
    }

    fun show(){
        mDialog.show()
    }

    fun dismiss(){
        mDialog.dismiss()
    }

}
