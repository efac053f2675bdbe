/*
 * Builds a PDF catalogue on a background thread, putting each image from the list into a grid cell
 * of an A4 page with its description below it. doInBackground first works out margins, font size,
 * padding and cell size from the column count and from whether a header or footer is set. It then
 * shrinks the header logo and resizes every image to one shared box, stamping the optional logo in
 * a corner and writing the result to the hidden app folder. Last, it lays out the table. These
 * steps pass their results through the mutable fields, so they must run in that order;
 * onPostExecute reports the outcome and later deletes the hidden folder.
 */
package com.gartavio.imagetocatalogue.slides.task

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.gartavio.imagetocatalogue.base.AppController
import com.gartavio.imagetocatalogue.imageresizer.ImageResizer
import com.gartavio.imagetocatalogue.imageresizer.operations.ResizeMode
import com.gartavio.imagetocatalogue.model.ImageListPojo
import com.gartavio.imagetocatalogue.slides.task.background.ImageBackgroundHelper
import com.gartavio.imagetocatalogue.slides.task.headerfooter.HeaderFooterPageEvent
import com.gartavio.imagetocatalogue.utils.LogShow
import com.gartavio.imagetocatalogue.utils.StorageHelper
import com.itextpdf.text.BaseColor
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.Image
import com.itextpdf.text.PageSize
import com.itextpdf.text.Phrase
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.ColumnText
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlin.math.ceil

/**
 * Each entry's filePath and description in imageList are overwritten during the run, so afterwards
 * the caller's list points at the resized copies in the hidden folder.
 */
class PDFAsyncTask(
    private val listener: PDFTaskListener,
    private val imageList: ArrayList<ImageListPojo>,
    private val fileOutPut: File,
    private var logoUrl: String?,
    private val backgroundImage: String?,
    private var headerLogoUrl: String?,
    private val headerText: String?,
    private val footerText: String?,
    private val headerFooterTextColor: Int,
    private val templateType: String?) : AsyncTask<Unit, Int, Unit>() {

    /**
     * Size of the one box every image is scaled to. It is set from the largest per-image fit in
     * findHighestWidthAndHeightAfterCompress and read by getImage and for placing the logo.
     */
    private var finalCellImageHeight: Float = 0f
    private var finalCellImageWidth: Float = 0f
    private var hiddenFolderObject: File? = null
    private var fontSize =16f
    private var padding =15f
    private var parentCellHeight =0f
    private var parentCellWidth =0f
    private var documentWidth =PageSize.A4.width
    private var documentHeight =PageSize.A4.height
    private var logoSize =45f
    /**
     * Set only when adding the table or closing the document throws; onPostExecute chooses between
     * onError and onCreated from it.
     */
    private var failed = false

    /**
     * doInBackground replaces these defaults before getDocument reads them, so the document
     * margins follow the header and footer choice.
     */
    private var marginLeft =10f
    private var marginRight =10f
    private var marginTop =10f
    private var marginBottom =10f


    override fun onPreExecute() {
        super.onPreExecute()
        listener.showHideProgress(true)
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
       e("Progress: ${values[0]}%")
        // doInBackground calls onProgressUpdate directly rather than through publishProgress, so
        // it runs on the worker thread; that is why the listener call is posted to the main
        // looper.
        Handler(Looper.getMainLooper()).post(Runnable { listener.progressUpdate(values[0]!!)  })

    }

    override fun doInBackground(vararg params: Unit?) {
        val noOfColumn = getNumberOfColumn()
        // A header logo without header text still takes the header's room.
        val noHeader = headerText.isNullOrEmpty() && headerLogoUrl.isNullOrEmpty()
        // For example, a header with no footer gives top 70 and bottom, left and right 10; a
        // footer alone gives bottom 70 with left and right 15.
        marginTop = if(noHeader) 10f  else 70f
        marginBottom = if(footerText.isNullOrEmpty()) 10f else 70f
        marginLeft = if(footerText.isNullOrEmpty()) 10f else 15f
        marginRight = if(footerText.isNullOrEmpty()) 10f else 15f
        // With more than two columns, font and padding shrink by one point per column: 3 columns
        // give font 10 and padding 7, and 7 columns give 6 and 3.
        fontSize = if(noOfColumn > 2) 13-noOfColumn.toFloat() else fontSize
        padding = if(noOfColumn > 2) 10-noOfColumn.toFloat() else 15f

        hiddenFolderObject = StorageHelper.appFolderPathForHidden(AppController.appController!!)
        // Starting value is one page-height share per row of a square grid; the branches below
        // subtract the room the header and footer take.
        parentCellHeight = (documentHeight / noOfColumn)



        if(noHeader && footerText.isNullOrEmpty()){

                        parentCellHeight = (documentHeight / noOfColumn) - (marginTop+marginBottom)

        }else  if(!noHeader && !(footerText.isNullOrEmpty())){

            // With both header and footer and 2 columns, the A4 height of 842 points gives 842/2 −
            // 70 = 351 points per row. From three columns on, a fixed amount is taken off instead
            // of the margins.
            parentCellHeight  = when(noOfColumn){

                1-> (documentHeight / noOfColumn) - (marginTop+marginBottom)
                2-> (documentHeight / noOfColumn)- marginTop
                3-> (documentHeight / noOfColumn)- 50
                else ->   (documentHeight / noOfColumn)- 38

            }

        }else{
            // One column also leaves room for the other margin, or its row would not fit on the
            // page.
            if(!noHeader){

                parentCellHeight  = (documentHeight / noOfColumn)- marginTop - (if (noOfColumn == 1) marginBottom else 0f)

            }else if(!(footerText.isNullOrEmpty())){

                parentCellHeight  = (documentHeight / noOfColumn)- marginBottom - (if (noOfColumn == 1) marginTop else 0f)

            }else{

                when(noOfColumn){
                    1, 2-> parentCellHeight = (documentHeight / noOfColumn)- (marginTop+20)
                    3 -> parentCellHeight = (documentHeight / noOfColumn)- (marginTop/2)
                    4 -> parentCellHeight = (documentHeight / noOfColumn)
                }
            }
        }

        // For example, 3 columns with a footer give 595/3 − 15 ≈ 183.3 points per cell.
        parentCellWidth = (documentWidth  / noOfColumn)-marginLeft

        Log.e("doInBackground", "marginTop $marginTop  marginBottom: $marginBottom  fontSize $fontSize padding: $padding CellHeight: $parentCellHeight CellWidth $parentCellWidth")
        // Order matters here: the logo copy must exist before createPDF opens the writer, and the
        // image box and rewritten paths must be ready before the table is built.
        resizeHeaderLogo()
        findHighestWidthAndHeightAfterCompress()
        createPDF(imageList, fileOutPut)
    }



    override fun onPostExecute(result: Unit?) {
        super.onPostExecute(result)
        listener.showHideProgress(false)
        if (failed) listener.onError("Can't create pdf.") else listener.onCreated(fileOutPut)
        try {
            // The hidden folder, which holds the resized images and header logo, is removed two
            // seconds after the result is reported.
            Handler(Looper.getMainLooper()).postDelayed({
                StorageHelper.deleteHiddenFolder(AppController.appController!!)
            }, 2000)
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    fun e(msg: String){
        LogShow.e(msg)
    }

    private fun resizeHeaderLogo() {

        // The logo is written as a 30 by 30 PNG into the hidden folder, and headerLogoUrl is
        // pointed at that copy; getOutputFileWriter passes it to the header and footer event. The
        // file name keeps the source extension.
        if (!headerLogoUrl.isNullOrEmpty()) {
            val outputPath = hiddenFolderObject?.absolutePath

            val extension: String = File(headerLogoUrl!!).extension
            val lowerCaseExtension = extension.lowercase(Locale.getDefault())
            val outputFileName = System.currentTimeMillis().toString() + "." + lowerCaseExtension
            val outputFile = File("" + outputPath + File.separator + outputFileName)
            val logo = ImageResizer.resize(File(headerLogoUrl!!), 30, 30)
            FileOutputStream(outputFile).use { logo.compress(Bitmap.CompressFormat.PNG, 100, it) }
            headerLogoUrl = outputFile.absolutePath
        }
    }

    private fun getNumberOfColumn(): Int {
        // Any other value, null included, gives two columns.
        return when(templateType){
            "1 x 1"-> 1
            "3 x 3" -> 3
            "4 x 4" -> 4
            "5 x 5" ->  5
            "6 x 6" ->  6
            "7 x 7" ->  7
            else ->  2
        }
    }

    private fun createPDF(imageList: ArrayList<ImageListPojo>, fileOut: File) {
        val document = getDocument()
        getOutputFileWriter(document, fileOut)
        val noOfColumn = getNumberOfColumn()
        val table = PdfPTable(noOfColumn)
        // A width of 100 percent spreads the columns over the full space between the left and
        // right margins.
        table.widthPercentage = 100f
        table.horizontalAlignment = Element.ALIGN_CENTER
        val cellCount = imageList.size
        if(cellCount > 0){

            for (i in 0 until cellCount) {
                val image = getImage(imageList[i].filePath)
                val phrase = getPhrase(imageList[i].description, imageList[i].textColor)
                table.addCell(makeTableCell(phrase, image))
            }
        }

        // Fill the last row with empty, borderless cells
        val reminder = imageList.size % noOfColumn
        Log.e("REmi", "Reminder: $reminder  cellCount $cellCount")
        // For example, 5 images in 3 columns leave a remainder of 2, so one empty cell completes
        // the row; iText does not draw a row that is not complete.
        if (reminder > 0) {
            for (i in reminder until noOfColumn) {
                val pdfCell = PdfPCell(Phrase(""))
                removeCellBorder(pdfCell)
                table.addCell(pdfCell)
            }
        }
        try {
            document.add(table)
            document.close()
        }catch (ex : Exception){
            // A broken file is not kept, and onPostExecute reports the failure.
            ex.printStackTrace()
            fileOut.delete()
            failed = true
        }

    }

    private fun getDocument(): Document {
        val rect = Rectangle(PageSize.A4)
        // The background image is loaded here only to check whether one is set; when none is, the
        // page gets a white fill.
        if(getBackgroundImage() == null){
            rect.backgroundColor = BaseColor.WHITE
        }
        val document = Document( rect)
        document.setMargins(marginLeft, marginRight, marginTop, marginBottom)
        return document
    }

    private fun getFontStyle(textColor: Int?): Font {
        val fontStyle = Font()
        fontStyle.style = Font.NORMAL
        fontStyle.size = fontSize
        if(textColor != null ){
            fontStyle.color = BaseColor(textColor)

        }else{
        fontStyle.color = BaseColor.BLACK
        }


        return fontStyle
    }

    @Throws(Exception::class)
    private fun getOutputFileWriter(document: Document, file: File): PdfWriter {
        // The writer is bound to the document and the output file before open(), and the document
        // then stays open until createPDF closes it.
        val writer: PdfWriter = PdfWriter.getInstance(document, FileOutputStream(file))
        writer.setPdfVersion(PdfWriter.VERSION_1_7)
        document.open()
        writer.pageEvent = HeaderFooterPageEvent(headerLogoUrl!!, headerText!!, footerText!!, headerFooterTextColor)
        Thread.sleep(2000)
        writer.pageEvent = ImageBackgroundHelper(getBackgroundImage())
        Thread.sleep(1000)
        return writer
    }

    private fun removeCellBorder(pdfCell: PdfPCell) {
        // RECTANGLE turns on all four sides, and each width is then set to zero so that no line is
        // drawn.
        pdfCell.border = Rectangle.RECTANGLE
        pdfCell.borderWidthTop = 0f
        pdfCell.borderWidthBottom = 0f
        pdfCell.borderWidthRight = 0f
        pdfCell.borderWidthLeft = 0f
    }

    private fun getPhrase(description: String?, color: Int?): Phrase {
        // A null description becomes an empty phrase, which still gets the font for its colour.
        val desc = description ?: ""
        val phrase = Phrase(desc)
        val font =getFontStyle(color)
        phrase.font =font
        return phrase
    }


    private fun makeTableCell(
        phrase: Phrase,
        image: Image): PdfPCell {



        // Every cell gets the same fixed height, parentCellHeight, whatever it holds, with the
        // image first and the description below it.
        val cell = PdfPCell()
        cell.horizontalAlignment = Element.ALIGN_CENTER
        cell.verticalAlignment = Element.ALIGN_MIDDLE
        cell.fixedHeight = parentCellHeight
        removeCellBorder(cell)
        cell.addElement(image)
        cell.addElement(phrase)

        return cell
    }


    @Throws(Exception::class)
    private fun getImage(
        filePath: String?
    ): Image {
        e("Image file path: $filePath")
        val image = Image.getInstance(filePath)
        image.border = Image.NO_BORDER
        image.scaleAbsolute(finalCellImageWidth, finalCellImageHeight)
        // The files here are already resized to the shared box; scaleToFit keeps the aspect ratio
        // within finalCellImageWidth by finalCellImageHeight.
        image.scaleToFit(finalCellImageWidth, finalCellImageHeight)
        return image
    }

    @Throws(Exception::class)
    private fun getBackgroundImage(): Image? {
        if (backgroundImage.isNullOrEmpty()) return null

        e("Image file path: $backgroundImage")
        val image = Image.getInstance(backgroundImage)
        image.border = Image.NO_BORDER
        // Stretched over the whole A4 page from its lower-left corner, without keeping the aspect
        // ratio.
        image.scaleAbsolute(documentWidth, documentHeight)
        image.setAbsolutePosition(0F, 0F);
        return image
    }

    private fun calculateHeightWidth(image: Image, phrase: Phrase):FloatArray {
        val imgWidth = image.width
        val imgHeight = image.height

        LogShow.e("Image width: $imgWidth  height: $imgHeight")
        LogShow.e("Document width: $documentWidth  height: $documentHeight")

        val noOfColumn = getNumberOfColumn()
        val paraFontWidth =  ColumnText.getWidth(phrase).toInt()
        // Room per text line: with one or two columns it is the font plus two paddings; with three
        // it is the font plus one padding; with four or more it is just the font. An empty
        // description gets 5 points whenever there are three or more columns.
        var textHeight: Float =  if(noOfColumn < 4){
            if(noOfColumn == 3){
                if(paraFontWidth <=0) 5f else fontSize+padding
            }else{
                fontSize+(padding*2)
            }
        }else{
            if(paraFontWidth > 0) fontSize else 5f
        }

        e("Text Height & Textwidth :$textHeight  =  $paraFontWidth")
        // Number of text lines the description needs within one column
        val lineText = ceil(paraFontWidth/ ((documentWidth / noOfColumn)-padding)).toInt()
        val noOfLine = if(lineText <= 1) 1 else lineText
        textHeight *= noOfLine

        // Images wider than the cell are cut to the cell width less the padding; narrower ones
        // keep their own width.
        val imgWidthInCell = if(imgWidth > parentCellWidth) parentCellWidth-padding else imgWidth

        // For example, with 3 columns and a header and footer, the row is 842/3 − 50 ≈ 230.7;
        // taking away 34 of text and 15 of right margin leaves about 181.7 for the image.
        val cellHeight = (parentCellHeight - (textHeight+marginRight))
        val imgHeightInCell = if(imgHeight > cellHeight) cellHeight else imgHeight
        return floatArrayOf(imgWidthInCell, imgHeightInCell)


    }

    private fun findHighestWidthAndHeightAfterCompress(){


        val wdthList = FloatArray(imageList.size)
        val hgtList = FloatArray(imageList.size)
        for(i in 0 until imageList.size){
            val image = Image.getInstance(imageList[i].filePath)
            val phrase= getPhrase(imageList[i].description, imageList[i].textColor)
            val heightWidth = calculateHeightWidth(image, phrase)
            wdthList[i] = heightWidth[0]
            hgtList[i] = heightWidth[1]

        }

        Array(hgtList.size) { i ->
            e("Height Item: ${hgtList[i]}")
        }
        Array(wdthList.size) { i ->
            e("Width Item: ${wdthList[i]}")
        }

        // Taking the largest values means every image is resized to the same box, so all cells
        // line up.
        val highestHeight = hgtList.maxOrNull()

        val highestWidth = wdthList.maxOrNull()
        finalCellImageHeight = highestHeight!!
        finalCellImageWidth = highestWidth!!
        // A negative height comes from text that needs more room than the cell has; the box then
        // falls back to 35 points.
        if(finalCellImageHeight<0) finalCellImageHeight =35f
        if(finalCellImageWidth<0) finalCellImageWidth =35f

        e("Final W&H $finalCellImageWidth => $finalCellImageHeight")
        if(getNumberOfColumn() > 2){
            // For example, a 160 point tall box gives a 40 point logo; with one or two columns the
            // logo stays at 45.
            logoSize  = finalCellImageHeight/4
        }


        val imageCount = imageList.size
        val logoBitmap = if (!(logoUrl.isNullOrEmpty())){
            val b: Bitmap = BitmapFactory.decodeFile(File(logoUrl!!).absolutePath)
            Bitmap.createScaledBitmap(b, logoSize.toInt(), logoSize.toInt(), false)
        }else {
            null
        }

        // The logo is drawn in the bottom-right corner of each image
        val left = finalCellImageWidth - logoSize
        // The same offsets serve every image, since each one is resized to the one shared box.
        val top = finalCellImageHeight - logoSize
        for(i in 0 until imageList.size){
            val pNo = i+1
            val outputPath = hiddenFolderObject?.absolutePath
            val inputFile = File(imageList[i].filePath!!)
            val extension: String = inputFile.extension
            val lowerCaseExtension = extension.lowercase(Locale.getDefault())
            val outputFileName = System.currentTimeMillis().toString() + "." + lowerCaseExtension
            val outputFile = File("" + outputPath + File.separator + outputFileName)

            LogShow.e("File ext: $lowerCaseExtension")
            val bitmapMainSrc =  ImageResizer.resize(inputFile.absoluteFile,
                finalCellImageWidth.toInt(), finalCellImageHeight.toInt(), ResizeMode.FIT_EXACT)
            // A Canvas needs a mutable bitmap, hence the ARGB_8888 copy; the source is drawn onto
            // it first and the logo on top.
            val bitMapMainResult = bitmapMainSrc.copy(Bitmap.Config.ARGB_8888, true);
            if (logoBitmap != null) {
                val canvas = Canvas(bitMapMainResult);
               canvas.drawBitmap(bitmapMainSrc, Matrix(), null);
                canvas.drawBitmap(logoBitmap, left, top, null)
            }

            try {
                val stream = FileOutputStream(outputFile)
                bitMapMainResult.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush()
                stream.close()
                bitMapMainResult.recycle()
                // Output names come from currentTimeMillis, and this pause also keeps the names of
                // consecutive outputs apart.
                Thread.sleep(700)

                val imgObj = imageList[i]
                // createPDF later reads these paths, so the PDF uses the resized copies with the
                // logo stamped on them.
                imgObj.filePath = outputFile.absolutePath
                imgObj.description = if(imgObj.description.isNullOrEmpty()) "" else imgObj.description
                // For example, the third of eight images reports 37 percent.
                val completedTask = ((pNo.toDouble() / imageCount) * 100).toInt()
                onProgressUpdate(completedTask)
            } catch (e: Exception) {
                // A failed write leaves that entry's path unchanged, so the PDF then uses the
                // original file for it.
                e.printStackTrace()
            }

        }

    }





}
