package com.dranonix.anandasehat

import android.content.Intent
import android.widget.RadioButton
import com.dranonix.anandasehat.Activity.Permohonan7
import com.dranonix.anandasehat.Model.Permintaan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PermohonanTest {
    @Test
    fun suratNikahAtauSptjmYangDipilihWajibDilampirkan() {
        val p7 = buka(Permohonan7::class.java, Intent().putExtra("kode", "X").putExtra("jenis", "AKTA BARU").putExtra("permintaan", Permintaan()))
        for (tombol in listOf(R.id.btn_foto_ayah, R.id.btn_foto_ibu, R.id.btn_foto_kk, R.id.btn_foto_ket_rumah_sakit)) {
            lampirkanDariGaleri(p7, tombol)
        }
        tekan(p7, R.id.btn_kirim_permohonan)
        assertEquals("Surat Nikah tidak boleh kosong", ShadowToast.getTextOfLatestToast())
        p7.findViewById<RadioButton>(R.id.rd_sptjm).isChecked = true
        tekan(p7, R.id.btn_kirim_permohonan)
        assertEquals("SPTJM tidak boleh kosong", ShadowToast.getTextOfLatestToast())
    }
}
