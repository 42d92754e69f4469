/*
 * Decodes a stored page file into a bitmap. An inSampleSize of 2 gives half the width and height,
 * a quarter of the pixels; values below 1 act as 1.
 */
package com.dorvavo.magclonerreader.downloaders.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import javax.inject.Inject

class BinToBitmap @Inject constructor() {
    /** The image in the file, scaled down by sampleSize; null when there is no file or no image in it. */
    fun decode(file: File, sampleSize: Int): Bitmap? =
        if (file.exists()) BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sampleSize }) else null
}
