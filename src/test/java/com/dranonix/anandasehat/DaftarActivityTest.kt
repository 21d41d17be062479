package com.dranonix.anandasehat

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dranonix.anandasehat.Activity.DaftarActivity
import com.dranonix.anandasehat.Activity.HasilDaftarActivity
import com.dranonix.anandasehat.Api.Client
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DaftarActivityTest {
    @Test
    fun daftarMenampilkanKodeAksesDariServer() {
        Registry.server
        val daftar = Robolectric.buildActivity(DaftarActivity::class.java).setup().get()
        daftar.findViewById<EditText>(R.id.edt_nik_daftar).setText(nikBaru())
        daftar.findViewById<EditText>(R.id.edt_email_daftar).setText("ibu@contoh.id")
        daftar.findViewById<Button>(R.id.btn_daftar).performClick()
        var hasil: Intent? = null
        tunggu { shadowOf(daftar).nextStartedActivity?.also { hasil = it } != null }
        assertEquals(HasilDaftarActivity::class.java.name, hasil!!.component?.className)
        val layar = Robolectric.buildActivity(HasilDaftarActivity::class.java, hasil).setup().get()
        val kode = layar.findViewById<TextView>(R.id.txt_kode_permohonan).text.toString()
        assertEquals(1, Client.api.actionLogin(kode).execute().body()?.status)
    }
}
