/*
 * Checks which screen every MainActivity menu button starts and the exact extras it sends, then
 * opens that screen with the same intent. A second test checks that InformasiActivity shows the
 * informasi string resource.
 */
package com.dranonix.anandasehat

import android.widget.Button
import android.widget.TextView
import com.dranonix.anandasehat.Activity.CekActivity
import com.dranonix.anandasehat.Activity.DaftarActivity
import com.dranonix.anandasehat.Activity.InformasiActivity
import com.dranonix.anandasehat.Activity.LoginActivity
import com.dranonix.anandasehat.Activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start: Android opens MainActivity, its launcher activity, and each menu button opens its screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun tiapTombolMenuMembukaLayarnya() {
        val main = buka(MainActivity::class.java)
        // Extras are written as key=value pairs sorted by key and joined by spaces. For example,
        // the lost-akta button gives jenis=AKTA HILANG pengajuan=pengajuan, and a button that
        // sends no extras gives an empty string.
        val harapan = listOf(
            Triple(R.id.btn_update_akta, CekActivity::class.java, "classTarget=2"),
            Triple(R.id.btn_cek_akta, CekActivity::class.java, "classTarget=1"),
            Triple(R.id.btn_daftar, DaftarActivity::class.java, ""),
            Triple(R.id.btn_buat_akta, LoginActivity::class.java, "jenis=AKTA BARU"),
            Triple(R.id.btn_akta_hilang, LoginActivity::class.java, "jenis=AKTA HILANG pengajuan=pengajuan"),
            Triple(R.id.btn_akta_rusak, LoginActivity::class.java, "jenis=AKTA RUSAK pengajuan=pengajuan"),
            Triple(R.id.btn_perubahan_akta, LoginActivity::class.java, "jenis=PERUBAHAN AKTA pengajuan=pengajuan"),
            Triple(R.id.btn_informasi, InformasiActivity::class.java, "")
        )
        for ((id, layar, extras) in harapan) {
            main.findViewById<Button>(id).performClick()
            // Each started intent is taken off the queue right after its click, so it belongs to
            // this button alone.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(layar.name, intent.component?.className)
            val isi = intent.extras?.keySet()?.sorted()?.joinToString(" ") { "$it=${intent.extras!!.get(it)}" } ?: ""
            assertEquals(extras, isi)
            // The target must accept these extras without finishing itself during setup.
            assertEquals(false, buka(layar, intent).isFinishing)
        }
    }

    @Test
    fun informasiMenampilkanTeksnya() {
        val informasi = buka(InformasiActivity::class.java)
        val teks = informasi.findViewById<TextView>(R.id.txt_informasi).text.toString()
        assertEquals(informasi.getString(R.string.informasi), teks)
        assertTrue(teks.contains("SPTJM"))
    }
}
