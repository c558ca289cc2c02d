/*
 * Fills a MaterialDialog's message TextView, with optional HTML link handling and line spacing.
 * autoLink and lineSpacing only set flags and configure the view, so they must run before
 * setMessage. setMessage reads isHtml and applies the theme's line spacing when none was set.
 */
@file:Suppress("INVISIBLE_REFERENCE")
package message

import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.R
import com.afollestad.materialdialogs.internal.message.LinkTransformationMethod
import com.afollestad.materialdialogs.utils.MDUtil

internal class MessageTextHelper(private val dialog: MaterialDialog, val messageTextView: TextView) {
  private var isHtml = false
  private var lineSpacingSet = false

  private fun format(text: CharSequence?, html: Boolean): CharSequence? {
    if (text == null) return null
    return if (html) Html.fromHtml(text.toString()) else text
  }

  fun autoLink(
    onLinkClick: ((String) -> Unit)? = null
  ): MessageTextHelper {
      isHtml = true
    if (onLinkClick != null) {
        messageTextView.transformationMethod =
        LinkTransformationMethod(onLinkClick)
    }
      messageTextView.movementMethod = LinkMovementMethod.getInstance()
    return this
  }

  fun lineSpacing(
    multiplier: Float
  ): MessageTextHelper {
    lineSpacingSet = true
      messageTextView.setLineSpacing(0f, multiplier)
    return this
  }


  fun setMessage(
    @StringRes res: Int?,
    text: CharSequence?
  ) {
    if (!lineSpacingSet) lineSpacing(
      MDUtil.resolveFloat(dialog.windowContext, R.attr.md_line_spacing_body, 1.1f)
    )
      // A non-null text takes priority over res, and the string resource is resolved only when
      // text is null, using the same HTML flag.
      messageTextView.text =
      format(text, isHtml) ?: MDUtil.resolveString(dialog, res, html = isHtml)
  }
}
