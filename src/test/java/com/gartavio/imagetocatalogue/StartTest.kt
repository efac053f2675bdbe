/*
 * Boots the application and its launcher activity the way the platform would, checks that the
 * first screen shows the chooser with the image list hidden, and saves a rendering of that screen
 * as a PNG.
 */
package com.gartavio.imagetocatalogue

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as Android does: the manifest's launcher activity in the manifest's application,
 * then leaves a screenshot of the first screen in target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun launcherActivityShowsTheChooser() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("com.gartavio.imagetocatalogue.base.AppController", app.javaClass.name)
        // The launcher activity is read from the manifest rather than named, so the test follows
        // whichever activity is declared as the entry point; the !! fails the test if none is
        // declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()

        assertEquals("Image to Catalogue", activity.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lyChoose).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lyImageAdapter).visibility)

        val root = activity.window.decorView
        // This relies on setup() having laid the window out, because createBitmap throws on a zero
        // width or height.
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Drawing real pixels needs the NATIVE graphics mode declared on the class.
        root.draw(Canvas(screen))
        File("target").mkdirs()
        File("target/start-screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
