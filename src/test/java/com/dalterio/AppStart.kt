/*
 * Boots the app's launcher activity under Robolectric with native graphics after starting every
 * StandIns service. It then prints the visible view tree and the page's last loaded URL, and saves
 * a full-screen PNG. start takes the launcher class from the package's launch intent instead of
 * naming it, so it follows whatever the manifest declares. dump walks the decor view recursively.
 */
package com.dalterio

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalterio.AppTests.page
import com.dalterio.activity.TestActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.StandIns

/**
 * Starts the app the way a phone does, under Robolectric, with the stand-ins running (README:
 * `mvn -q test -Dtest=AppStart`): prints what the launcher screen shows and writes
 * target/app-start.png. The normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        StandIns.startAll()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        println("Launcher: ${screen.name}")
        dump(activity.window.decorView, "")
        // The cast assumes the launcher is TestActivity; any other launcher class makes this line
        // throw ClassCastException.
        println("WebView loaded: ${(activity as TestActivity).page().lastLoadedUrl}")
        val root = activity.window.decorView
        // The width and height come from the layout that setup() ran; NATIVE graphics mode is what
        // lets draw put real pixels into the bitmap.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/app-start.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: $png (${root.width}x${root.height})")
    }

    private fun dump(view: View, indent: String) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // Views with no positive id get no name, and runCatching turns an id the resources cannot
        // name into an empty suffix instead of an exception.
        val id = if (view.id > 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) (0 until view.childCount).forEach { dump(view.getChildAt(it), "$indent  ") }
    }
}
