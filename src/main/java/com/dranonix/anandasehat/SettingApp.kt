package com.dranonix.anandasehat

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
        return SimpleDateFormat(DATE_FORMAT).format(date)
    }

    fun FormatTime(date: Date) : String {
        return SimpleDateFormat(TIME_FORMAT).format(date)
    }
}
