/*
 * Exercises HomeActivity with native graphics. setUp writes four small 40 x 20 PNGs and starts the
 * screen, and answerPicker fakes the system picker's reply with chosen files. The grid's backing
 * list is read through the field named imageList, and its last entry is the add slot with an empty
 * path. The tests cover appending, removing, editing through EditImageActivity, the storage
 * permission path, handing the list to ChooseBackgroundActivity and the exit prompt.
 */
package com.gartavio.imagetocatalogue

import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gartavio.imagetocatalogue.background.ChooseBackgroundActivity
import com.gartavio.imagetocatalogue.edit_image.EditImageActivity
import com.gartavio.imagetocatalogue.history.HistoryActivity
import com.gartavio.imagetocatalogue.main.HomeActivity
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.utils.RuntimePermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeActivityTest {

    private lateinit var home: HomeActivity
    private val images = ArrayList<File>()

    @Before
    fun setUp() {
        // The red level differs per file (0, 60, 120, 180), so the four images are distinct, and
        // 40 x 20 is wider than tall, so a quarter turn shows in the edit test.
        for (i in 0..3) images.add(imageFile("pick$i.png", 40, 20, Color.rgb(60 * i, 90, 200)))
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    private fun grid(): RecyclerView = home.findViewById(R.id.rvImageList)

    private fun gridPaths(): List<String?> = (0 until grid().adapter!!.itemCount).map { itemPath(it) }

    private fun itemPath(position: Int): String? {
        @Suppress("UNCHECKED_CAST")
        return (home.field("imageList") as ArrayList<ImageListPojo>)[position].filePath
    }

    /** Answers the picker that the last tap opened with the given files. */
    private fun answerPicker(files: List<File>) {
        // Takes the newest request for a result; the two checks make sure the tap opened a
        // multi-select content picker and not another screen.
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertTrue(request.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        val data = Intent()
        val uris = files.map { Uri.fromFile(it) }
        // One image comes back in data and several in clipData, which are the two shapes a picker
        // reply can take.
        if (uris.size == 1) data.data = uris[0]
        else {
            data.clipData = ClipData.newRawUri("images", uris[0])
            uris.drop(1).forEach { data.clipData!!.addItem(ClipData.Item(it)) }
        }
        // The count is read before the result is delivered, so the condition means at least one
        // new cell appeared.
        val count = grid().adapter?.itemCount ?: 0
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, data)
        waitFor("the picked images") { (grid().adapter?.itemCount ?: 0) > count }
    }

    /**
     * Storage is granted first so the button goes straight to the picker. With three images
     * picked, row 3 is the add slot, and tapping it picks the fourth.
     */
    private fun pickThreeThenOneMore() {
        grantPermissions()
        home.findViewById<View>(R.id.btnSelectImages).performClick()
        answerPicker(images.subList(0, 3))
        // the last cell is the "tap to add" slot
        grid().row(3).findViewById<View>(R.id.imgProduct).performClick()
        answerPicker(images.subList(3, 4))
    }

    @Test
    fun picksImagesThenAppendsMoreBeforeTheSlot() {
        pickThreeThenOneMore()
        // Expects the four paths in pick order, then the slot's empty path.
        assertEquals(images.map { it.path } + "", gridPaths())
        assertEquals(View.GONE, home.findViewById<View>(R.id.lyChoose).visibility)
        val slot = grid().row(4)
        assertEquals(View.GONE, slot.findViewById<View>(R.id.imgRemove).visibility)
    }

    @Test
    fun removingEveryImageShowsTheChooserAgain() {
        pickThreeThenOneMore()
        grid().row(1).findViewById<View>(R.id.imgRemove).performClick()
        // Removing row 1 moves the later images up by one, and the slot stays last.
        assertEquals(listOf(images[0].path, images[2].path, images[3].path, ""), gridPaths())
        // Three removals from the top leave only the slot, after which the chooser layout must
        // show again.
        repeat(3) {
            grid().row(0).findViewById<View>(R.id.imgRemove).performClick()
        }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.lyChoose).visibility)
    }

    @Test
    fun editTurnsTheImageAndPutsItInItsPlace() {
        pickThreeThenOneMore()
        val before = gridPaths()
        grid().row(1).findViewById<View>(R.id.imgEdit).performClick()
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(EditImageActivity::class.java.name, request.intent.component!!.className)
        // The request carries the tapped cell's path and index, and the index comes back unchanged
        // in the result.
        assertEquals(before[1], request.intent.getStringExtra("filePath"))
        assertEquals(1, request.intent.getIntExtra("position", -1))

        val edit = Robolectric.buildActivity(EditImageActivity::class.java, request.intent).setup().get()
        edit.findViewById<View>(R.id.btnRotate).performClick()
        edit.findViewById<View>(R.id.btnSave).performClick()
        val result = shadowOf(edit).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val saved = result.getStringExtra("savedFilePath")!!
        val bitmap = BitmapFactory.decodeFile(saved)
        // One turn of a 40 x 20 image gives 20 x 40 in the saved JPEG.
        assertEquals(20 to 40, bitmap.width to bitmap.height)

        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, result)
        // Only the edited position takes the saved path, and every other entry, the slot included,
        // keeps its place.
        assertEquals(listOf(before[0], saved) + before.drop(2), gridPaths())
    }

    @Test
    fun deniedPermissionWithoutRationaleOffersSettings() {
        home.findViewById<View>(R.id.btnSelectImages).performClick()
        // Without a grant, the click asks for storage under CODE_STORAGE, and the test reuses that
        // request to answer it both ways.
        val asked = shadowOf(home).lastRequestedPermission
        assertEquals(RuntimePermissionHelper.CODE_STORAGE, asked.requestCode)
        // A denial brings up the msg_denied dialog, whose positive button opens the app's details
        // page in system settings.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(home.getString(R.string.msg_denied), latestDialog().message())
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).nextStartedActivity.action)

        // a grant goes on to the picker
        grantPermissions()
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(home).nextStartedActivity.action)
    }

    @Test
    fun nextSendsThePickedImagesAndAFinishedPdfClearsTheGrid() {
        pickThreeThenOneMore()
        home.findViewById<View>(R.id.btnNextHome).performClick()
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(ChooseBackgroundActivity::class.java.name, request.intent.component!!.className)
        val sent = request.intent.getParcelableArrayListExtra<ImageListPojo>("imageList")!!
        // The sent list is the grid without its trailing slot, so it holds the four real images.
        assertEquals(gridPaths().dropLast(1), sent.map { it.filePath })
        assertEquals(4, sent.size)

        // A RESULT_OK with no data clears the grid completely, slot included, and shows the
        // chooser again.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.lyChoose).visibility)
        assertEquals(0, grid().adapter!!.itemCount)
    }

    @Test
    fun historyOpensAndBackAsksBeforeLeaving() {
        home.findViewById<View>(R.id.imgHistory).performClick()
        assertEquals(HistoryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        home.onBackPressed()
        assertEquals(home.getString(R.string.msg_exit_app), latestDialog().message())
        // Back alone must not finish the screen; only the positive answer of the exit dialog does.
        assertTrue(!home.isFinishing)
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(home.isFinishing)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
