package com.dranonix.anandasehat

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.dranonix.anandasehat.Activity.CekActivity
import com.dranonix.anandasehat.Api.Client
import com.dranonix.anandasehat.stub.RegistryServer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.BindException
import java.net.URI
import kotlin.random.Random
import okhttp3.MediaType
import okhttp3.RequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The registry's stand-in on the port of anandasehat.host; null where one started on its own already listens there. */
object Registry {
    val server: RegistryServer? by lazy {
        try { RegistryServer.jalankan(URI(SettingApp.HOST).port) } catch (e: BindException) { null }
    }
}

val IZIN = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

fun nikBaru(): String = "32" + (1..14).map { Random.nextInt(10) }.joinToString("")

/** An access code issued by the stand-in, as DaftarActivity gets one. */
fun kodeAksesBaru(): String {
    Registry.server
    return Client.api.actionRegister(nikBaru(), "ibu@contoh.id").execute().body()!!.pesan!!
}

/** A request stored at the stand-in with the fields given, as the app's forms send it. */
fun permohonanBaru(isian: Map<String, String>): String {
    val bagian = HashMap(isian.mapValues { RequestBody.create(MediaType.parse("multipart/form-data"), it.value) })
    return Client.api.actionBuatPermintaan(kodeAksesBaru(), bagian).execute().body()!!.pesan!!
}

fun isi(layar: Activity, isian: Map<Int, String>) {
    for ((kolom, teks) in isian) layar.findViewById<EditText>(kolom).setText(teks)
}

/** Picks a date in the picker that [kolom] opens, through the picker's own listener. */
fun pilihTanggal(layar: Activity, kolom: Int, tahun: Int, bulan: Int, hari: Int) {
    tekan(layar, kolom)
    (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(tahun, bulan, hari) }
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // Idle so the date listener's effects on the screen are done before returning.
    shadowOf(Looper.getMainLooper()).idle()
}

fun pilihJam(layar: Activity, kolom: Int, jam: Int, menit: Int) {
    tekan(layar, kolom)
    (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(jam, menit) }
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs the main looper until [kondisi] holds: Retrofit answers on the main thread, as on a device. */
fun tunggu(kondisi: () -> Boolean) {
    // The wait gives up after 10 seconds, about 500 rounds of idling and a 20 ms sleep.
    val batas = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (kondisi()) return
        check(System.currentTimeMillis() < batas) { "Waktu habis menunggu jawaban server" }
        Thread.sleep(20)
    }
}

/** Opens a screen with the camera and storage permissions granted, so that Dexter asks nothing. */
fun <T : Activity> buka(layar: Class<T>, intent: Intent? = null): T {
    // Permissions must be granted before setup(), which runs onCreate where they are checked.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*IZIN)
    // FileProvider keeps the folders it first read in a static cache; each test has folders of its own
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    return Robolectric.buildActivity(layar, intent).setup().get()
}

/** CekActivity as the menu opens it (classTarget 1 checks, 2 edits), with [kode] sent. */
fun cek(kode: String, classTarget: Int): CekActivity {
    Registry.server
    val cek = buka(CekActivity::class.java, Intent().putExtra("classTarget", classTarget))
    cek.findViewById<EditText>(R.id.edt_kode_permohonan).setText(kode)
    tekan(cek, R.id.btn_cek)
    return cek
}

fun tekan(layar: Activity, tombol: Int) {
    layar.findViewById<View>(tombol).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Waits for the screen that [layar] starts next. */
fun layarBerikut(layar: Activity): Intent {
    var berikut: Intent? = null
    // nextStartedActivity takes the intent off Robolectric's queue, so it is kept here as soon as
    // it appears.
    tunggu { shadowOf(layar).nextStartedActivity?.also { berikut = it } != null }
    return berikut!!
}

/** Waits for the server's answer in a dialog (not the progress dialog) and gives its message. */
fun pesanDialogTerakhir(): String {
    // The progress dialog is the latest one while the request runs. Waiting past it keeps its
    // empty message from being read.
    tunggu { ShadowDialog.getLatestDialog().let { it != null && it !is ProgressDialog } }
    return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
}

/** Picks item [butir] of the dialog the app shows last (an AlertDialog of either kind). */
fun pilihButir(butir: Int) {
    val daftar = when (val dialog = ShadowDialog.getLatestDialog()) {
        is android.app.AlertDialog -> dialog.listView
        is androidx.appcompat.app.AlertDialog -> dialog.listView
        else -> error("Bukan AlertDialog: $dialog")
    } as ListView
    daftar.performItemClick(null, butir, 0)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Attaches a document as the gallery returns it: a picked image's content URI. */
fun lampirkanDariGaleri(layar: Activity, tombol: Int, butirGaleri: Int = 1) {
    tekan(layar, tombol)
    pilihButir(butirGaleri)
    // This is the gallery's start, read before it is answered.
    val diminta = shadowOf(layar).nextStartedActivityForResult
    shadowOf(layar).nextStartedActivity // the same start, in the list of all starts
    // A random id gives each attachment its own URI, so one test's image is not read for another.
    val gambar = Uri.parse("content://media/external/images/media/${Random.nextInt(1_000_000)}")
    val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    shadowOf(layar.contentResolver).registerInputStream(gambar, ByteArrayInputStream(png.toByteArray()))
    // This delivers onActivityResult with the URI, whose PNG bytes the content resolver now
    // serves.
    shadowOf(layar).receiveResult(diminta.intent, Activity.RESULT_OK, Intent().setData(gambar))
}
