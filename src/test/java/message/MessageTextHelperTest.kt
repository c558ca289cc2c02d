/*
 * Checks MessageTextHelper on TextViews made from a MaterialDialog's context. With autoLink set,
 * the message's markup is parsed as HTML and the view gets link movement and transformation.
 * Without it, the markup stays as text and line spacing defaults to 1.1. With null text, a string
 * resource is read, and lineSpacing overrides the multiplier.
 */
package message

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessageTextHelperTest {
    private val dialog = MaterialDialog(RuntimeEnvironment.getApplication())

    @Test
    fun messageAsHtmlAndAsPlainTextWithLineSpacing() {
        val html = TextView(dialog.windowContext)
        MessageTextHelper(dialog, html).autoLink {}.setMessage(null, "<b>Hi</b> there")
        val text = html.text as Spanned
        assertEquals("Hi there", text.toString())
        // Only the first two characters, Hi, were bold, so one StyleSpan covers them.
        assertEquals(1, text.getSpans(0, 2, StyleSpan::class.java).size)
        assertTrue(html.movementMethod is LinkMovementMethod)
        assertEquals("LinkTransformationMethod", html.transformationMethod.javaClass.simpleName)

        val plain = TextView(dialog.windowContext)
        MessageTextHelper(dialog, plain).setMessage(null, "<b>Hi</b>")
        assertEquals("<b>Hi</b>", plain.text.toString())
        assertEquals(1.1f, plain.lineSpacingMultiplier, 0f)

        MessageTextHelper(dialog, plain).lineSpacing(1.5f).setMessage(android.R.string.ok, null)
        assertEquals("OK", plain.text.toString())
        assertEquals(1.5f, plain.lineSpacingMultiplier, 0f)
    }
}
