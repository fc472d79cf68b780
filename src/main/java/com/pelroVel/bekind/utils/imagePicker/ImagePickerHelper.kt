/*
 * Lets an activity get a profile image from the camera or the gallery, crop it and receive the
 * cropped file's path. showPickerDialog starts either the camera (request 2) or the gallery picker
 * (request 1). The host activity must pass its onActivityResult arguments to handleActivityResult.
 * A gallery image is copied into tempFile, while the camera writes straight into it through
 * cameraUri. Both paths then open CropImage (request 3), and that result goes to ImageCallback.
 * tempFile and cameraUri are the state shared between launching an intent and handling its result.
 */
package com.pelroVel.bekind.utils.imagePicker

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.pelroVel.bekind.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class ImagePickerHelper(private val mActivity: Activity, private var imageCropInterface: ImageCallback) {
    /**
     * Starts as the profile folder inside the app's external files directory; init creates that
     * folder and then points this field at a file inside it.
     */
    private var tempFile: File = File("${mActivity.getExternalFilesDir("")?.absolutePath}/profile/")
    private var cameraUri: Uri? = null

    init {
        // lastImagePath lives in the companion, so all instances share it and building any helper
        // clears it.
        lastImagePath = null
        if (!tempFile.exists()) {
            tempFile.mkdirs()
        }
        // From here on, the camera output, the gallery copy and the crop input all use this one
        // file, and each new pick overwrites it.
        tempFile = File(tempFile, "p.png")
    }

    /**
     * Receives the path delivered by the crop result in request 3.
     */
    interface ImageCallback {
        fun onImageSelected(imagePath: String)
    }

    /**
     * Maps the EXIF orientation of tempFile to degrees. Normal, flipped and unknown values give 0,
     * and any exception also gives 0. A null cameraUri (a helper made anew) only skips the notice.
     */
    private fun getExifRotation(context: Context): Int {
        var exifRotation = 0
        try {
            val exifPath: String = File(tempFile.path).absolutePath
            cameraUri?.let { context.contentResolver.notifyChange(it, null) }
            val exif = ExifInterface(exifPath)
            // A missing tag reads as ORIENTATION_NORMAL, so it gives 0. For example,
            // ORIENTATION_ROTATE_90 gives 90, which startCrop passes on as orientation_in_degrees.
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_180 -> exifRotation = 180
                ExifInterface.ORIENTATION_ROTATE_90 -> exifRotation = 90
                ExifInterface.ORIENTATION_ROTATE_270 -> exifRotation = 270
            }
            Log.i("RotateImage", "Exif orientation: $orientation")
            Log.i("RotateImage", "Rotate value: $exifRotation")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return exifRotation
    }

    private fun openGallery() {
        // Request code 1 sends the result to the gallery branch of handleActivityResult.
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        activityStart(intent, 1)
    }

    private fun activityStart(intent: Intent, requestCode: Int) {
        mActivity.startActivityForResult(intent, requestCode)
    }

    private fun startCrop(orientation: Int) {
        // Asks for a 300 by 300 aspect ratio with scale off, passing the file path and rotation as
        // extras. Request code 3 routes the crop result back to the callback branch.
        val intent = Intent(mActivity, CropImage::class.java)
        intent.putExtra("image-path", tempFile.path)
        intent.putExtra("aspectX", 300)
        intent.putExtra("aspectY", 300)
        intent.putExtra("scale", false)
        intent.putExtra("orientation_in_degrees", orientation)
        mActivity.startActivityForResult(intent, 3)
    }

    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            // Cleared first, so if storage is not mounted or no camera app exists, getExifRotation
            // skips notifyChange.
            cameraUri = null
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {

                // Place the image in the file created
                cameraUri = resolveUri(mActivity, tempFile)
                // With EXTRA_OUTPUT set, the camera writes the full image into tempFile, which is
                // why branch 2 never reads the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                intent.putExtra("return-data", true)
                // Lets the camera app use the content Uri that FileProvider produces.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                mActivity.startActivityForResult(intent, 2)
            } else {
                Toast.makeText(mActivity, mActivity.getString(R.string.image_not_capture), Toast.LENGTH_LONG).show()
            }
        } catch (e: ActivityNotFoundException) {
            // If no app can handle image capture, the exception is only printed and no result
            // arrives.
            e.printStackTrace()
        }
    }

    /**
     * The positive button opens the camera and the negative button opens the gallery, each
     * dismissing the dialog first.
     */
    fun showPickerDialog(ctx: Activity, title: String?, message: String?) {

        val builder = AlertDialog.Builder(ctx)
        builder.setTitle(title).setMessage(message)
            .setCancelable(true).setPositiveButton(R.string.camera) { di: DialogInterface, _: Int ->
                di.dismiss()
                openCamera()
            }
            .setNegativeButton(R.string.gallery) { di: DialogInterface, _: Int ->
                di.dismiss()
                openGallery()
            }
        val dialog = builder.create()
        dialog.show()

        // Looks up the platform's own alertTitle view. This happens after show(), because the
        // dialog's views exist only once it is shown.
        val resourceId = ctx.resources.getIdentifier("alertTitle", "id", "android")

        val tv_title = dialog.findViewById<View>(resourceId) as TextView
        tv_title.gravity = Gravity.CENTER

        (dialog.findViewById<View>(resourceId) as TextView).gravity = Gravity.CENTER
    }


    /**
     * Any result other than RESULT_OK, such as a cancel, returns without calling the callback.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.e("take image class", "in on activity result of  requestCode=>>>>>$requestCode")
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Image chosen from the gallery
            1 -> {
                try {
                    // To handle when an image is selected from the gallery
                    // the image is saved in a temp file
                    // Open an inputStream and copy the data
                    mActivity.contentResolver.openInputStream(data!!.data!!).use { inputStream ->
                        FileOutputStream(tempFile).use { fileOutputStream -> copyStream(inputStream, fileOutputStream) }
                    }

                    // After this starts CropImage activity
                    val orientation = 0
                    // Gallery images always go to crop with 0 degrees, because their EXIF is not
                    // read.
                    startCrop(orientation)
                } catch (e: Exception) {
                    // Any failure here, such as missing result data or a failed copy, is logged
                    // and no crop starts.
                    Log.e("MainActivity", "Error while creating temp file", e)
                }
            }
            // Photo taken with the camera
            2 -> {
                // The temp file is passed to CropImage activity
                startCrop(getExifRotation(mActivity))
                Log.e(" REQUEST_CODE", "REQUEST_CODE_TAKE_PICTURE")
            }
            // Result of the CropImage activity
            3 -> {
                Log.e("Take Image Class ", "mTempFile Path =>" + tempFile.path)
                // The path of the saved cropped image is received here
                val path = if (data != null) {
                    // If the crop result has no "image-path" extra, the method returns without a
                    // callback. A null Intent falls back to tempFile's path.
                    data.getStringExtra("image-path") ?: return
                } else {
                    tempFile.path
                }
                // This always stores tempFile's path, even when the crop returned a different
                // path.
                lastImagePath = tempFile.path
                imageCropInterface.onImageSelected(path)
            }
        }
    }

    companion object {
        private var lastImagePath: String? = null

        @Throws(IOException::class)
        fun copyStream(input: InputStream?, output: OutputStream) {
            val buffer = ByteArray(1024)
            var bytesRead = input!!.read(buffer)
            while (bytesRead != -1) {
                output.write(buffer, 0, bytesRead)
                bytesRead = input.read(buffer)
            }
        }

        private fun resolveUri(context: Context, file: File): Uri {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and above, the authority must match a FileProvider declared for a path
                // that covers the file. An IllegalArgumentException becomes a SecurityException,
                // which openCamera's catch does not handle.
                try {
                    // getUriForFile(Context, String, File) method
                    // to convert file into content uri
                    FileProvider.getUriForFile(context, "com.pelroVel.bekind.utils.AppFileProvider", file)
                } catch (exe: IllegalArgumentException) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        throw SecurityException()
                    } else {
                        Uri.fromFile(file)
                    }
                }
            } else {
                Uri.fromFile(file)
            }
        }
    }
}
