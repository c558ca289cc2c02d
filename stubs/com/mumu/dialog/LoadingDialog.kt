// Stand-in for com.mumu.dialog.LoadingDialog, a loading dialog library that is not served: a plain
// dialog with a spinner and its message.
package com.mumu.dialog

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class LoadingDialog private constructor(context: Context, val message: String) : Dialog(context) {
    init {
        setContentView(LinearLayout(context).apply {
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(TextView(context).apply { text = message })
        })
    }

    class Builder(private val context: Context) {
        private var message = ""
        private var cancelable = true
        private var canceledOnTouchOutside = true

        fun setMessage(message: String) = apply { this.message = message }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCanceledOnTouchOutside(canceled: Boolean) = apply { canceledOnTouchOutside = canceled }

        fun build() = LoadingDialog(context, message).also {
            it.setCancelable(cancelable)
            it.setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
    }
}
