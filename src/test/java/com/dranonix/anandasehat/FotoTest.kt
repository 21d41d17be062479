/*
 * Checks how the photo buttons on Pengajuan2 and Permohonan7 attach and show files. Tapping a
 * photo button opens a list: item 0 starts the camera with a FileProvider output URI, and item 1
 * goes to the gallery, whose image is copied into the app's external Pictures directory. An
 * attached button loses its text, gains a right-hand drawable and shows the file name in the
 * TextView below it. Attached files open through the FileProvider with read access granted. The
 * last test checks that MainActivity, Pengajuan2 and Permohonan7 ask again through Dexter after an
 * earlier denial.
 */
package com.dranonix.anandasehat

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.widget.Button
import android.widget.TextView
import com.dranonix.anandasehat.Activity.MainActivity
import com.dranonix.anandasehat.Activity.Pengajuan1
import com.dranonix.anandasehat.Activity.Pengajuan2
import com.dranonix.anandasehat.Activity.Permohonan7
import com.dranonix.anandasehat.Model.Permintaan
import com.karumi.dexter.DexterActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FotoTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own intent.
     */
    private val permintaan = Intent().putExtra("permintaan", Permintaan(jenis = "AKTA HILANG"))

    @Test
    fun kameraMenulisKeBerkasDariFileProviderLaluMenandaiTombol() {
        // a capture the user cancels attaches nothing
        val p1 = buka(Pengajuan1::class.java, Intent().putExtra("jenis", "AKTA HILANG"))
        tekan(p1, R.id.btn_next)
        val p2 = buka(Pengajuan2::class.java, shadowOf(p1).nextStartedActivity)
        lampirkanDariGaleri(p2, R.id.btn_foto_2)
        tekan(p2, R.id.btn_foto_1)
        pilihButir(0)
        shadowOf(p2).receiveResult(shadowOf(p2).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        tekan(p2, R.id.btn_kirim)
        // The toast names both photos, so the cancelled capture left photo 1 empty even though
        // photo 2 is attached.
        assertEquals("Foto Kartu Keluarga dan Surat Keterangan Hilang Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast())

        val p7 = buka(Permohonan7::class.java, permintaan)
        tekan(p7, R.id.btn_foto_ayah)
        pilihButir(0)
        shadowOf(p7).receiveResult(shadowOf(p7).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        tekan(p7, R.id.btn_kirim_permohonan)
        assertEquals("KTP Ayah tidak boleh kosong", ShadowToast.getTextOfLatestToast())

        tekan(p7, R.id.btn_foto_ayah)
        pilihButir(0)
        val kamera = shadowOf(p7).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, kamera.intent.action)
        // The camera writes into this content URI from the app's FileProvider, which is why the
        // RESULT_OK below can carry null data and still attach the file.
        val tujuan = kamera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content" to "com.dranonix.anandasehat.fileprovider", tujuan.scheme to tujuan.authority)
        shadowOf(p7).receiveResult(kamera.intent, Activity.RESULT_OK, null)
        val tombol = p7.findViewById<Button>(R.id.btn_foto_ayah)
        assertEquals("", tombol.text.toString())
        assertNotNull(tombol.compoundDrawables[2])
        // The name shown under the button is the last path segment of the output URI, that is, the
        // captured file's name.
        assertEquals(tujuan.lastPathSegment, p7.findViewById<TextView>(R.id.txt_foto_ktp_ayah).text.toString())
    }

    @Test
    fun galeriMenyalinGambarSebagaiJpegDanMenamainyaDiBawahTombol() {
        val p2 = buka(Pengajuan2::class.java, permintaan)
        lampirkanDariGaleri(p2, R.id.btn_foto_1)
        val nama = p2.findViewById<TextView>(R.id.txt_1_foto).text.toString()
        val salinan = File(p2.getExternalFilesDir(Environment.DIRECTORY_PICTURES), nama).readBytes()
        // The first two bytes are the JPEG start-of-image marker, so the copy was written as JPEG.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), salinan.take(2))
        assertNotNull(p2.findViewById<Button>(R.id.btn_foto_1).compoundDrawables[2])
    }

    @Test
    fun galeriTanpaGambarTidakMelampirkanBerkasKosong() {
        val p2 = buka(Pengajuan2::class.java, permintaan)
        tekan(p2, R.id.btn_foto_1)
        pilihButir(1)
        // RESULT_OK with an intent that has no data URI leaves nothing to read, so no name appears
        // and a toast reports the failure.
        shadowOf(p2).receiveResult(shadowOf(p2).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertEquals("", p2.findViewById<TextView>(R.id.txt_1_foto).text.toString())
        assertEquals("Gambar tidak dapat dibaca", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun lampiranTerpilihDibukaLewatFileProvider() {
        val p7 = buka(Permohonan7::class.java, Intent(permintaan).putExtra("edit_mode", true))
        // On Permohonan7 in edit mode the gallery is item 2 of the list, and once a file is
        // attached item 0 opens it; Pengajuan2 instead asks in a dialog.
        lampirkanDariGaleri(p7, R.id.btn_foto_kk, butirGaleri = 2)
        tekan(p7, R.id.btn_foto_kk)
        pilihButir(0)
        val p2 = buka(Pengajuan2::class.java, permintaan)
        lampirkanDariGaleri(p2, R.id.btn_foto_1)
        tekan(p2, R.id.btn_foto_1)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        for (lihat in listOf(shadowOf(p7).nextStartedActivity, shadowOf(p2).nextStartedActivity)) {
            assertEquals("com.dranonix.anandasehat.fileprovider", lihat.data?.authority)
            // A viewer needs the read grant flag to open a content URI that belongs to another
            // app.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, lihat.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    @Test
    fun izinKameraYangPernahDitolakTetapDimintaLagi() {
        val app = RuntimeEnvironment.getApplication()
        // Marks each permission in IZIN as denied before, which is the case in which Android
        // reports that a rationale should be shown.
        for (izin in IZIN) shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(izin, true)
        for ((layar, intent) in listOf(MainActivity::class.java to null, Pengajuan2::class.java to permintaan, Permohonan7::class.java to permintaan)) {
            @Suppress("UNCHECKED_CAST")
            val dibuka = Robolectric.buildActivity(layar as Class<Activity>, intent).setup().get()
            val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(dibuka).nextStartedActivity).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val diminta = shadowOf(dexter).lastRequestedPermission
            assertNotNull(layar.simpleName, diminta)
            // The request must cover exactly the IZIN permissions, in any order.
            assertEquals(IZIN.toSet(), diminta.requestedPermissions.toSet())
            // the user answers, and Dexter is free for the next request
            dexter.onRequestPermissionsResult(diminta.requestCode, diminta.requestedPermissions,
                IntArray(diminta.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
    }
}
