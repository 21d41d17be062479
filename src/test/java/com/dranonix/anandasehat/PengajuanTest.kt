/*
 * Walks a new AKTA RUSAK submission through Pengajuan1 and Pengajuan2 against the test server and
 * checks what gets stored. The jenis extra sets the form title on both screens. The submit on
 * Pengajuan2 is refused until both photos are attached. After success, the code shown on
 * HasilDaftarActivity is used to read the saved fields and uploaded files back from
 * Registry.server.
 */
package com.dranonix.anandasehat

import android.content.Intent
import android.widget.TextView
import com.dranonix.anandasehat.Activity.HasilDaftarActivity
import com.dranonix.anandasehat.Activity.Pengajuan1
import com.dranonix.anandasehat.Activity.Pengajuan2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PengajuanTest {
    @Test
    fun pengajuanAktaRusakTerkirimDenganFotonya() {
        val p1 = buka(Pengajuan1::class.java, Intent().putExtra("kode", kodeAksesBaru()).putExtra("jenis", "AKTA RUSAK"))
        assertEquals("FORMULIR PENGAJUAN AKTA RUSAK", p1.findViewById<TextView>(R.id.txt_judul).text.toString())
        isi(p1, mapOf(R.id.edt_nik_pemohon to "3273010101010003", R.id.edt_no_kk_pemohon to "3273010101010001", R.id.edt_nama_pemohon to "Budi Santoso",
            R.id.edt_email_pemohon to "budi@contoh.id", R.id.edt_no_hp_pemohon to "081234567890", R.id.edt_provinsi to "Jawa Barat",
            R.id.edt_kota_kab to "Bandung", R.id.edt_kecamatan to "Coblong", R.id.edt_kelurahan_desa to "Dago", R.id.edt_alamat to "Jl. Dago 1",
            R.id.edt_rt to "01", R.id.edt_rw to "02", R.id.edt_nama_bayi to "Ananda Putri", R.id.edt_nik_bayi to "3273010101010009",
            R.id.edt_catatan to "Akta terkena banjir"))
        // The month is zero-based: 2020, 2, 4 is saved as 2020-03-04.
        pilihTanggal(p1, R.id.btn_tanggal_bayi, 2020, 2, 4)
        tekan(p1, R.id.btn_next)
        val p2 = buka(Pengajuan2::class.java, shadowOf(p1).nextStartedActivity)
        assertEquals("FORMULIR PENGAJUAN AKTA RUSAK", p2.findViewById<TextView>(R.id.txt_judul_form).text.toString())

        tekan(p2, R.id.btn_kirim)
        assertEquals("Foto Kartu Keluarga dan Foto Akta Kematian Rusak Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(p2).nextStartedActivity)

        lampirkanDariGaleri(p2, R.id.btn_foto_1)
        tekan(p2, R.id.btn_kirim)
        // One photo is still not enough, so no screen starts.
        assertNull(shadowOf(p2).nextStartedActivity)
        lampirkanDariGaleri(p2, R.id.btn_foto_2)
        tekan(p2, R.id.btn_kirim)
        val hasil = buka(HasilDaftarActivity::class.java, layarBerikut(p2))
        val tersimpan = Registry.server!!.permintaan(hasil.findViewById<TextView>(R.id.txt_kode_permohonan).text.toString())!!
        // The pemohon fields are saved under pelapor names and the catatan as alasan. The address
        // parts are joined with hyphens in form order, with RT and RW last.
        val harapan = mapOf("jenis" to "AKTA RUSAK", "label_status" to "Pengajuan", "nama_bayi" to "Ananda Putri", "tanggal_lahir" to "2020-03-04",
            "alamat_pelapor" to "Jawa Barat-Bandung-Coblong-Dago-Jl. Dago 1-01-02", "nama_lengkap_pelapor" to "Budi Santoso", "alasan" to "Akta terkena banjir")
        assertEquals(harapan, tersimpan.filterKeys { it in harapan })
        // Each upload begins with 0xFF, the first byte of the JPEG copy that FotoTest shows
        // Pengajuan2 makes from a gallery image.
        assertEquals(0xFF.toByte(), Registry.server!!.berkas(tersimpan.getValue("kk_orang_tua"))!!.first())
        assertEquals(0xFF.toByte(), Registry.server!!.berkas(tersimpan.getValue("foto_akta_rusak"))!!.first())
    }
}
