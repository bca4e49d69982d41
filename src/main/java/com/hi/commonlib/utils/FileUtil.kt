/*
 * File helpers: create the app's folder on external storage, read a whole file as UTF-8 text, and
 * encode a Bitmap as PNG bytes.
 */
package com.hi.commonlib.utils

import android.graphics.Bitmap
import android.os.Environment
import java.io.ByteArrayOutputStream
import java.io.File

object FileUtil {

    /**
     * The app's folder on external storage, made once the storage permission is granted.
     */
    fun initFileDir() {
        File(Environment.getExternalStorageDirectory(), "HiReader").mkdirs()
    }

    @JvmStatic
    fun readFile(path: String): String = readTxtFile(File(path))

    @JvmStatic
    fun readTxtFile(file: File): String = file.readText(Charsets.UTF_8)

    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect. Recycling comes after compress
        // because a recycled bitmap can no longer be read.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        return output.toByteArray()
    }
}
