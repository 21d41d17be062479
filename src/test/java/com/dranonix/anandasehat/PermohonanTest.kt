/*
 * Covers the seven-screen AKTA BARU request, Permohonan1 to Permohonan7, against the test server.
 * Each screen's btn_next starts the next screen, and the test opens that intent directly, so
 * whatever a screen passes on travels in that intent. Permohonan7 submits with its attachments,
 * HasilDaftarActivity shows the new code, and the stored record is read back from Registry.server
 * and compared field by field. Other tests cover required fields, the choice between surat nikah
 * and SPTJM, and the SPTJM download link.
 */
package com.dranonix.anandasehat

import android.app.Activity
import android.content.Intent
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.dranonix.anandasehat.Activity.HasilDaftarActivity
import com.dranonix.anandasehat.Activity.Permohonan1
import com.dranonix.anandasehat.Activity.Permohonan2
import com.dranonix.anandasehat.Activity.Permohonan3
import com.dranonix.anandasehat.Activity.Permohonan4
import com.dranonix.anandasehat.Activity.Permohonan5
import com.dranonix.anandasehat.Activity.Permohonan6
import com.dranonix.anandasehat.Activity.Permohonan7
import com.dranonix.anandasehat.Model.Permintaan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PermohonanTest {
    /**
     * Asserts the target class before opening the screen, so a failed validation shows up here as
     * a wrong or null screen rather than later.
     */
    private fun <T : Activity> lanjut(dari: Activity, ke: Class<T>): T {
        tekan(dari, R.id.btn_next)
        val intent = shadowOf(dari).nextStartedActivity
        assertEquals(ke.name, intent?.component?.className)
        return buka(ke, intent)
    }

    /** Fills a person's fields, named edt_<field>_<whose> in each form. */
    private fun isiOrang(layar: Activity, milik: String, nik: String, nama: String) {
        val isian = mapOf("nik" to nik, "nama" to nama, "umur" to "35", "pekerjaan" to "Guru", "no_hp" to "081234567890", "provinsi" to "Jawa Barat",
            "kab_kota" to "Bandung", "kecamatan" to "Coblong", "desa_kelurahan" to "Dago", "alamat" to "Jl. Dago 1")
        // getIdentifier returns 0 for a name the screen lacks, and those keys are dropped, so one
        // map can fill forms with different fields.
        isi(layar, isian.mapKeys { layar.resources.getIdentifier("edt_${it.key}_$milik", "id", layar.packageName) }.filterKeys { it != 0 })
    }

    @Test
    fun permohonanAktaBaruDariFormulirSampaiKodePermohonan() {
        val p1 = buka(Permohonan1::class.java, Intent().putExtra("kode", kodeAksesBaru()).putExtra("jenis", "AKTA BARU"))
        isi(p1, mapOf(R.id.edt_nama_kepala to "Budi Santoso", R.id.edt_no_kk to "3273010101010001", R.id.edt_nama_bayi to "Ananda Putri",
            R.id.edt_tempat_kelahiran to "Bandung", R.id.edt_jenis_kelahiran to "Tunggal", R.id.edt_kelahiran_ke to "1",
            R.id.edt_berat_bayi to "3200", R.id.edt_panjang_bayi to "49", R.id.edt_email_kk to "budi@contoh.id", R.id.edt_no_hp_kk to "081234567890"))
        p1.findViewById<RadioButton>(R.id.rb_perempuan).isChecked = true
        // Position 1 of this spinner is Bidan/Perawat, as the stored record shows.
        p1.findViewById<Spinner>(R.id.spn_penolong_kelahiran).setSelection(1)
        // Month 10 is November in this zero-based picker, so the record holds 2026-11-03, and the
        // time is stored as 08:30.
        pilihTanggal(p1, R.id.txt_date, 2026, 10, 3)
        pilihJam(p1, R.id.txt_time, 8, 30)

        val p2 = lanjut(p1, Permohonan2::class.java)
        isiOrang(p2, "ibu", "3273010101010002", "Siti Aminah")
        pilihTanggal(p2, R.id.txt_date_ibu, 1995, 0, 15)
        pilihTanggal(p2, R.id.txt_date_kawin, 2020, 5, 1)

        val p3 = lanjut(p2, Permohonan3::class.java)
        isiOrang(p3, "ayah", "3273010101010003", "Budi Santoso")
        // Choosing age for the ayah saves tanggal_lahir_ayah as 00, with umur_ayah 35.
        p3.findViewById<RadioButton>(R.id.rd_umur_ayah).isChecked = true

        val p4 = lanjut(p3, Permohonan4::class.java)
        isiOrang(p4, "pelapor", "3273010101010003", "Budi Santoso")
        val p5 = lanjut(p4, Permohonan5::class.java)
        isiOrang(p5, "saksi1", "3273010101010004", "Joko")
        val p6 = lanjut(p5, Permohonan6::class.java)
        isiOrang(p6, "saksi2", "3273010101010005", "Rina")
        val p7 = lanjut(p6, Permohonan7::class.java)
        // Surat nikah must be attached here, because it stays required unless rd_sptjm is checked,
        // as a later test shows.
        for (tombol in listOf(R.id.btn_foto_ayah, R.id.btn_foto_ibu, R.id.btn_foto_kk, R.id.btn_foto_ket_rumah_sakit, R.id.btn_foto_surat_nikah)) {
            lampirkanDariGaleri(p7, tombol)
        }
        tekan(p7, R.id.btn_kirim_permohonan)

        val hasil = buka(HasilDaftarActivity::class.java, layarBerikut(p7))
        val kode = hasil.findViewById<TextView>(R.id.txt_kode_permohonan).text.toString()
        val tersimpan = Registry.server!!.permintaan(kode)!!
        // umur_ibu is 0 even though isiOrang typed 35, because the ibu was given a birth date.
        // tempat_dilahirkan and kewarganegaraan_ibu were never changed, so these are their
        // defaults. Gender P comes from rb_perempuan.
        val harapan = mapOf("jenis" to "AKTA BARU", "label_status" to "Pengajuan", "nama_bayi" to "Ananda Putri", "gender_bayi" to "P",
            "tempat_dilahirkan" to "Rumah Sakit", "penolong_kelahiran" to "Bidan/Perawat", "tanggal_lahir" to "2026-11-03", "pukul" to "08:30",
            "tanggal_lahir_ibu" to "1995-01-15", "umur_ibu" to "0", "tanggal_pencatatan_perkawinan" to "2020-06-01",
            "alamat_ibu" to "Jawa Barat-Bandung-Coblong-Dago-Jl. Dago 1", "kewarganegaraan_ibu" to "WNI",
            "tanggal_lahir_ayah" to "00", "umur_ayah" to "35", "nama_lengkap_saksi_2" to "Rina", "hp_pelapor" to "081234567890")
        assertEquals(harapan, tersimpan.filterKeys { it in harapan })
        for (berkas in listOf("ktp_ayah", "ktp_ibu", "kk_orang_tua", "keterangan_kelahiran", "surat_nikah")) {
            assertEquals(berkas, 0xFF.toByte(), Registry.server!!.berkas(tersimpan.getValue(berkas))!!.first())
        }
        // With surat nikah chosen, no SPTJM is stored.
        assertNull(tersimpan["sptjm"])
    }

    @Test
    fun isianWajibDitolakSebelumLanjut() {
        val p1 = buka(Permohonan1::class.java, Intent().putExtra("jenis", "AKTA BARU"))
        tekan(p1, R.id.btn_next)
        // With nothing filled in, the latest toast names the birth date.
        assertEquals("Tanggal Kelahiran tidak boleh kosong", ShadowToast.getTextOfLatestToast())
        pilihTanggal(p1, R.id.txt_date, 2026, 10, 3)
        pilihJam(p1, R.id.txt_time, 8, 30)
        isi(p1, mapOf(R.id.edt_nama_kepala to "Budi", R.id.edt_no_kk to "3273"))
        tekan(p1, R.id.btn_next)
        // edt_no_kk is read as a TextView, which EditText extends. Four digits fail the 16-digit
        // rule, and no next screen starts.
        assertEquals("Nomor Kartu Keluarga Harus 16 digit", p1.findViewById<TextView>(R.id.edt_no_kk).error?.toString())
        assertNull(shadowOf(p1).nextStartedActivity)

        val p2 = buka(Permohonan2::class.java, Intent().putExtra("permintaan", Permintaan()))
        isi(p2, mapOf(R.id.edt_nik_ibu to "3273010101010002", R.id.edt_nama_ibu to "Siti"))
        p2.findViewById<RadioButton>(R.id.rd_umur_ibu).isChecked = true
        // Choosing the age option disables the birth date picker, which makes the age required.
        assertEquals(false, p2.findViewById<TextView>(R.id.txt_date_ibu).isEnabled)
        tekan(p2, R.id.btn_next)
        assertEquals("Umur Ibu Harus Diisi", p2.findViewById<TextView>(R.id.edt_umur_ibu).error?.toString())
    }

    @Test
    fun suratNikahAtauSptjmYangDipilihWajibDilampirkan() {
        val p7 = buka(Permohonan7::class.java, Intent().putExtra("kode", "X").putExtra("jenis", "AKTA BARU").putExtra("permintaan", Permintaan()))
        for (tombol in listOf(R.id.btn_foto_ayah, R.id.btn_foto_ibu, R.id.btn_foto_kk, R.id.btn_foto_ket_rumah_sakit)) {
            lampirkanDariGaleri(p7, tombol)
        }
        tekan(p7, R.id.btn_kirim_permohonan)
        // Surat nikah is required by default; checking rd_sptjm moves the requirement to the SPTJM
        // file instead.
        assertEquals("Surat Nikah tidak boleh kosong", ShadowToast.getTextOfLatestToast())
        p7.findViewById<RadioButton>(R.id.rd_sptjm).isChecked = true
        tekan(p7, R.id.btn_kirim_permohonan)
        assertEquals("SPTJM tidak boleh kosong", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadSptjmMembukaFormulirDariServer() {
        val p7 = buka(Permohonan7::class.java, Intent().putExtra("permintaan", Permintaan()))
        tekan(p7, R.id.btn_download_sptjm)
        val unduh = shadowOf(p7).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, unduh.action)
        // The download is an ACTION_VIEW of the server URL, left to whichever app handles it.
        assertEquals(SettingApp.HOST + "assets/SPTJM.pdf", unduh.dataString)
    }
}
