package com.dranonix.anandasehat

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.dranonix.anandasehat.Activity.CekActivity
import com.dranonix.anandasehat.Activity.Permohonan3
import com.dranonix.anandasehat.Model.Permintaan
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CekActivityTest {
    @Test
    fun kodeKosongAtauSpasiDitolakDiKolom() {
        val cek = buka(CekActivity::class.java, Intent().putExtra("classTarget", 1))
        val kode = cek.findViewById<EditText>(R.id.edt_kode_permohonan)
        kode.setText("  ")
        tekan(cek, R.id.btn_cek)
        assertEquals("kode permohonan tidak boleh kosong", kode.error?.toString())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun editDataAyahYangMemakaiUmurTidakGagal() {
        // Permohonan3 stores "00" as the father's birth date when the age option is chosen
        val permintaan = Permintaan(tanggal_lahir_ayah = "00", umur_ayah = "40", alamat_ayah = "Jawa Barat-Bandung-Coblong-Dago-Jl. Dago 1")
        val layar = buka(Permohonan3::class.java, Intent().putExtra("edit_mode", true).putExtra("permintaan", permintaan))
        assertEquals(SettingApp.FormatDate(Date()), layar.findViewById<TextView>(R.id.txt_date_ayah).text.toString())
        assertEquals("40", layar.findViewById<EditText>(R.id.edt_umur_ayah).text.toString())
    }
}
