/*
 * Covers editing an existing request. The cek helper with 2 looks up a code and, depending on
 * jenis, opens Pengajuan1 or Permohonan1 prefilled from the stored Permintaan. Stored values
 * return to the fields in display form: dates as dd-MM-yyyy, and the address split on hyphens into
 * its parts. A resubmit keeps the same code and sets label_status back to Pengajuan. The last two
 * tests open the forms directly with edit_mode and a Permintaan extra, to check how short
 * addresses and the age-instead-of-date choice are restored.
 */
package com.dranonix.anandasehat

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.dranonix.anandasehat.Activity.HasilDaftarActivity
import com.dranonix.anandasehat.Activity.Pengajuan1
import com.dranonix.anandasehat.Activity.Pengajuan2
import com.dranonix.anandasehat.Activity.Permohonan1
import com.dranonix.anandasehat.Activity.Permohonan2
import com.dranonix.anandasehat.Activity.Permohonan3
import com.dranonix.anandasehat.Activity.Permohonan4
import com.dranonix.anandasehat.Activity.Permohonan5
import com.dranonix.anandasehat.Activity.Permohonan6
import com.dranonix.anandasehat.Model.Permintaan
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EditTest {
    /**
     * 2 is the same number the update-akta menu button sends as classTarget in MainActivityTest.
     */
    private fun edit(kode: String) = cek(kode, 2)

    @Test
    fun editPengajuanMemperbaruiPermohonan() {
        // The quoted filename inside the key makes this a file field. The next test reads such a
        // field back under its bare name, kk_orang_tua.
        val kode = permohonanBaru(mapOf("jenis" to "AKTA HILANG", "nama_bayi" to "Ananda", "tanggal_lahir" to "2020-03-04",
            "alamat_pelapor" to "Jawa Barat-Bandung-Coblong-Dago-Jl. Dago 12-14-01-02", "nik_pelapor" to "3273010101010003",
            "foto_kehilangan\"; filename=\"hilang.jpg" to "isi foto"))
        // Kurang Persyaratan still allows editing, unlike Selesai in a later test.
        Registry.server!!.ubahStatus(kode, "Kurang Persyaratan", "Foto KK")
        val intent = layarBerikut(edit(kode))
        assertEquals(Pengajuan1::class.java.name, intent.component?.className)
        val p1 = buka(Pengajuan1::class.java, intent)
        assertEquals("Ananda", p1.findViewById<EditText>(R.id.edt_nama_bayi).text.toString())
        // Splitting on hyphens gives eight pieces, because the street contains a hyphen. The last
        // two pieces go to RT and RW, and the pieces between the village and RT rejoin as Jl. Dago
        // 12-14.
        assertEquals(listOf("Dago", "Jl. Dago 12-14", "01", "02"),
            listOf(R.id.edt_kelurahan_desa, R.id.edt_alamat, R.id.edt_rt, R.id.edt_rw).map { p1.findViewById<EditText>(it).text.toString() })
        p1.findViewById<EditText>(R.id.edt_nama_bayi).setText("Ananda Putri")
        tekan(p1, R.id.btn_next)
        val p2 = buka(Pengajuan2::class.java, shadowOf(p1).nextStartedActivity)
        // Only the first photo is attached again, yet the submit goes through, whereas
        // PengajuanTest shows a new request is refused until both photos are attached.
        lampirkanDariGaleri(p2, R.id.btn_foto_1)
        tekan(p2, R.id.btn_kirim)
        val hasil = buka(HasilDaftarActivity::class.java, layarBerikut(p2))
        assertEquals(kode, hasil.findViewById<TextView>(R.id.txt_kode_permohonan).text.toString())
        // The edited name is saved, while jenis and tanggal_lahir keep their stored values.
        val tersimpan = Registry.server!!.permintaan(kode)!!
        assertEquals(listOf("Ananda Putri", "Pengajuan", "AKTA HILANG", "2020-03-04"),
            listOf(tersimpan["nama_bayi"], tersimpan["label_status"], tersimpan["jenis"], tersimpan["tanggal_lahir"]))
    }

    @Test
    fun editPengajuanMenampilkanFotoKkTersimpan() {
        val kode = permohonanBaru(mapOf("jenis" to "AKTA RUSAK", "nama_bayi" to "Ananda", "tanggal_lahir" to "2020-03-04",
            "kk_orang_tua\"; filename=\"kk.jpg" to "isi foto"))
        val p1 = buka(Pengajuan1::class.java, layarBerikut(edit(kode)))
        tekan(p1, R.id.btn_next)
        val p2 = buka(Pengajuan2::class.java, shadowOf(p1).nextStartedActivity)
        // With a stored KK photo, the button first shows a dialog. Its positive button opens the
        // stored file once the main looper has run the posted work.
        tekan(p2, R.id.btn_foto_1)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val lihat = shadowOf(p2).nextStartedActivity
        val tersimpan = Registry.server!!.permintaan(kode)!!.getValue("kk_orang_tua")
        assertEquals(Intent.ACTION_VIEW, lihat.action)
        // The viewer URL is the upload asset host followed by the path stored in kk_orang_tua.
        assertEquals(SettingApp.HOST_UPLOAD_ASSET + tersimpan, lihat.dataString)
    }

    @Test
    fun editAktaBaruMembukaPermohonan1KecualiSudahSelesai() {
        val kode = permohonanBaru(mapOf("jenis" to "AKTA BARU", "nama_bayi" to "Ananda", "tanggal_lahir" to "2026-11-03", "pukul" to "08:30",
            "tempat_dilahirkan" to "Puskesmas", "penolong_kelahiran" to "Bidan/Perawat"))
        val intent = layarBerikut(edit(kode))
        assertEquals(Permohonan1::class.java.name, intent.component?.className)
        val p1 = buka(Permohonan1::class.java, intent)
        assertEquals("Ananda", p1.findViewById<EditText>(R.id.edt_nama_bayi).text.toString())
        // The stored 2026-11-03 is shown as 03-11-2026.
        assertEquals("03-11-2026", p1.findViewById<TextView>(R.id.txt_date).text.toString())
        // Both spinners must select the entry whose text was stored.
        assertEquals(listOf("Puskesmas", "Bidan/Perawat"),
            listOf(R.id.spn_tempat_dilahirkan, R.id.spn_penolong_kelahiran).map { p1.findViewById<Spinner>(it).selectedItem.toString() })

        // Once the status is Selesai, the same lookup ends in a dialog and opens no form.
        Registry.server!!.ubahStatus(kode, "Selesai", "20-12-2026")
        val selesai = edit(kode)
        assertEquals("Permohonan anda sudah selesai tidak bisa di edit / rubah kembali", pesanDialogTerakhir())
        assertNull(shadowOf(selesai).nextStartedActivity)
    }

    @Test
    fun alamatTersimpanDibacaKembaliKeKolomnya() {
        val permintaan = Permintaan(tanggal_lahir = "2020-03-04", alamat_pelapor = "Jawa Barat-Bandung")
        val p1 = buka(Pengajuan1::class.java, Intent().putExtra("edit_mode", true).putExtra("permintaan", permintaan))
        // A two-part address fills only province and city; the missing parts, here RW, are left
        // empty rather than failing.
        assertEquals(listOf("Bandung", ""), listOf(R.id.edt_kota_kab, R.id.edt_rw).map { p1.findViewById<EditText>(it).text.toString() })

        val layar = mapOf(Permohonan2::class.java to "ibu", Permohonan3::class.java to "ayah", Permohonan4::class.java to "pelapor",
            Permohonan5::class.java to "saksi1", Permohonan6::class.java to "saksi2")
        // Each Permohonan screen names its fields edt_kab_kota_<owner> and edt_alamat_<owner>, so
        // the ids are looked up by name. A five-part address fills the street field, and a
        // two-part one leaves it empty.
        for ((kelas, milik) in layar) {
            for ((alamat, harapan) in mapOf("Jawa Barat-Bandung" to listOf("Bandung", ""), "Jawa Barat-Bandung-Coblong-Dago-Jl. Dago 12-14" to listOf("Bandung", "Jl. Dago 12-14"))) {
                val tersimpan = Permintaan(tanggal_pencatatan_perkawinan = "2020-06-01", alamat_ibu = alamat, alamat_ayah = alamat, alamat_pelapor = alamat,
                    alamat_saksi_1 = alamat, alamat_saksi_2 = alamat)
                val l = buka(kelas, Intent().putExtra("edit_mode", true).putExtra("permintaan", tersimpan))
                assertEquals(kelas.simpleName, harapan,
                    listOf("kab_kota", "alamat").map { l.findViewById<EditText>(l.resources.getIdentifier("edt_${it}_$milik", "id", l.packageName)).text.toString() })
            }
        }
    }

    @Test
    fun editDataIbuDanAyahMemulihkanPilihanTersimpan() {
        // Permohonan2 and 3 store "00" as the birth date when the age option is chosen
        val permintaan = Permintaan(tanggal_lahir_ibu = "00", umur_ibu = "30", kewarganegaraan_ibu = "WNA", tanggal_pencatatan_perkawinan = "2020-06-01",
            tanggal_lahir_ayah = "00", umur_ayah = "40", kewarganegaraan_ayah = "WNA", alamat_ayah = "Jawa Barat-Bandung-Coblong-Dago-Jl. Dago 1")
        val ibu = buka(Permohonan2::class.java, Intent().putExtra("edit_mode", true).putExtra("permintaan", permintaan))
        assertEquals(listOf(true, "WNA"),
            listOf(ibu.findViewById<RadioButton>(R.id.rd_umur_ibu).isChecked, ibu.findViewById<Spinner>(R.id.spn_kewarganegaraan_ibu).selectedItem.toString()))
        val layar = buka(Permohonan3::class.java, Intent().putExtra("edit_mode", true).putExtra("permintaan", permintaan))
        // With 00 stored as the birth date, the ayah date label shows today's date in
        // SettingApp.FormatDate form, and the stored age fills the age field.
        assertEquals(SettingApp.FormatDate(Date()), layar.findViewById<TextView>(R.id.txt_date_ayah).text.toString())
        assertEquals("40", layar.findViewById<EditText>(R.id.edt_umur_ayah).text.toString())
        assertEquals(listOf(true, "WNA"),
            listOf(layar.findViewById<RadioButton>(R.id.rd_umur_ayah).isChecked, layar.findViewById<Spinner>(R.id.spn_kewarganegaraan_ayah).selectedItem.toString()))
    }
}
