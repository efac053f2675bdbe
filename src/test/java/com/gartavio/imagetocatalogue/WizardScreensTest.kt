/*
 * Drives each wizard screen (background, logo, template, slides, colour picker and additional
 * info) as a standalone activity, started with the extras the previous screen would send. Each
 * test taps views and answers the activities a screen starts for a result by handing back a fake
 * result through the shadow. It then checks the toasts, dialogs and the Intent the screen sends
 * onward. Image picks need permissions granted first. Work that finishes on other threads is
 * awaited with waitFor, which keeps idling the main looper.
 */
package com.gartavio.imagetocatalogue

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gartavio.imagetocatalogue.additionalinfo.AdditionalInfoActivity
import com.gartavio.imagetocatalogue.background.ChooseBackgroundActivity
import com.gartavio.imagetocatalogue.colorpicker.ColorPickerActivity
import com.gartavio.imagetocatalogue.logo.ChooseLogoActivity
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.processing.PDFCreateActivity
import com.gartavio.imagetocatalogue.slides.SlidesActivity
import com.gartavio.imagetocatalogue.template.ChooseTemplateActivity
import com.gartavio.imagetocatalogue.utils.PrefsManager
import com.jaredrummler.android.colorpicker.ColorPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.io.InputStream

/**
 * NATIVE graphics is needed because imageFile and the screens really encode and decode bitmaps.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WizardScreensTest {

    /**
     * Lazy, so the three 30x30 grey PNGs are written only when a test first asks for them; every
     * test that uses them shares the same files.
     */
    private val images by lazy { (0..2).map { imageFile("page$it.png", 30, 30, Color.GRAY) } }

    /**
     * Each item points at the same PNG twice, as a path and as a file Uri; an ArrayList is built
     * because putParcelableArrayListExtra takes nothing else.
     */
    private fun imageList(count: Int = 3) = ArrayList(images.take(count).map { file ->
        ImageListPojo().also { it.filePath = file.path; it.uri = Uri.fromFile(file) }
    })

    /** The extras every wizard screen reads, as the screen before it sends them. */
    private fun wizardIntent(list: ArrayList<ImageListPojo> = imageList()) = Intent()
        .putParcelableArrayListExtra("imageList", list)
        .putExtra("backgroundURL", "")
        .putExtra("logoUrl", "")
        .putExtra("templateType", "2 x 2")

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are laid
     * out when it is returned.
     */
    private fun <T : Activity> start(screen: Class<T>, intent: Intent = wizardIntent()): T =
        Robolectric.buildActivity(screen, intent).setup().get()

    /** The view of one page, whichever child of the pager holds it. */
    private fun ViewPager.page(position: Int): View =
        (0 until childCount).map { getChildAt(it) }.first { it.layoutParams.field("position") == position }

    /** Answers the image picker that the last tap opened with one image. */
    private fun pickImage(screen: Activity, requestCode: Int, uri: Uri) {
        // Taking the request also removes it from the shadow's queue, so the next call sees only
        // later starts.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(requestCode, request.requestCode)
        // The result is delivered as RESULT_OK with the chosen image as the data Uri, as a gallery
        // app would return it.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Background and logo: Next needs a picked image, skip goes on without one. */
    private fun checkImageStep(
        screen: Activity, imageId: Int, requestCode: Int, nextId: Int, refusal: String, next: Class<*>, urlExtra: String
    ) {
        // Before any image is picked, Next must show the refusal toast and start nothing; a null
        // nextStartedActivity proves no screen was started.
        screen.findViewById<View>(nextId).performClick()
        assertEquals(refusal, ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)

        // Storage and camera permissions are granted before the tap that is expected to start the
        // picker.
        grantPermissions()
        screen.findViewById<View>(imageId).performClick()
        val picked = imageFile("picked.png", 10, 10, Color.RED)
        pickImage(screen, requestCode, Uri.fromFile(picked))
        val remove = screen.findViewById<View>(R.id.tvRemoveBackground)
        // Both image screens use the tvRemoveBackground id for their remove label; its showing
        // marks that the picked image has been loaded.
        waitFor("the picked image") { remove.visibility == View.VISIBLE }
        // a second image that can't be read, with an error that has no message, changes nothing
        val unreadable = Uri.parse("content://gallery/1")
        // The stream throws on its first read, and the expected toast is the exception's toString,
        // which for a message-less IOException is just its class name.
        shadowOf(screen.contentResolver).registerInputStream(unreadable, object : InputStream() {
            override fun read(): Int = throw IOException()
        })
        screen.findViewById<View>(imageId).performClick()
        pickImage(screen, requestCode, unreadable)
        waitFor("the error") { ShadowToast.getTextOfLatestToast() == "java.io.IOException" }
        // After the failed second pick, Next still sends the first picked path, so a failed load
        // keeps the earlier image.
        screen.findViewById<View>(nextId).performClick()
        val sent = shadowOf(screen).nextStartedActivityForResult
        assertEquals(next.name, sent.intent.component!!.className)
        assertEquals(picked.path, sent.intent.getStringExtra(urlExtra))
        assertEquals(3, sent.intent.getParcelableArrayListExtra<ImageListPojo>("imageList")!!.size)

        // Remove brings back the placeholder text; Skip then sends an empty string for the URL
        // extra, not the earlier path and not a missing extra.
        remove.performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvTextBackground).visibility)
        screen.findViewById<View>(R.id.btnSkip).performClick()
        assertEquals("", shadowOf(screen).nextStartedActivity.getStringExtra(urlExtra))
    }

    @Test
    fun backgroundIsNeededForNextButNotForSkip() {
        // The background picker answers to request code 15 and leads on to the logo screen.
        checkImageStep(
            start(ChooseBackgroundActivity::class.java), R.id.imgBackground, 15, R.id.btnNextBackground,
            "Please select background image", ChooseLogoActivity::class.java, "backgroundURL"
        )
    }

    @Test
    fun logoIsNeededForNextButNotForSkip() {
        // The logo picker uses request code 14, the same code the header logo pick on the
        // additional info screen uses.
        checkImageStep(
            start(ChooseLogoActivity::class.java), R.id.imgBackgroundLogo, 14, R.id.btnNextLogo,
            "Please select logo image", ChooseTemplateActivity::class.java, "logoUrl"
        )
    }

    @Test
    fun templateMustBeChosenAndOnlyTheTappedOneIsMarked() {
        val screen = start(ChooseTemplateActivity::class.java)
        // Tapping Choose with no template selected only shows the toast.
        screen.findViewById<View>(R.id.btnChooseTemplate).performClick()
        assertEquals("Please select a template", ShadowToast.getTextOfLatestToast())

        val grid = screen.findViewById<RecyclerView>(R.id.rvChooseTemplate)
        assertEquals(4, grid.adapter!!.itemCount)
        // Reads the resource id that the row's background drawable was inflated from, which is how
        // the selected border is told apart.
        fun border(position: Int) = shadowOf(grid.row(position).background).createdFromResId
        // Tapping row 3 and then row 1 checks that the earlier choice goes back to the white
        // border and only the last tap keeps the accent border.
        grid.row(3).performClick()
        grid.row(1).performClick()
        assertEquals(
            listOf(R.drawable.white_border_shape, R.drawable.accent_color_border_shape, R.drawable.white_border_shape),
            listOf(border(0), border(1), border(3))
        )
        screen.findViewById<View>(R.id.btnChooseTemplate).performClick()
        val sent = shadowOf(screen).nextStartedActivity
        assertEquals(SlidesActivity::class.java.name, sent.component!!.className)
        assertEquals("2 x 2", sent.getStringExtra("templateType"))
    }

    @Test
    fun slidesShowTheButtonsOfEachPositionAndApplyOrClearDescriptions() {
        val screen = start(SlidesActivity::class.java)
        val pager = screen.findViewById<ViewPager>(R.id.viewpager)
        fun shown() = listOf(R.id.btnBack, R.id.btnNext, R.id.btnCreatePDF)
            .filter { screen.findViewById<View>(it).visibility == View.VISIBLE }
        fun subtitle() = screen.findViewById<TextView>(R.id.tvToolbarSubTitle).text.toString()
        // With three images the subtitle counts from 1: the first page shows only Next, a middle
        // page Back and Next, and the last page Back and Create PDF.
        assertEquals("Total: 1/3" to listOf(R.id.btnNext), subtitle() to shown())
        screen.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("Total: 2/3" to listOf(R.id.btnBack, R.id.btnNext), subtitle() to shown())
        screen.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("Total: 3/3" to listOf(R.id.btnBack, R.id.btnCreatePDF), subtitle() to shown())
        screen.findViewById<View>(R.id.btnBack).performClick()
        // Two Backs from the last page return the pager to page 0, where the description is typed.
        screen.findViewById<View>(R.id.btnBack).performClick()
        assertEquals(0, pager.currentItem)

        val page = pager.page(0)
        page.findViewById<EditText>(R.id.edDescription).setText("Red shoes")
        // Nine characters leave 191, which puts the counter's limit at 200.
        assertEquals("191", page.findViewById<TextView>(R.id.textRemaining).text.toString())
        val applyForAll = screen.findViewById<CheckBox>(R.id.cbApplyForAll)
        assertEquals(View.VISIBLE, applyForAll.visibility)

        // Taps Create PDF and reads the descriptions from the list sent to the additional info
        // screen, started for a result.
        fun sentDescriptions(): List<String?> {
            screen.findViewById<View>(R.id.btnCreatePDF).performClick()
            val sent = shadowOf(screen).nextStartedActivityForResult
            assertEquals(AdditionalInfoActivity::class.java.name, sent.intent.component!!.className)
            return sent.intent.getParcelableArrayListExtra<ImageListPojo>("imageList")!!.map { it.description }
        }
        // With apply-for-all checked, the tvClear action turns into a replace, and accepting
        // copies page 0's text to all three pages.
        applyForAll.isChecked = true
        screen.findViewById<View>(R.id.tvClear).performClick()
        assertEquals("You are about to replace all existing description?", latestDialog().message())
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Red shoes", "Red shoes", "Red shoes"), sentDescriptions())

        // Unchecked, the same action clears instead. Declining leaves the checkbox as it was, and
        // accepting sets every description to an empty string rather than null, while the pager
        // stays on page 0.
        applyForAll.isChecked = false
        screen.findViewById<View>(R.id.tvClear).performClick()
        assertEquals("You are about to clear all descriptions?", latestDialog().message())
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(!applyForAll.isChecked)
        screen.findViewById<View>(R.id.tvClear).performClick()
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("", "", ""), sentDescriptions())
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun slidesTakeOnePageColourAndThenOneColourForAll() {
        val screen = start(SlidesActivity::class.java)
        val pager = screen.findViewById<ViewPager>(R.id.viewpager)
        fun sentColours(): List<Int?> {
            screen.findViewById<View>(R.id.btnCreatePDF).performClick()
            return shadowOf(screen).nextStartedActivity.getParcelableArrayListExtra<ImageListPojo>("imageList")!!
                .map { it.textColor }
        }
        // The page's own colour button asks for a colour for that page alone.
        pager.page(0).findViewById<View>(R.id.btnColorPicker).performClick()
        val single = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ColorPickerActivity::class.java.name, single.intent.component!!.className)
        // The default here is false, so true proves the extra was set.
        assertTrue(single.intent.getBooleanExtra("isForSingle", false))
        shadowOf(screen).receiveResult(single.intent, Activity.RESULT_OK, Intent().putExtra("color", Color.RED))
        // RED reaches only page 0; the other pages keep BLACK.
        assertEquals(listOf(Color.RED, Color.BLACK, Color.BLACK), sentColours())

        // The menu action asks for one colour for all pages. It is checked against a default of
        // true, so false proves the extra was sent as false. BLUE then replaces page 0's RED as
        // well.
        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_choose_color))
        val all = shadowOf(screen).nextStartedActivityForResult
        assertEquals(false, all.intent.getBooleanExtra("isForSingle", true))
        shadowOf(screen).receiveResult(all.intent, Activity.RESULT_OK, Intent().putExtra("color", Color.BLUE))
        assertEquals(listOf(Color.BLUE, Color.BLUE, Color.BLUE), sentColours())
    }

    @Test
    fun colourPickerReturnsItsColourAndStoresItUnlessForOnePage() {
        val context = RuntimeEnvironment.getApplication()
        // Each pick opens the picker at GREEN, moves the wheel to the given colour and taps a
        // button, which must finish the picker.
        fun pick(forSingle: Boolean, color: Int, button: Int): Activity {
            val intent = Intent().putExtra("isForSingle", forSingle).putExtra("initialColor", Color.GREEN)
            val picker = start(ColorPickerActivity::class.java, intent)
            val wheel = picker.findViewById<ColorPickerView>(R.id.colorPickerView)
            assertEquals(Color.GREEN, wheel.color)
            wheel.setColor(color, true)
            picker.findViewById<View>(button).performClick()
            assertTrue(picker.isFinishing)
            return picker
        }
        // Picking for all pages returns the colour and also stores it as the default.
        val forAll = pick(false, Color.RED, R.id.okButton)
        assertEquals(Color.RED, shadowOf(forAll).resultIntent.getIntExtra("color", 0))
        assertEquals(Color.RED, PrefsManager.getDefaultColor(context))

        // A pick for one page returns BLUE but leaves the stored default at the RED saved by the
        // previous pick, so these calls must run in this order.
        val forOne = pick(true, Color.BLUE, R.id.okButton)
        assertEquals(Color.BLUE, shadowOf(forOne).resultIntent.getIntExtra("color", 0))
        assertEquals(Color.RED, PrefsManager.getDefaultColor(context))

        // Cancel returns RESULT_CANCELED with no Intent and does not touch the stored default.
        val cancelled = pick(false, Color.YELLOW, R.id.cancelButton)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        assertNull(shadowOf(cancelled).resultIntent)
        assertEquals(Color.RED, PrefsManager.getDefaultColor(context))
    }

    @Test
    fun additionalInfoRefusesMistakesThenHandsEverythingToThePdfScreen() {
        // An empty image list is refused before any other check.
        val empty = start(AdditionalInfoActivity::class.java, wizardIntent(ArrayList()))
        empty.findViewById<View>(R.id.btnCreatePDF).performClick()
        assertEquals("Can't create empty pdf.", ShadowToast.getTextOfLatestToast())

        val screen = start(AdditionalInfoActivity::class.java)
        screen.findViewById<EditText>(R.id.edHeaderText).setText("Spring catalogue")
        screen.findViewById<EditText>(R.id.edFooterText).setText("Call 555 0100")
        // Checking the header box shows the header logo row, and Create PDF then needs a logo even
        // though the header text is filled in.
        screen.findViewById<CheckBox>(R.id.cbAddHeader).isChecked = true
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lyAddHeaderLogo).visibility)
        screen.findViewById<View>(R.id.btnCreatePDF).performClick()
        assertEquals("Please select header logo", ShadowToast.getTextOfLatestToast())

        grantPermissions()
        screen.findViewById<View>(R.id.imgProductLogo).performClick()
        val logo = imageFile("header.png", 10, 10, Color.BLUE)
        pickImage(screen, 14, Uri.fromFile(logo))
        // No view shows the header logo's path, so the private field is read by reflection until
        // loading sets it to something other than an empty string.
        waitFor("the header logo") { screen.field("headerLogoURL") != "" }

        screen.findViewById<View>(R.id.viewTextColor).performClick()
        val colour = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ColorPickerActivity::class.java.name, colour.intent.component!!.className)
        shadowOf(screen).receiveResult(colour.intent, Activity.RESULT_OK, Intent().putExtra("color", Color.RED))
        // The chosen colour is painted into the swatch's GradientDrawable as its solid colour.
        val swatch = screen.findViewById<View>(R.id.viewTextColor).background as GradientDrawable
        assertEquals(Color.RED, swatch.color!!.defaultColor)

        // Create PDF asks for confirmation; only the positive answer starts the PDF screen,
        // carrying the header and footer text, the logo path, the text colour and all three
        // images.
        screen.findViewById<View>(R.id.btnCreatePDF).performClick()
        assertEquals("You are about to create pdf?", latestDialog().message())
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        val sent = shadowOf(screen).nextStartedActivityForResult
        assertEquals(PDFCreateActivity::class.java.name, sent.intent.component!!.className)
        assertEquals(PDFCreateActivity.REQUEST_CODE, sent.requestCode)
        assertEquals("Spring catalogue", sent.intent.getStringExtra("headerText"))
        assertEquals("Call 555 0100", sent.intent.getStringExtra("footerText"))
        assertEquals(logo.path, sent.intent.getStringExtra("headerLogoURL"))
        assertEquals(Color.RED, sent.intent.getIntExtra("headerFooterTextColor", 0))
        assertEquals(3, sent.intent.getParcelableArrayListExtra<ImageListPojo>("imageList")!!.size)
    }

    @Test
    fun eachScreenAsksBeforeGoingUpAndPassesOnAFinishedPdf() {
        // Each screen is paired with the request code it uses to start the screen after it: 200
        // for the first three, 111 for slides and 170 for additional info.
        val chain = listOf(
            ChooseBackgroundActivity::class.java to 200, ChooseLogoActivity::class.java to 200,
            ChooseTemplateActivity::class.java to 200, SlidesActivity::class.java to 111,
            AdditionalInfoActivity::class.java to 170
        )
        for ((screenClass, nextRequest) in chain) {
            val screen = start(screenClass)
            // The up arrow must be enabled on the toolbar before its click can be tested.
            assertTrue(screen.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
            // the toolbar's up arrow goes back as the back key does
            screen.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
            // The slides screen has its own exit text; the other screens share a string resource.
            val expected = if (screenClass == SlidesActivity::class.java) "Do you want to exit?. All changes will be lost."
            else screen.getString(R.string.msg_back_screen)
            assertEquals(expected, latestDialog().message())
            // Declining the dialog must leave the screen open.
            answerLatestDialog(DialogInterface.BUTTON_NEGATIVE)
            assertTrue(!screen.isFinishing)

            // A RESULT_OK for that request code, even with no data, makes the screen finish with
            // RESULT_OK itself, passing the result back down the chain.
            shadowOf(screen).callOnActivityResult(nextRequest, Activity.RESULT_OK, null)
            // The screen's name is the assertion message, so a failure names the screen.
            assertTrue(screenClass.simpleName, screen.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        }
        // Runs whatever the finishing screens posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
