/*
 * Holds app-wide settings and small helpers: server URLs, image quality, date and time formats,
 * and size limits. The base host comes from a system property with a built-in default, and the
 * other URLs are built from it once when the object loads. The formatting helpers turn a Date into
 * text, and SalinGambar copies a picked image into a new JPEG file.
 */
package com.dranonix.anandasehat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object SettingApp {
    // Host Url
    val HOST: String =                                System.getProperty("anandasehat.host", "http://203.0.113.10/anandasehat/")
    val HOST_API: String =                            HOST + "index.php/"
    val HOST_UPLOAD_ASSET: String =                   HOST + "/assets/upload/"
    val DOWNLOAD_SPTJM: String =                      HOST + "assets/SPTJM.pdf"
    // Kualitas Gambar
    const val KUALITAS_GAMBAR: Int =                  100

    // Date Format
    const val DATE_FORMAT: String =                   "dd-MM-yyyy"
    const val TIME_FORMAT: String =                   "HH:mm"

    // Config
    const val MAX_UPLOAD_SIZE: Int =                  10240
    const val MAX_UPLOAD_SIZE_NAME: String =          "10MB"
    const val MAX_NUMBER_OF_KK: Int =                 16
    const val MAX_NUMBER_PHONE: Int =                 13

    // Format Date
    fun FormatDate(date: Date) : String {
        // A new formatter is made on each call, so callers on different threads never share
        // formatter state.
        return SimpleDateFormat(DATE_FORMAT).format(date)
    }

    fun FormatTime(date: Date) : String {
        // For example, a time of 7:05 in the evening gives "19:05".
        return SimpleDateFormat(TIME_FORMAT).format(date)
    }

    // Salin Gambar: the picked image re-encoded as a JPEG into the file berkasBaru makes, or null
    // when the image can't be read
    fun SalinGambar(context: Context, uri: Uri?, berkasBaru: () -> File): File? = try {
        // A null uri, a null input stream or an image BitmapFactory cannot decode all give null
        // without calling berkasBaru. Otherwise the file is made and written at quality
        // KUALITAS_GAMBAR, and it is returned even when no output stream could be opened.
        uri?.let { context.contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }?.let { bitmap ->
            berkasBaru().also { file ->
                context.contentResolver.openOutputStream(Uri.fromFile(file))?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, KUALITAS_GAMBAR, it) }
            }
        }
    } catch (e: IOException) {
        // Only IOException is caught and turned into null; other exceptions reach the caller.
        Log.e("SalinGambar", "Get Image Galeri", e)
        null
    }
}
