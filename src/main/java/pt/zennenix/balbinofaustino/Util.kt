/*
 * Holds helpers that Java callers reach as static methods through @JvmStatic: appending a line to
 * a log file in external storage, shrinking a bitmap so neither side exceeds 1024 pixels, and
 * checking whether a string parses as a double. The helpers share no state besides the size limit.
 */
package pt.zennenix.balbinofaustino

import android.graphics.Bitmap
import android.os.Environment
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException

object Util {

    /**
     * Limit in pixels for the longer side of a bitmap that getResizedBitmap returns.
     */
    private const val MAX_SIZE = 1024

    /**
     * Appends the text to log.file in external storage. A failed write is only printed.
     */
    @JvmStatic
    fun appendLog(text: String) {
        val logFile = File(Environment.getExternalStorageDirectory(), "log.file")
        try {
            if (!logFile.exists()) {
                logFile.createNewFile()
            }
            // Opening in append mode keeps the earlier lines, and use closes the writer, flushing
            // the text, even when a write throws.
            BufferedWriter(FileWriter(logFile, true)).use { buf ->
                buf.append(text)
                buf.newLine()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Scales the bitmap down so its longer side is at most MAX_SIZE, keeping its proportions.
     */
    @JvmStatic
    fun getResizedBitmap(image: Bitmap): Bitmap {
        var width = image.width
        var height = image.height
        if (width <= MAX_SIZE && height <= MAX_SIZE) {
            return image
        }
        // Example: 3000x2000 gives a ratio of 1.5, so the width becomes 1024 and the height
        // becomes 1024 / 1.5 = 682 after truncation. A square image has a ratio of 1, takes the
        // else branch and comes out 1024x1024.
        val ratio = width.toFloat() / height.toFloat()
        if (ratio > 1) {
            width = MAX_SIZE
            height = (width / ratio).toInt()
        } else {
            height = MAX_SIZE
            width = (height * ratio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }

    @JvmStatic
    fun isParsableDouble(text: String): Boolean {
        return try {
            text.toDouble()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }
}
