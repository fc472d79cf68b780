/*
 * Activity without a layout that does all its work in onCreate and finishes at once. It replies
 * RESULT_OK with the same path, or RESULT_CANCELED when no path was passed or the file does not
 * decode.
 */
package com.pelroVel.bekind.utils.imagePicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import java.io.FileOutputStream

/**
 * Turns the picked image upright and cuts it to the requested aspect (centred), writes it back to
 * "image-path" and returns that path.
 */
class CropImage : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val path = intent.getStringExtra("image-path")
        val source = path?.let { BitmapFactory.decodeFile(it) }
        if (path == null || source == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val matrix = Matrix()
        // With the filter on, createBitmap moves the rotated image back into view, so 90 degrees
        // turns 800 by 600 into 600 by 800.
        matrix.postRotate(intent.getIntExtra("orientation_in_degrees", 0).toFloat())
        val upright = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        // Ratios below 1, including missing ones, become 1.
        val aspectX = intent.getIntExtra("aspectX", 1).coerceAtLeast(1)
        val aspectY = intent.getIntExtra("aspectY", 1).coerceAtLeast(1)
        var width = upright.width
        var height = width * aspectY / aspectX
        // Fits the widest box of that ratio: 1200 by 800 at 1:1 first tries a height of 1200,
        // which is too tall, so the box becomes 800 by 800, cut from x 200, y 0.
        if (height > upright.height) {
            height = upright.height
            width = height * aspectX / aspectY
        }
        val cropped = Bitmap.createBitmap(upright, (upright.width - width) / 2, (upright.height - height) / 2, width, height)
        // The PNG replaces the file at path, whatever format it had before.
        FileOutputStream(path).use { cropped.compress(Bitmap.CompressFormat.PNG, 100, it) }
        setResult(RESULT_OK, Intent().putExtra("image-path", path))
        finish()
    }
}
