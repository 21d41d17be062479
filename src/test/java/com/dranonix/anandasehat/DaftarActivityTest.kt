package com.dranonix.anandasehat

import android.widget.EditText
import android.widget.TextView
import com.dranonix.anandasehat.Activity.DaftarActivity
import com.dranonix.anandasehat.Activity.HasilDaftarActivity
import com.dranonix.anandasehat.Api.Client
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DaftarActivityTest {
    @Test
    fun daftarMenampilkanKodeAksesDariServer() {
        Registry.server
        val daftar = buka(DaftarActivity::class.java)
        daftar.findViewById<EditText>(R.id.edt_nik_daftar).setText(nikBaru())
        daftar.findViewById<EditText>(R.id.edt_email_daftar).setText("ibu@contoh.id")
        tekan(daftar, R.id.btn_daftar)
        val hasil = layarBerikut(daftar)
        assertEquals(HasilDaftarActivity::class.java.name, hasil.component?.className)
        val layar = buka(HasilDaftarActivity::class.java, hasil)
        val kode = layar.findViewById<TextView>(R.id.txt_kode_permohonan).text.toString()
        assertEquals(1, Client.api.actionLogin(kode).execute().body()?.status)
    }
}
