// Stand-in for com.mumu.dialog.TipToast, a toast library that is not served: a plain toast whose
// text shows the message and, by its mark, whether it tells of a success.
package com.mumu.dialog

import android.content.Context
import android.widget.Toast

class TipToast private constructor(context: Context, val message: String, val isSuccess: Boolean) {
    private val toast = Toast.makeText(context, (if (isSuccess) "✔ " else "✘ ") + message, Toast.LENGTH_SHORT)

    fun show() = toast.show()

    fun cancel() = toast.cancel()

    class Builder(private val context: Context) {
        private var message = ""
        private var success = false

        fun setMessage(message: String) = apply { this.message = message }
        fun setSuccess(success: Boolean) = apply { this.success = success }
        fun build() = TipToast(context, message, success)
    }
}
